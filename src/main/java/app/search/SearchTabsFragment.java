/*
 * Hosts a search box over three tabs and shows a pager of store, deal and category results for the
 * current query. Typing or submitting starts a SearchLoader, which reports back through
 * onSearchResults. That method drops replies for superseded queries; when a search is still
 * wanted, it builds a fresh pager adapter from the loader's lists and reveals the results area.
 * The searching flag links the two paths: it is raised when a search starts, and cleared once a
 * result arrives or the text changes without starting a new search.
 */
package app.search;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListItem;
import com.velderen.general.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.model.StoreDeal;
import app.model.Voucher;

import java.util.ArrayList;

public class SearchTabsFragment extends Fragment implements MaterialSearchView.OnQueryTextListener, SearchResultsCallback {


    LinearLayout searchContainer;
    TabLayout tabLayout;
    ViewPager viewPager;
    SearchLoader searchLoader;
    LinearLayout progressContainer;
    private boolean searching;
    private String query;
    ProgressBar progressBar;


    /**
     * Must run before any query arrives, since it binds the views the callbacks touch and resets
     * the last query to empty. Both the progress and results areas start hidden until a search
     * runs.
     */
    private void initViews(View view) {
        query = "";
        searchContainer = view.findViewById(R.id.registration_search_layout_container);
        tabLayout = view.findViewById(R.id.tablayout_registration);
        viewPager = view.findViewById(R.id.pager_registration);
        progressContainer = view.findViewById(R.id.registration_progress_container);
        progressBar = view.findViewById(R.id.registration_search_progress_bar);
        ((MaterialSearchView) view.findViewById(R.id.search_view)).setOnQueryTextListener(this);
        String tabName1 = AppUtils.getStringWithAppName(getActivity(), R.string.deal_detail_screen_title);
        String tabName2 = AppUtils.getStringWithAppName(getActivity(), R.string.search_tab_first_title);
        String tabName3 = AppUtils.getStringWithAppName(getActivity(), R.string.search_tab_category_txt);
        // The tab titles are added in the order first-title, deal, category.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(tabName2);
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(tabName1);
        tabLayout.addTab(tab2);
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(tabName3);
        tabLayout.addTab(tab3);
        // Tints the spinner by multiplying the primary colour into its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY );
        if (searchContainer != null) {
            searchContainer.setVisibility(View.GONE);
        }
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
        searching = false;

    }

    public SearchTabsFragment() {
        // Required empty public constructor
    }

    public static SearchTabsFragment newInstance() {
        SearchTabsFragment fragment = new SearchTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (query != null) {
            // A search starts only when the text differs from the previous text ignoring case and
            // has at least three characters. Going from "sh" to "sho" searches. Going from "sho"
            // to "SHO", or typing a two-letter text, does not search and clears the searching
            // flag, so a reply still in flight will then only hide the progress area.
            if (!query.equalsIgnoreCase(this.query) && query.length() >= 3) {
                //search for stores
                searchLoader = new SearchLoader(getActivity(), this, true);
                searchLoader.search(query, 0, 1000);
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
                searching = true;
            } else {
                searching = false;
            }

        }
        // Stored even when no search ran, so the next comparison is against what was last typed.
        this.query = query;
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searching = true;
        searchLoader = new SearchLoader(getActivity(), this, true);
        // Submit searches every time, even for the same or a short query, fetching up to 1000
        // results from index 0.
        searchLoader.search(query, 0, 1000);
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        return true;
    }


    @Override
    public void onSearchResults(ItemList<Voucher> dealsList, ItemList<StoreDeal> storeList, ArrayList<ListItem> categories) {
        // Each search builds a new loader whose store list is a new object. Only the reply
        // carrying the latest loader's list gets past this check.
        if (storeList != searchLoader.getStores()) return; // the reply to an older query
        if (searching) {
            StoresPagerAdapter pagerAdapter = new StoresPagerAdapter(getChildFragmentManager(), searchLoader.getStores(), searchLoader.getDeals(), searchLoader.getCategories(), false);
            viewPager.setAdapter(pagerAdapter);
            // These listeners keep the tabs and pager in step in both directions; they are added
            // again on every accepted result.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
            if (searchContainer != null) {
                searchContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
        }
        searching = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earch_controller, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}

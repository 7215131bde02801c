/*
 * Loads all shop categories through ShopApi and, once they arrive, builds a leading title tab plus
 * one tab per category above a ViewPager. onCreateView binds the views, sets context and the
 * database instance, then calls loadCategories. Its callback runs buildTabs, which fills the tab
 * strip, links tabs and pager with setupTabs, and finally builds a GratisPagerAdapter over the
 * categories in setupPager. Tab position is passed unchanged as the pager index.
 */
package app.gratis.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.google.android.material.tabs.TabLayout;

import app.db.AppDatabase;
import app.callbacks.CompletionListener;
import app.network.ShopApi;
import app.offers.Category;

import app.pager.GratisPagerAdapter;

import java.util.ArrayList;

public class GratisMainFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private Context context;
    private ArrayList<Category> categories;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GratisPagerAdapter pagerAdapter;
    private String[] tabTitles;

    
    private void setupTabs() {
        // Swipes on the pager update the selected tab; tab taps reach onTabSelected on this
        // fragment.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
    }
    private void bindViews(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.gratis_main_pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tablayout_fragment_gratis_main);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gratis_main, container, false);
        bindViews(v);
        initContext();
        loadCategories();
        return v;
    }
    private void initContext() {
        context = getActivity();
        // Obtains the database with the application context; the returned instance is not kept.
        AppDatabase.getInstance(context.getApplicationContext());
    }
    /**
     * With null or empty categories, the pager gets no adapter. Otherwise the offscreen limit
     * equals the category count, so every page stays alive: 6 categories give a limit of 6.
     */
    private void setupPager() {
        if (categories != null && categories.size() > 0) {
            pagerAdapter = new GratisPagerAdapter(categories,getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            int maxCount = categories.size();
            viewPager.setOffscreenPageLimit(maxCount);
        }
    }
    private void buildTabs() {
        // Null categories make categories.size() throw; the catch prints the trace, and no tabs or
        // pager are set up.
        try {
            // the first tab shows the screen title, followed by one tab per category
            tabTitles = new String[categories.size() + 1];
            tabTitles[0] = AppUtils.getStringWithAppName(getActivity(),R.string.GRATIS_SCREEN_TITLE);
            for (int i = 0; i < categories.size(); i++) {
                tabTitles[i + 1] = categories.get(i).getName();
            }
            // Example: 3 categories give 4 tabs, the screen title followed by each category name
            // in list order.
            for (final String tabTitle : tabTitles) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(tabTitle);
                tabLayout.addTab(tab);
            }
            setupTabs();
            setupPager();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // The tab index is used directly as the pager page index.
        viewPager.setCurrentItem(tab.getPosition());
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
    /**
     * Relies on initContext having set context, which onCreateView does first.
     */
    public void loadCategories() {
        ShopApi loader = new ShopApi(context);
        loader.getAllShops(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // The result is cast unchecked to a category list; null is handled by buildTabs'
                // catch.
                categories = (ArrayList<Category>) result;
                buildTabs();
            }
        });
    }
}

/*
 * Shows shop categories as a pinned-section list. onCreateView binds the views and creates the API
 * client, then calls loadCategories when online. That callback stores the fetched categories and
 * hands them to buildSections. buildSections turns top-level categories into headers and, through
 * buildItems, puts each child category under its parent's header, filling the shared items list
 * that both the adapter and onItemClick index into. Tapping a non-header row opens the category
 * details screen.
 */
package app.shops.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListItem;
import com.velderen.customComponents.PinnedSectionListView;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;

import app.adapters.CategoryAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.Offer;
import app.network.ShopApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShopCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ShopApi shopRepository;
    private PinnedSectionListView listView;
    private TextView emptyView;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private Context context;
    private CategoryAdapter adapter;


    /**
     * Category list
     */
    private ItemList<Offer> categories = new ItemList<>();

    /**
     * List items: each section header followed by its categories
     */
    private ArrayList<ListItem> items;

    /**
     * Uses context for the progress colour, so context must already be assigned before this runs,
     * as onCreateView does.
     */
    private void bindViews(View view) {

        listView = (PinnedSectionListView) view.findViewById(R.id.fragment_shop_category_pull_refresh);
        emptyView = (TextView) view.findViewById(R.id.fragment_shop_category_empty_text_view);
        progressContainer = (LinearLayout) view.findViewById(R.id.container_shop_list_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_shop_list);
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

    }


    public static Fragment newInstance(String param1) {
        return new ShopCategoryFragment();
    }

    /**
     * Must run after bindViews because it attaches emptyView to listView, which then shows that
     * view while the list has no rows; it also creates shopRepository, which loadCategories needs.
     */
    private void setupViews() {
        AppDatabase.getInstance(getActivity().getApplicationContext());
        shopRepository = new ShopApi(context);
        listView.setEmptyView(emptyView);
    }



    /**
     * Appends rows to the items field. Each header is copied with kind 1, followed by every
     * category whose parentId equals the header's position value. Because categories was sorted by
     * name just before, children come out alphabetically. Example: A(id 5, parent 0), C(id 9,
     * parent 5), B(id 7, parent 5) gives header A, then B, then C. A category whose parent is not
     * a top-level category gets no row.
     */
    private void buildItems(ArrayList<ListItem> section, ArrayList<ListItem> items) {
        for (int i_section = 0; i_section < section.size(); i_section++) {
            ListItem mainItem = section.get(i_section);
            this.items.add(new ListItem(1, mainItem.toString(), mainItem.detail, mainItem.position));

            for (int i_item = 0; i_item < this.categories.size(); i_item++) {
                if (this.categories.get(i_item).parentId == mainItem.position) {
                    this.items.add(new ListItem(0, this.categories.get(i_item).name, this.categories.get(i_item).id));
                }
            }
        }

    }

    protected void loadCategories() {
        progressContainer.setVisibility(View.VISIBLE);
        shopRepository.getAllCategories(new CompletionListener() {
            @Override
            public void onComplete(Object completionData) {

                // The fragment may have been detached while the request ran; its views and context
                // would then belong to a screen that is gone, so the result is dropped.
                if (!isAdded()) {
                    return;
                }

                categories = (ItemList<Offer>) completionData;

                // A null result and an empty list both show the no-categories message through
                // emptyView.
                if (categories == null) {
                    emptyView.setText(AppUtils.getStringWithAppName(context, R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING));
                } else if (categories.size() == 0) {
                    emptyView.setText(AppUtils.getStringWithAppName(context, R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING));
                } else {
                    emptyView.setText("");
                    // buildSections reads the categories field assigned just above and rebuilds
                    // items from scratch.
                    buildSections();

                    if (context != null && isAdded()) {
                        adapter = new CategoryAdapter(context, items);
                        listView.setAdapter(adapter);

                    } else {
                        AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
                // Reached by every result that passes the isAdded check, so the spinner shown at
                // the start of loadCategories is hidden whether or not categories came back.
                progressContainer.setVisibility(View.GONE);
            }

        });

    }



    /**
     * Creates a new items list on each call, so repeated loads don't stack duplicate rows. Headers
     * are ordered by the string form of each item. The sort of categories reorders that field in
     * place before buildItems walks it.
     */
    public void buildSections() {


        items = new ArrayList<>();
        ArrayList<ListItem> section = new ArrayList<>();
        ArrayList<ListItem> subitem = new ArrayList<>();


        for (int j = 0; j < categories.size(); j++) {
            Offer c = categories.get(j);
            // Only categories with parentId 0 become headers; the category id is stored as the
            // header's position so buildItems can match children against it.
            if (c.parentId == 0) {
                section.add(new ListItem(1, c.name, c.imageUrl, c.id));
            }
        }


        if (section.size() > 0) {
            Collections.sort(section, new Comparator<ListItem>() {
                public int compare(ListItem v1, ListItem v2) {
                    return v1.toString().compareTo(v2.toString());
                }
            });
        }


        if (categories.size() > 0) {
            Collections.sort(categories, new Comparator<Offer>() {
                public int compare(Offer v1, Offer v2) {
                    return v1.name.compareTo(v2.name);
                }
            });
        }


        buildItems(section, subitem);
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the sort menu entry, which ShopListFragment makes visible for its own list.
        menu.findItem(R.id.sort_button_shop).setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_shops, container, false);
        setHasOptionsMenu(true);
        // Must be set before bindViews and setupViews, which both read context.
        context = getActivity();
        bindViews(view);
        setupViews();
        listView.setOnItemClickListener(this);

        // Offline, no request is made and only a dialog is shown.
        if (NetworkUtil.isOnline(context)) {

            loadCategories();

        } else {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }

        return view;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same items list the adapter was given, so rows exist only after a
        // successful load has built items.
        ListItem model = items.get(position);
        // Items with id 1 are section headers
        if (model.id != 1) {
            int categoryId = model.position;
            String categoryName = model.name;
            Intent intent = new Intent(context, ShopCategoryDetails.class);
            intent.putExtra("CATEGORY_ID", categoryId);
            intent.putExtra("CATEGORY_NAME", categoryName);
            startActivity(intent);
            ActivityHelper.applyTransition(getActivity());
        }
    }
}

/*
 * Displays a list of category items, or a no-results label when the list is null or empty, and
 * opens a category detail screen when a row is tapped. The list can be handed over before the view
 * exists: newInstance and setCategories only store it. onCreateView later replays it through
 * showCategories, once the list and label views are bound. showCategories can also be called again
 * afterwards to swap in new results.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ListItem;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;

import app.adapters.CategoryAdapter;

import java.util.ArrayList;

public class CategoryResultFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ArrayList<ListItem> categories;
    private CategoryAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    public static CategoryResultFragment newInstance(ArrayList<ListItem> list, boolean should_show_dividers) {
        CategoryResultFragment fragment = new CategoryResultFragment();
        fragment.setCategories(list);
        return fragment;
    }

    /**
     * Does nothing until onCreateView has bound the views. listView is treated as bound whenever
     * emptyView is, since both are looked up together.
     */
    private void showEmpty() {
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(AppUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }

    public void showCategories(ArrayList<ListItem> items) {
        categories = items;
        if (items == null) {
            showEmpty();
        } else if (items.size() == 0) {
            showEmpty();
        } else {
            // Without an attached activity no new adapter is built, so the list view is given
            // whatever adapter the field last held.
            if (getActivity() != null) {
                this.adapter = new CategoryAdapter(getActivity(), categories);
            }
            if (listView != null) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }

        }

    }

    public void setCategories(ArrayList<ListItem> list) {
        this.categories = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_category, container, false);
        this.listView = view.findViewById(R.id.lv_search_shop_category);
        this.emptyView = view.findViewById(R.id.search_category_no_item);
        showCategories(this.categories);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, final long l) {
        // Reads the tapped row from the adapter's own items, so row i maps to the list last given
        // to showCategories. Rows whose id is 1 open nothing. Any other row passes the item's
        // position field as CATEGORY_ID and its name as CATEGORY_NAME.
        final int id = adapter.items.get(i).id;
        final ListItem item = adapter.items.get(i);
        if (id != 1) {
            Intent intent = new Intent(getActivity(), ShopCategoryDetails.class);
            intent.putExtra("CATEGORY_ID", adapter.items.get(i).position);
            intent.putExtra("CATEGORY_NAME", adapter.items.get(i).name);
            startActivity(intent);
            // Applies the shared screen transition right after the detail screen is launched.
            ActivityHelper.applyTransition(getActivity());
        }
    }

}

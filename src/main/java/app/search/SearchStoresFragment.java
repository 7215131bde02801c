/*
 * Shows a list of StoreDeal rows through ShopRatingAdapter, or a no-results message when the list
 * is null or empty, and opens ShopDetailActivity for a tapped row. The list can be handed over
 * before the view exists through newInstance or setStores, and onCreateView then finds the views
 * and renders whatever is stored. displayStores can be called again later to swap in a new list.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.NestedListView;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;

import app.adapters.ShopRatingAdapter;
import app.model.StoreDeal;

import java.util.ArrayList;

public class SearchStoresFragment extends Fragment  implements AdapterView.OnItemClickListener {
    /**
     * Shared by rendering and onItemClick, so a click position indexes the same list the adapter
     * was built from.
     */
    ArrayList<StoreDeal>  stores;
    NestedListView storeList;
    ShopRatingAdapter adapter;
    private TextView emptyView;
    public static SearchStoresFragment newInstance(ArrayList<StoreDeal> stores, boolean filtered){
        SearchStoresFragment f = new SearchStoresFragment();
        f.setStores(stores);
        return f;
    }

    /**
     * Does nothing until onCreateView has found emptyView, so calls made before the view exists
     * leave the screen untouched.
     */
    private void showEmptyState(){
        if (emptyView != null){
            storeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(AppUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }
    /**
     * Stores the list before the checks, so even null or empty input replaces the previous one.
     * When storeList does not exist yet, the adapter is built but not attached, and onCreateView
     * renders again from the field.
     */
    public void displayStores(ArrayList<StoreDeal> stores){
        this.stores = stores;
        if (stores == null){
            showEmptyState();
            return;
        }
        if (stores.size() == 0){
            showEmptyState();
            return;
        }
        adapter = new ShopRatingAdapter(getActivity(), stores,stores.size() );

        if (storeList != null){
            if (emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
            storeList.setVisibility(View.VISIBLE);
            storeList.setDividerHeight(0);
            storeList.setAdapter(adapter);
            storeList.setOnItemClickListener(this);
        }
    }

    public void setStores(ArrayList<StoreDeal> stores){
        this.stores = stores;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View resultView = inflater.inflate(R.layout.fragment_search_stores,
                container, false);
        storeList = (NestedListView) resultView.findViewById(R.id.lv_search_stores);
        emptyView = (TextView) resultView.findViewById(R.id.search_stores_no_item);
        displayStores(stores);
        return resultView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), ShopDetailActivity.class);
        i.putExtra("Cashback", stores.get(position).cashBack);
        i.putExtra("ImageUrl", stores.get(position).imageUrl);
        i.putExtra( "Name", stores.get(position).name);
        i.putExtra("rating", stores.get(position).rating4);
        i.putExtra("shortDesc", stores.get(position).shortDesc);
        i.putExtra("StoreId", stores.get(position).id);
        i.putExtra( "StoreUserLink", stores.get(position).storeLink);
        i.putExtra("CashbackType", stores.get(position).cashbackType);

        startActivity(i);
        ActivityHelper.afterActivityStart(getActivity());
        AppUtils.hideKeyboard(getActivity());
    }
}

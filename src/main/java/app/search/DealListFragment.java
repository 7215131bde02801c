/*
 * Shows search-result vouchers in a nested list view, or a no-results label for a null or empty
 * list, and opens a deal detail screen when a row is tapped. Like the category tab, it accepts its
 * list before the view exists: newInstance stores it, and onCreateView binds the views and then
 * feeds the stored list through showDeals. Taps read from the deals field, which showDeals
 * overwrites. Rows and the data behind them therefore stay aligned as long as each new list goes
 * through that method.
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
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.NestedListView;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

import app.adapters.GlobalSearchShopAdapter;
import app.model.Voucher;

import java.util.ArrayList;

public class DealListFragment extends Fragment implements AdapterView.OnItemClickListener {
    NestedListView listView;
    ArrayList<Voucher> deals;
    GlobalSearchShopAdapter adapter;
    private TextView emptyView;

    public static DealListFragment newInstance(ItemList<Voucher> dealList, boolean should_show_dividers) {
        DealListFragment fragment = new DealListFragment();
        fragment.setDeals(dealList);
        fragment.setShowDividers(should_show_dividers);
        return fragment;
    }

    /**
     * Takes effect only after onCreateView has bound the views. Before that the call does nothing,
     * and the stored list is replayed later.
     */
    private void showEmpty() {
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(AppUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }

    public void showDeals(ArrayList<Voucher> items) {
        this.deals = items;

        if (items == null) {
            showEmpty();
        } else if (items.size() == 0) {
            showEmpty();
        } else {
            // Unlike the category tab, the adapter is built even without an attached activity,
            // receiving whatever getActivity returns, together with the list and its size.
            this.adapter = new GlobalSearchShopAdapter(getActivity(), deals, deals.size());
            if (listView != null) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                // Both the divider drawable and its height are cleared, so no separator line is
                // drawn between rows.
                listView.setDivider(null);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }
        }
    }

    public void setDeals(ArrayList<Voucher> list) {
        this.deals = list;
    }

    public void setShowDividers(boolean show) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_deals, container, false);
        this.listView = view.findViewById(R.id.lv_search_deals);
        this.emptyView = view.findViewById(R.id.search_deals_no_item);
        showDeals(this.deals);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, final long l) {
        // Copies each voucher field into the intent under fixed keys, indexing deals by the tapped
        // row position. Position 2, for example, sends the third voucher of the list last passed
        // to showDeals. The keys are the contract with the detail screen: renaming one here
        // changes what that screen receives.
        Intent intent = new Intent(getActivity(), DealDetailActivity.class);
        intent.putExtra("ImageUrl", deals.get(i).imageUrl);
        intent.putExtra("Details", deals.get(i).details2);
        intent.putExtra("CashbackType", deals.get(i).cashbackType);
        intent.putExtra("Cashback", deals.get(i).cashBack);
        intent.putExtra("StoreId", deals.get(i).id);
        intent.putExtra("StoreUserLink", deals.get(i).storeLink);
        intent.putExtra("Name", deals.get(i).name);
        intent.putExtra("Title", deals.get(i).title5);
        intent.putExtra("Code", deals.get(i).code2);
        intent.putExtra("UrlKey", deals.get(i).extraInfo);
        intent.putExtra("rating", deals.get(i).rating3);
        intent.putExtra("isSocial", deals.get(i).socialFlag);
        intent.putExtra("voucherType", deals.get(i).voucherType);
        intent.putExtra("VoucherId", deals.get(i).voucherId);
        intent.putExtra("DateExpire", deals.get(i).expiryDate2);
        intent.putExtra("discountType", deals.get(i).discountType);
        startActivity(intent);
        ActivityHelper.applyTransition(getActivity());
    }
}

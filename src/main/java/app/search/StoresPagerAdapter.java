/*
 * Supplies the three pages of the search results pager: stores, vouchers, and a
 * CategoryResultFragment built from tabs. getItem creates each page fragment on first request and
 * keeps it in a field, so later requests for the same position get the same instance. The filtered
 * flag is passed to each factory.
 */
package app.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListItem;

import app.model.StoreDeal;
import app.model.Voucher;

import java.util.ArrayList;

public class StoresPagerAdapter extends FragmentStatePagerAdapter {
    ItemList<StoreDeal> stores;
    ItemList<Voucher> deals;
    ArrayList<ListItem> tabs;
    SearchStoresFragment storesFragment;
    DealListFragment dealsFragment;
    CategoryResultFragment historyFragment;
    boolean filtered;

    public StoresPagerAdapter(FragmentManager fm, ItemList<StoreDeal> stores,
                              ItemList<Voucher> deals, ArrayList<ListItem> tabs, boolean filtered) {
        super(fm);
        this.stores = stores;
        this.deals = deals;
        this.tabs = tabs;
        this.filtered = filtered;
    }
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, 1 or 2 falls through to null, which the pager does not
        // request while getCount returns three.
        switch(position){
            case 0:
                if(storesFragment == null) {
                    storesFragment = SearchStoresFragment.newInstance(stores, filtered);
                }
                return storesFragment;
            case 1:
                if(dealsFragment == null) {
                    dealsFragment = DealListFragment.newInstance(deals, filtered);
                }
                return dealsFragment;
            case 2:
                if(historyFragment == null) {
                    historyFragment = CategoryResultFragment.newInstance(tabs, filtered);
                }
                return historyFragment;
        }
        return null;
    }

    // Number of pages
    @Override
    public int getCount() {
        // Fixed at three even when stores, deals or tabs is empty, and must match the cases
        // handled in getItem.
        return 3;
    }
}

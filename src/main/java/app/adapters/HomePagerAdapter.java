/*
 * Supplies one CashbackFragment per StoreDetail tab to a ViewPager. FragmentStatePagerAdapter
 * creates each fragment on demand and may destroy and later rebuild it from saved state. The
 * context argument is not stored.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velderen.customComponents.ItemList;
import com.velderen.right_menu.home_screen.activities.CashbackFragment;

import app.review.StoreDetail;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The empty list is only a default; the constructor replaces it with the tabs passed in.
     */
    ItemList<StoreDetail> tabs = new ItemList<>();

    public HomePagerAdapter(FragmentManager fm,ItemList<StoreDetail> tabs, Context context)
    {
        super(fm);

        this.tabs = tabs;
    }

    @Override
    public int getCount() {

        return tabs.size();

    }

    @Override
    public Fragment getItem(int position) {

        // Builds a new fragment for the tab at this position each time the pager asks for one.
        return CashbackFragment.newInstance(tabs.get(position));
    }

}

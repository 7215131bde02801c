/*
 * Builds one deals list fragment per tag in TABS, so both the page count and each page's tag come
 * from that single array.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.deals.tags.DealTags;
import app.deals.ui.DealsListFragment;

/**
 * One deals list per tab of R.array.deal_tab_items, in the same order.
 */
public class DealsPagerAdapter extends FragmentStatePagerAdapter {

    private static final String[] TABS = {DealTags.tipTag, DealTags.newTag, DealTags.latestTag,
            DealTags.specialTag, DealTags.discountCodeTag};

    public DealsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes TABS directly, so position 2 gets a list for DealTags.latestTag.
        return DealsListFragment.newInstance(TABS[position]);
    }

    @Override
    public int getCount() {
        return TABS.length;
    }
}

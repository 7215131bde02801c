/*
 * Gives a pager whose first page lists gratis shops for category id 0 and whose later pages each
 * show one category of the given list, so there is one more page than there are categories.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.gratis.ui.GratisListFragment;
import app.offers.Category;

import java.util.ArrayList;

/**
 * Gratis shops: the first page shows all of them (category 0), then one page per category.
 */
public class GratisPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Category> categories;

    public GratisPagerAdapter(ArrayList<Category> categories, FragmentManager fm) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions are shifted by one: position 3 reads categories.get(2).
        return GratisListFragment.newInstance(position == 0 ? 0 : categories.get(position - 1).getCategoryId());
    }

    @Override
    public int getCount() {
        return categories.size() + 1;
    }
}

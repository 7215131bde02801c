package app.core.ui.dailydeals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.callback.PauseCallback;
import app.dailydeals.CategorySelectFragment;
import app.dailydeals.CitySelectFragment;

/**
 * Choice of daily deals: tab 0 the cities, tab 1 the holiday deal categories.
 * When there are no categories the category page is let go and only the cities remain.
 */
public class DailyDealsPagerAdapter extends FragmentStatePagerAdapter {

    private final PauseCallback pauseCallback;
    private boolean categoriesReleased;

    public DailyDealsPagerAdapter(FragmentManager fm, PauseCallback pauseCallback) {
        super(fm);
        this.pauseCallback = pauseCallback;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CitySelectFragment();
        }
        return CategorySelectFragment.newInstance(pauseCallback);
    }

    @Override
    public int getCount() {
        return categoriesReleased ? 1 : 2;
    }

    @Override
    public int getItemPosition(Object object) {
        if (categoriesReleased && object instanceof CategorySelectFragment) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    /** Lets go of the category page. */
    public void releaseFragments() {
        categoriesReleased = true;
    }

    /** Takes the released pages off the pager. */
    public void detachViews() {
        notifyDataSetChanged();
    }
}

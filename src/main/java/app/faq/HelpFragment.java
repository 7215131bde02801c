/*
 * Hosts three help tabs (contact form, missed check-in and help tickets) in a ViewPager synced
 * with a TabLayout. setupTabs adds each tab and its fragment in matching order. setupViewPager
 * then creates the adapter, keeps all pages loaded and opens on the third page.
 */
package app.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.google.android.material.tabs.TabLayout;

import app.pager.TabsPagerAdapter;

import java.util.ArrayList;

public class HelpFragment extends Fragment
{
    TabLayout tabLayout;
    private ViewPager viewPager;
    TabsPagerAdapter pagerAdapter;
    /**
     * Replaced with a fresh list in bindViews, so each view creation starts with no pages before
     * setupTabs adds three.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public HelpFragment()
    {
    }

    private void bindViews(View view)
    {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_help);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_help);
        LinearLayout progressContainer = (LinearLayout)view.findViewById(R.id.fragment_help_progress_container);
        fragments = new ArrayList<>();
    }
    private void setupViewPager()
    {
        // The child fragment manager ties the three pages to this fragment's lifecycle.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With three pages, a limit of 3 keeps every page alive, so the contact form keeps its
        // typed text when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // Opens on index 2, the help tickets page; the page listener is already attached, so the
        // tab indicator moves to the third tab as well.
        viewPager.setCurrentItem(2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }
    private void setupTabs()
    {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(AppUtils.getStringWithAppName( getActivity(),R.string.CONTACT_SEGMENTE_LABEL_STRING));
        tabLayout.addTab(tab);
        Fragment fragment = ContactFragment.newInstance();
        fragments.add(fragment);

        tab = tabLayout.newTab();
        tab.setText(AppUtils.getStringWithAppName( getActivity(),R.string.GEMISTE_AANK_SEGMENTE_LABEL_STRING));
        tabLayout.addTab(tab);
        fragment = MissedCheckInFragment.newInstance();
        fragments.add(fragment);

        tab = tabLayout.newTab();
        // The fragment is created before the tab text is set here, but addTab and fragments.add
        // still run in the same order, so index 2 matches on both sides.
        fragment = new HelpTicketsFragment();
        tab.setText(AppUtils.getStringWithAppName( getActivity(),R.string.HELP_TICKETS_SEGMENTE_LABEL_STRING));
        tabLayout.addTab(tab);
        fragments.add(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        bindViews(view);
        // setupTabs must fill the fragments list before setupViewPager builds the adapter from it.
        setupTabs();
        setupViewPager();
        return view;
    }

}

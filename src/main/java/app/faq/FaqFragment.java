/*
 * Hosts two FAQ tabs, top FAQs and categories, in a ViewPager kept in sync with a TabLayout. The
 * "title" argument this fragment receives is passed to both child fragments in one shared Bundle.
 * Tabs and fragments are added in the same order, so each tab index matches its page index.
 */
package app.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.google.android.material.tabs.TabLayout;

import app.pager.TabsPagerAdapter;

import java.util.ArrayList;

public class FaqFragment extends Fragment
{
    TabLayout tabLayout;
    ViewPager viewPager;
    TabsPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments;
    String title;
    public FaqFragment()
    {
    }

    private void setupViewPager()
    {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Sync works both ways: swiping a page moves the tab indicator through this listener, and
        // tapping a tab sets the page in onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With only two pages, a limit of 2 keeps both pages alive while switching.
        viewPager.setOffscreenPageLimit(2);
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
        // The same Bundle instance is given to both children, and each reads "title" from it.
        Bundle args = new Bundle();
        args.putString("title",title);
        Fragment fragment = new TopFaqsFragment();
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(AppUtils.getStringWithAppName(getActivity(),R.string.TOP_10_FAQS_SEGMENT_LABEL_STRING));
        tabLayout.addTab(tab);
        fragment.setArguments(args);
        fragments.add(fragment);

        fragment = new FaqCategoriesFragment();
        tab = tabLayout.newTab();
        tab.setText(AppUtils.getStringWithAppName(getActivity(),R.string.FAQ_CATEGORY_SEGMENT_LABEL_STRING));
        tabLayout.addTab(tab);
        fragment.setArguments(args);
        fragments.add(fragment);
    }
    private void bindViews(View view)
    {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_faq);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_faq);
        fragments = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        bindViews(view);
        // Assumes arguments were set on this fragment; title must be read before setupTabs copies
        // it into the children's Bundle.
        title = getArguments().getString("title");
        setupTabs();
        // Runs after setupTabs, because the adapter is built from the fragments list that
        // setupTabs fills.
        setupViewPager();
        return view;
    }
}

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
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.c(new TabLayout.g_2(tabLayout));
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(2);
        tabLayout.b(new TabLayout.c_2()
        {
            @Override
            public void z (TabLayout.f_2 tab)
            {
            }

            @Override
            public void q(TabLayout.f_2 tab)
            {

            }

            @Override
            public void E(TabLayout.f_2 tab)
            {
                viewPager.setCurrentItem(tab.e());
            }
        });
    }
    private void setupTabs()
    {
        TabLayout.f_2 tab = tabLayout.w();
        tab.p(AppUtils.getStringWithAppName( getActivity(),R.string.CONTACT_SEGMENTE_LABEL_STRING));
        tabLayout.c(tab);
        Fragment fragment = ContactFragment.newInstance();
        fragments.add(fragment);

        tab = tabLayout.w();
        tab.p(AppUtils.getStringWithAppName( getActivity(),R.string.GEMISTE_AANK_SEGMENTE_LABEL_STRING));
        tabLayout.c(tab);
        fragment = MissedCheckInFragment.newInstance();
        fragments.add(fragment);

        tab = tabLayout.w();
        fragment = new HelpTicketsFragment();
        tab.p(AppUtils.getStringWithAppName( getActivity(),R.string.HELP_TICKETS_SEGMENTE_LABEL_STRING));
        tabLayout.c(tab);
        fragments.add(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        bindViews(view);
        setupTabs();
        setupViewPager();
        return view;
    }

}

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
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.c(new TabLayout.g_2(tabLayout));
        viewPager.setOffscreenPageLimit(2);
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
        Bundle args = new Bundle();
        args.putString("title",title);
        Fragment fragment = new TopFaqsFragment();
        TabLayout.f_2 tab = tabLayout.w();
        tab.p(AppUtils.getStringWithAppName(getActivity(),R.string.TOP_10_FAQS_SEGMENT_LABEL_STRING));
        tabLayout.c(tab);
        fragment.setArguments(args);
        fragments.add(fragment);

        fragment = new FaqCategoriesFragment();
        tab = tabLayout.w();
        tab.p(AppUtils.getStringWithAppName(getActivity(),R.string.FAQ_CATEGORY_SEGMENT_LABEL_STRING));
        tabLayout.c(tab);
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
        title = getArguments().getString("title");
        setupTabs();
        setupViewPager();
        return view;
    }
}

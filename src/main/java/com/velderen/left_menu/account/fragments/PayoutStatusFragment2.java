/*
 * Hosts the payout detail pages behind a tab strip over a ViewPager. onCreateView binds the views,
 * creates an empty fragment list and sets up the pager. Setting up the pager first adds each tab
 * together with its fragment, then builds the pager adapter from that list, so tab index and page
 * index match. Swiping updates the selected tab through TabLayoutOnPageChangeListener, and tapping
 * a tab sets the pager's current item.
 */
package com.velderen.left_menu.account.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;
import com.google.android.material.tabs.TabLayout;

import app.pager.TabsPagerAdapter;

import java.util.ArrayList;

public class PayoutStatusFragment2 extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    TabsPagerAdapter pagerAdapter;

    ArrayList<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payout_status, container, false);
        bindViews(v);
        initFragments();
        setupViewPager();
        return v;
    }

    private void bindViews(View v) {
        LinearLayout progressContainer = v.findViewById(R.id.fragment_payout_status_progress_container);
        tabLayout = v.findViewById(R.id.tablayout_fragment_payout_status);
        viewPager = v.findViewById(R.id.pager_fragment_payout_status);
    }

    private void setupViewPager() {
        // addTabs must fill fragments before the adapter is built from that list, and
        // initFragments must already have run or fragments is null.
        addTabs();
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Retains up to three pages on each side of the current one, so with at most three tabs
        // every page stays alive and its load is not repeated on swipe.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position can be used as the page index because addTabs adds each tab and
                // its fragment in the same order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void addTabs() {
        // Counts only the optional tabs; the bank tab is always added first.
        int activeTabs = 0;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getActivity().getString(R.string.BANK_SEGMENT_LABEL_STRING));
        tabLayout.addTab(tab);
        fragments.add(PayoutStatusDetailFragment.newInstance("bank"));

        // The gifts tab is added only when the GIFTS lookup on MinorConstants returns true.
        if (AppUtils.getStaticBooleanFieldOrFalse(MinorConstants.class, FeatureFlags.GIFTS)) {
            activeTabs++;
            tab = tabLayout.newTab();
            tab.setText(getActivity().getString(R.string.CADEAUS_SEGMENT_LABEL_STRING));
            tabLayout.addTab(tab);
            fragments.add(PayoutStatusDetailFragment.newInstance("cadeaus"));
        }

        // The check is inverted here: the annual tab appears when the ANNUAL lookup returns false,
        // and it uses PayoutStatusFragment rather than a detail page.
        if (!AppUtils.getStaticBooleanFieldOrFalse(MinorConstants.class, FeatureFlags.ANNUAL)) {
            activeTabs++;
            tab = tabLayout.newTab();
            tab.setText(getActivity().getString(R.string.ANNUAL_SEGMENT_LABEL_STRING));
            tabLayout.addTab(tab);
            fragments.add(PayoutStatusFragment.newInstance());
        }

        // With GIFTS false and ANNUAL true, activeTabs stays 0 and the strip is hidden, leaving
        // the single bank page shown on its own.
        if (activeTabs == 0) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();
    }
}

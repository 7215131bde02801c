/*
 * Hosts the bank-details screen as tabs in a pager: a bank-account tab is always present, and a
 * card tab is added only when a feature flag is set. onCreateView runs three steps in a fixed
 * order: bindViews creates the empty fragment list, addTabs adds tabs and fragments in the same
 * order so positions match, and setupPager builds the adapter from that list. Tab taps and page
 * swipes are kept in step in both directions.
 */
package com.velderen.left_menu.details;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;
import com.google.android.material.tabs.TabLayout;

import app.pager.TabsPagerAdapter;

import java.util.ArrayList;

public class UpdateBankDetailFragment extends Fragment implements TabLayout.OnTabSelectedListener{

	public UpdateBankDetailFragment() {
		// Required empty public constructor
	}

	TabLayout tabLayout;
	ViewPager viewPager;
	TabsPagerAdapter pagerAdapter;
	ArrayList<Fragment> fragments;
	private ProgressBar progressBar;
	private void setupPager() {
		pagerAdapter=new TabsPagerAdapter(getChildFragmentManager(),fragments);
		viewPager.setAdapter(pagerAdapter);
		// This listener moves the tab indicator when the user swipes, while onTabSelected handles
		// the reverse direction.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		// Keeps up to two pages on each side of the current one alive, so with at most two tabs
		// neither fragment is rebuilt on swipe and the card tab's profile fetch is not repeated.
		viewPager.setOffscreenPageLimit(2);
		tabLayout.addOnTabSelectedListener(UpdateBankDetailFragment.this);

	}

	private void addTabs() {
		UpdateBankTabFragment updateBankTabFragment=new UpdateBankTabFragment();
		TabLayout.Tab firstTab = tabLayout.newTab();
		firstTab.setText(R.string.BANK_ACCOUNT_UPDATE_SCREEN_TITLE);
		tabLayout.addTab(firstTab);
		fragments.add(updateBankTabFragment);
		boolean hasCard=false;
		// The card tab and its fragment are added only when this flag check returns true; each tab
		// is added together with its fragment so that tab position equals pager position.
		if(AppUtils.getStaticBooleanFieldOrFalse(MinorConstants.class,FeatureFlags.MASTERCARD_ENABLED))
		{
			MasterCardTabFragment updateMasterCardTabFragment=new MasterCardTabFragment();
			TabLayout.Tab mastercard = tabLayout.newTab();
			mastercard.setText(R.string.mastercard);
			tabLayout.addTab(mastercard);
			fragments.add(updateMasterCardTabFragment);
			hasCard=true;


		}
		// With only the bank tab there is nothing to switch between, so the tab bar is hidden and
		// the pager shows the single page.
		if(!hasCard)
		{
			tabLayout.setVisibility(View.GONE);

		}
	}

	private void bindViews(View view) {
		tabLayout = (TabLayout) view
				.findViewById(R.id.tablayout_fragment_update_bank_detail);
		viewPager = (ViewPager) view
				.findViewById(R.id.pager_fragment_update_bank_detail);
		LinearLayout progressContainer=(LinearLayout)view.findViewById(R.id.fragment_update_bank_detail_progress_container);
		// The list must exist before addTabs adds fragments to it and before setupPager hands it
		// to the adapter.
		fragments=new ArrayList<>();
		progressBar=(ProgressBar)view.findViewById(R.id.fragment_update_bank_detail_progress_bar);
		// The spinner's indeterminate drawable is tinted with the primary colour using MULTIPLY
		// blending.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

	}
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// A tab tap moves the pager to the same index, which holds because tabs and fragments were
		// added in the same order.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View fragmentView=inflater.inflate(R.layout.fragment_update_bank_detail, container, false);
		bindViews(fragmentView);
		addTabs();
		setupPager();
		return	fragmentView;
	}

}

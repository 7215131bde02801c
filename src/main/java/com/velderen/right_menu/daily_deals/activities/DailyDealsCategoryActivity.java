/*
 * Shows a two-tab screen whose tab titles come from string resources run through
 * AppUtils.getStringWithAppName, and whose pages come from DailyDealsPagerAdapter. onCreate binds
 * the views, adds the tabs, sets up the toolbar, wires the listeners and then attaches the
 * adapter, so every later step can use the views bound first. Two listeners keep tab selection and
 * page swiping in step, one in each direction. Through PauseCallback an outside caller can tear
 * down the pager content and the tabs.
 */
package com.velderen.right_menu.daily_deals.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.callback.PauseCallback;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.google.android.material.tabs.TabLayout;

import app.core.ui.dailydeals.DailyDealsPagerAdapter;

public class DailyDealsCategoryActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, PauseCallback {
    TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;
    Toolbar toolbar;
    private DailyDealsPagerAdapter pagerAdapter;
    private Context context;

    /**
     * Sync runs both ways: a tab tap moves the pager through onTabSelected, and a swipe moves the
     * tab indicator through TabLayoutOnPageChangeListener. Both need bindViews to have run first.
     */
    private void setupListeners() {
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Needs context to be set first, which onCreate does before calling this. The tabs keep the
     * array order, city at index 0 and holiday at index 1, and these indexes are the positions
     * onTabSelected hands to setCurrentItem.
     */
    private void addTabs() {
        tabTitles = new String[]{
                AppUtils.getStringWithAppName(context, R.string.SELECT_CITY),
                AppUtils.getStringWithAppName(context, R.string.SELECT_HOLIDAY)
        };

        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_fragment_daily_deals);
        viewPager = (ViewPager) findViewById(R.id.pager_fragment_daily_deals);
        toolbar=(Toolbar)findViewById(R.id.top_main_toolbar);


    }

    private void setupViewPager() {
        // The adapter gets the support fragment manager and this activity. It is the object that
        // onPauseRequested later asks to release its fragments and detach its views.
        pagerAdapter = new DailyDealsPagerAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupToolbar(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
           getSupportActionBar().setTitle(AppUtils.getStringWithAppName(this,R.string.DAGDEALS_DEALS_SCREEN_TITLE));
           getSupportActionBar().setDisplayHomeAsUpEnabled(true);
           getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab position is used directly as the page index, so the adapter's page count and order
        // must match the tabs added in addTabs.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED with no data to any caller that started this screen for a
        // result, then closes with ActivityHelper's exit transition.
        setResult(RESULT_CANCELED,null);
        finish();
        ActivityHelper.finishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_deals_category);
        context=this;
        bindViews();
        addTabs();
        setupToolbar();
        setupListeners();
        setupViewPager();

    }



    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            // The toolbar's up arrow, enabled in setupToolbar, is treated as a back press, and the
            // call still falls through to the superclass.
            if (id == android.R.id.home) {
                onBackPressed();

            }

            return super.onOptionsItemSelected(item);
        }


    // Clears the pager and hides the tab strip.
    @Override
    public void onPauseRequested() {
        // The fragments are released and the views detached before the tabs are cleared.
        // pagerAdapter and tabLayout must already exist, so onCreate must have finished first.
        pagerAdapter.releaseFragments();
        pagerAdapter.detachViews();
        tabLayout.removeAllTabs();
        tabLayout.setVisibility(View.GONE);
    }
}

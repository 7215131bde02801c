/*
 * Hosts the deals screen as a row of tabs over a ViewPager whose pages come from
 * DealsPagerAdapter. Tab titles come from a string-array resource and are added one per entry. A
 * page-change listener moves the selected tab when the user swipes, and a tab listener moves the
 * pager when a tab is tapped, so both stay on the same index.
 */
package app.deals.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.google.android.material.tabs.TabLayout;

import app.pager.DealsPagerAdapter;

public class DealsMainFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private DealsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_deals_main, container, false);

        tabLayout = (TabLayout) root.findViewById(R.id.tablayout_fragment_deals_main);
        // Tabs come from the resource array, while pages come from the pager adapter; positions
        // pass straight between them, so tab i selects page i.
        String[] tabs =this.getResources().getStringArray(R.array.deal_tab_items);
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = this.tabLayout.newTab();
            tab.setText(tabs[i]);
            this.tabLayout.addTab(tab);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) root.findViewById(R.id.pager_fragment_deals_main);
        pagerAdapter = new DealsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps the selected tab in step with pager swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to five pages on each side alive, so switching tabs does not rebuild their
        // lists.
        viewPager.setOffscreenPageLimit(5);
        // Only selection matters; unselect and reselect are ignored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return root;
    }

}

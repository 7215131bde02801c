/*
 * Builds a home screen with an auto-sliding banner pager at the top, three icon tabs, and a shared
 * content area. That area shows either one of three deal lists in a RecyclerView or a second,
 * swipeable cashback pager. onCreateView binds the views, adds the tabs and starts a chain of
 * network fetches. Each fetch callback stores its list and starts the next fetch: banners, then
 * "special", "topgratis", "weekcashback" and finally "daycashback". The last callback sets
 * loadState to 1; until then, selecting tabs 0 to 2 only resets the header position. Both pagers
 * advance every 7500 ms through one Handler, and touches on the banner pager pause and restart
 * that timer through the slidePaused flag.
 */
package com.velderen.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.HidingScrollListener;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.imageSlider.CirclePageIndicator;
import com.velderen.imageSlider.ImageSliderAdapter;
import com.google.android.material.tabs.TabLayout;

import app.adapters.CashbackAdapter2;
import app.adapters.HomePagerAdapter;
import app.adapters.HomeScreenAdapter;
import app.adapters.ShopListAdapter2;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.StoreDetails;
import app.network.ApiService;
import app.network.DealRepository;
import app.offers.deals.Banner;
import app.offers.deals.Deal;
import app.review.StoreDetail;

import java.util.ArrayList;

public class WelcomeScreenFragment extends Fragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener
{
    private TabLayout tabLayout;
    /**
     * mainPager shows the banner slides; doubleCashbackPager shows the week cashback entries when
     * tab 2 is selected.
     */
    private ViewPager mainPager,doubleCashbackPager;
    private RecyclerView recyclerView;
    /**
     * Holds the progress bar. Each load method makes it visible, and the fetch callbacks hide it
     * again.
     */
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private RelativeLayout topContainer;
    private ItemList<StoreDetails> topGratisList;
    /**
     * Stays null until the banner fetch returns. showSpecialList and onTouch read its size to
     * decide whether scrolling and sliding behaviour is wired up.
     */
    private ItemList<Banner> popupBannerList;
    private ItemList<Deal> specialList;
    private ImageSliderAdapter bannerAdapter;
    private CirclePageIndicator mainIndicator,doubleCashbackIndicator;
    private Context context;
    /**
     * One handler for both slide runnables. startSlideshow creates it, and each setupAutoSlide
     * call replaces it with a new instance.
     */
    private Handler slideHandler;
    private Runnable slideRunnable;
    private Runnable weekSlideRunnable;
    /**
     * Holds app.model.Deal items, a different Deal type from the app.offers.deals.Deal items in
     * specialList.
     */
    private ItemList<app.model.Deal> dayCashbackList;
    HomePagerAdapter pagerAdapter;
    private TextView emptyText;
    /**
     * Set while a finger drags the banner pager. The banner runnable skips its move and repost
     * while this is true.
     */
    private boolean slidePaused = false;
    /**
     * Starts as an empty list rather than null, so animateDoubleCashback can read its size before
     * the week cashback fetch has returned.
     */
    private ItemList<StoreDetail> weekCashbackList = new ItemList<>();

    ImageView tabIconOne,tabIconTwo,tabIconThree,tabIconFour;
    /**
     * 0 while the fetch chain is running, 1 once the day cashback callback has run. onTabSelected
     * ignores tabs 0 to 2 while it is 0.
     */
    private int loadState = 0;

    /**
     * Inflates a separate custom view for each of the three tabs and looks up its icon drawable by
     * name. The ImageViews are kept in fields so onTabSelected can animate them. Because
     * registerListeners has already run, the selections made here reach onTabSelected. With
     * loadState still 0, they only bring the header back into place.
     */
    private void addTabIcons(LayoutInflater inflater)
    {
        View eachTab = inflater.inflate(R.layout.custom_tablayout, null, false);
        tabIconOne = eachTab.findViewById(R.id.iv_custom_tablayout);
        tabIconOne.setBackgroundResource(getDrawableId("topgratish1"));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(0).setCustomView(eachTab);

        eachTab = inflater.inflate(R.layout.custom_tablayout, null, false);
        tabIconTwo = eachTab.findViewById(R.id.iv_custom_tablayout);
        tabIconTwo.setBackgroundResource(getDrawableId("topdealsh2"));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(1).setCustomView(eachTab);

        eachTab = inflater.inflate(R.layout.custom_tablayout, null, false);
        tabIconThree = eachTab.findViewById(R.id.iv_custom_tablayout);
        tabIconThree.setBackgroundResource(getDrawableId("cashback_day"));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(2).setCustomView(eachTab);

        tabLayout.getTabAt(1).select();
    }

    /**
     * Shows the "special" deals in the shared RecyclerView. A null list falls back to an empty
     * adapter and leaves the empty text unchanged.
     */
    private void showSpecialList()
    {
        if(specialList != null)
        {
            HomeScreenAdapter adapter = new HomeScreenAdapter(specialList,getActivity());
            recyclerView.setAdapter(adapter);
            if(specialList.size() != 0)
            emptyText.setVisibility(View.GONE);
            else
            emptyText.setVisibility(View.VISIBLE);

        }
        else
        {
            HomeScreenAdapter adapter = new HomeScreenAdapter(new ItemList<Deal>(),getActivity());
            recyclerView.setAdapter(adapter);
        }
        // The hiding scroll listener, which moves the header with the list, is attached here only
        // when at least one banner remains.
        if(popupBannerList.size() != 0)
            setupScrollListener();
    }

    /**
     * Animates the header back to translation 0 with a decelerating curve, so a header pushed up
     * by list scrolling reappears when a tab is chosen.
     */
    private void showTopContainer()
    {
        topContainer.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * HidingScrollListener is given the banner pager's current height as its range. Each offset it
     * reports moves the header up by that many pixels; for example, an offset of 120 sets
     * translationY to -120.
     */
    private void setupScrollListener()
    {
        recyclerView.addOnScrollListener(new HidingScrollListener(getActivity(),mainPager.getHeight())
        {
            @Override
            public void onShow()
            {

            }

            @Override
            public void onHidden()
            {
                onScrollEnd();
            }

            @Override
            public void onOffsetChanged(int offset)
            {
                topContainer.setTranslationY(-offset);
            }
        });
    }

    /**
     * Third step of the fetch chain. It hides the list, shows the progress bar, fetches
     * "weekcashback" and fills the second pager. It then calls loadDayCashback, which ends the
     * chain.
     */
    private void loadWeekCashback()
    {
        recyclerView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        ApiService apiService = new ApiService(getActivity());
        apiService.fetchIdentifierItems(new CompletionListener()
        {
            @Override
            public void onComplete(Object object)
            {
                progressContainer.setVisibility(View.GONE);
                try
                {
                    // An unexpected result type fails this cast. The catch below then prints the
                    // trace and shows a generic error dialog, and loadDayCashback is not reached.
                    weekCashbackList = (ItemList<StoreDetail>) object;
                    // The pager adapter is built inside this loop, so an empty result sets no new
                    // adapter. A null context, meaning the fragment has no activity, also skips
                    // it.
                    for(int i=0;i<weekCashbackList.size();i++)
                    {
                        if (context != null)
                        {
                            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(),
                                    weekCashbackList,
                                    getActivity());
                            doubleCashbackPager.setAdapter(pagerAdapter);
                            doubleCashbackIndicator.setViewPager(doubleCashbackPager);

                        }

                    }
                    // The chain continues before auto-slide is set up, so day cashback loading
                    // does not wait for the slide timer.
                    loadDayCashback();
                    if(weekCashbackList.size() != 0)
                    {
                        // setupWeekAutoSlide only creates the runnable, so it must run before
                        // weekSlideRunnable is posted on the next line.
                        setupWeekAutoSlide(weekCashbackList.size());
                        slideHandler.postDelayed(weekSlideRunnable, 7500);
                    }
                    else
                    {
                        // With no week entries, both the pager and its dots are hidden instead of
                        // showing an empty pager.
                        doubleCashbackPager.setVisibility(View.GONE);
                        doubleCashbackIndicator.setVisibility(View.GONE);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (context != null)
                        AppUtils.showDialog(context,
                                AppUtils.getStringWithAppName(context,
                                        R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        },"weekcashback");
    }

    /**
     * count is the page total. For example, with count 3 and current page 2, the pager jumps back
     * to page 0 without animation; otherwise it scrolls smoothly one page forward. Once getView()
     * is null, the runnable stops reposting itself, which ends the loop after the view is
     * destroyed.
     */
    private void setupWeekAutoSlide(final int count)
    {
        weekSlideRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (getView() != null)
                {
                    if (doubleCashbackPager.getCurrentItem() == count - 1)
                        doubleCashbackPager.setCurrentItem(0);
                    else
                        doubleCashbackPager.setCurrentItem(doubleCashbackPager.getCurrentItem() + 1, true);
                    slideHandler.postDelayed(weekSlideRunnable, 7500);
                }
            }
        };
    }

    /**
     * Creates the shared slideHandler during onCreateView, so onResume and the fetch callbacks
     * find a handler. The post followed by removal leaves nothing queued.
     */
    private void startSlideshow()
    {
        slideHandler = new Handler();
        slideHandler.postDelayed(slideRunnable, 7500);
        slideHandler.removeCallbacks(slideRunnable);
    }

    /**
     * Starts the tab lists empty rather than null, so the tab handlers can read their sizes before
     * any fetch has returned. It also resets loadState so tab selections wait for the new chain.
     */
    private void initLists()
    {
        topGratisList = new ItemList<>();
        specialList = new ItemList<>();
        dayCashbackList = new ItemList<>();
        ArrayList<String> elements = new ArrayList<>();
        elements = getArguments().getStringArrayList("home_elements");
        loadState = 0;
    }

    private void bindViews(View view)
    {
        tabLayout = view.findViewById(R.id.tablayout_fragment_welcome_screen);
        mainPager = view.findViewById(R.id.fragment_welcome_screen_view_pager);
        doubleCashbackPager = view.findViewById(R.id.vp_double_cashback);
        recyclerView = view.findViewById(R.id.rv_fragment_welcome_screen_list);
        // The layout manager is set once here, and every later setAdapter call on this
        // RecyclerView relies on it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressContainer = view.findViewById(R.id.fragment_welcome_screen_progress_container);
        topContainer = view.findViewById(R.id.rl_fragment_welcome_screen_top_container);
        mainIndicator = view.findViewById(R.id.indicator_fragment_welcome_screen);
        doubleCashbackIndicator = view.findViewById(R.id.indicator_doublecashback);
        emptyText = view.findViewById(R.id.txt_fragment_welcome_screen_emptytext);
        emptyText.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.fragment_welcome_screen_progress_bar);
        // Tints the indeterminate spinner with the primary colour using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Plays the clockwise rotation on the tab icon, sets the empty text from the week list's size,
     * and rebuilds the week cashback pager adapter.
     */
    private void animateDoubleCashback(ImageView icon)
    {
        icon.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_clockwise));
        progressContainer.setVisibility(View.VISIBLE);
        if(weekCashbackList.size() != 0)
        emptyText.setVisibility(View.GONE);
        else
        emptyText.setVisibility(View.VISIBLE);
        showDoubleCashbackPager();
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Plays the zoom animation on the tab icon and shows the "topgratis" stores in the list.
     */
    private void animateTopGratis(ImageView icon)
    {
        icon.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.zoom_in));
        progressContainer.setVisibility(View.VISIBLE);
        if(topGratisList.size() != 0)
        {
            emptyText.setVisibility(View.GONE);
        }
        else
        {
            // The progress container was made visible just above, so the empty text left in place
            // is decided by showTopGratisList, which runs next.
            if(progressContainer.getVisibility() != View.VISIBLE)
            emptyText.setVisibility(View.VISIBLE);
        }
        showTopGratisList();
        progressContainer.setVisibility(View.GONE);

    }

    /**
     * Plays the anticlockwise rotation on the tab icon and rebuilds the "special" list through
     * showSpecialList.
     */
    private void animateSpecial(ImageView icon)
    {
        icon.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_anti));
        progressContainer.setVisibility(View.VISIBLE);
        if(specialList.size() != 0)
        emptyText.setVisibility(View.GONE);
        else
        emptyText.setVisibility(View.VISIBLE);
        showSpecialList();
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Sends a local broadcast with action "profile_picture_changed", carrying the given value
     * under the "message" extra. onAttach sends PROFILE_PIC_UPDATED and onDetach sends
     * PROFILE_PIC_REMOVED, so listeners can track when this screen is attached.
     */
    private void broadcastProfileAction(String action)
    {
        final Intent intent = new Intent("profile_picture_changed");
        intent.putExtra("message", action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Shows the day cashback deals in the shared RecyclerView. A null list falls back to an empty
     * adapter and leaves the empty text as it was.
     */
    private void showDayCashbackList()
    {
        if(dayCashbackList != null)
        {
            CashbackAdapter2 adapter = new CashbackAdapter2(dayCashbackList,getActivity());
            recyclerView.setAdapter(adapter);
            if(dayCashbackList.size() != 0)
            emptyText.setVisibility(View.GONE);
            else
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            CashbackAdapter2 adapter = new CashbackAdapter2(new ItemList<app.model.Deal>(),getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds a new HomePagerAdapter on the child fragment manager for the week cashback entries. A
     * null list gets an empty adapter instead.
     */
    private void showDoubleCashbackPager()
    {
        if (weekCashbackList != null)
        {
            HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), weekCashbackList, getActivity());
            doubleCashbackPager.setAdapter(adapter);
            if(weekCashbackList.size() != 0)
            emptyText.setVisibility(View.GONE);
            else
            emptyText.setVisibility(View.VISIBLE);

        }
        else
        {
            HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), new ItemList<StoreDetail>(), getActivity());
            doubleCashbackPager.setAdapter(adapter);
        }

    }

    /**
     * Shows the "topgratis" stores with ShopListAdapter2, which receives the activity both as its
     * first and as its third argument.
     */
    private void showTopGratisList()
    {
        if(topGratisList != null)
        {
            ShopListAdapter2 adapter = new ShopListAdapter2(getActivity(),topGratisList,getActivity());
            recyclerView.setAdapter(adapter);
            if (topGratisList.size() != 0)
            emptyText.setVisibility(View.GONE);
            else
            emptyText.setVisibility(View.VISIBLE);

        }
        else
        {
            ShopListAdapter2 adapter = new ShopListAdapter2(getActivity(),new ItemList<StoreDetails>(),getActivity());
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * The fragment itself receives the tab changes and the page changes from both indicators and
     * the banner pager. It also receives touches on the banner pager, which pause the slideshow.
     */
    private void registerListeners()
    {
        tabLayout.addOnTabSelectedListener(this);
        mainIndicator.setOnPageChangeListener(this);
        doubleCashbackIndicator.setOnPageChangeListener(this);
        mainPager.addOnPageChangeListener(this);
        mainPager.setOnTouchListener(this);
    }

    /**
     * Every selection first brings the header back into view. Positions 0 and 1 show the
     * RecyclerView with their list, and position 2 swaps in the week cashback pager. All three are
     * skipped while loadState is 0.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        showTopContainer();
        if (tab.getPosition() == 0)
        {
            if(loadState != 0)
            {
                doubleCashbackPager.setVisibility(View.GONE);
                doubleCashbackIndicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                animateTopGratis(tabIconOne);
            }
        }
        else if (tab.getPosition() == 1)
        {
            if(loadState != 0)
            {
                doubleCashbackPager.setVisibility(View.GONE);
                doubleCashbackIndicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                animateSpecial(tabIconTwo);
            }

        }
        else if (tab.getPosition() == 2)
        {
            if (loadState != 0)
            {
                recyclerView.setVisibility(View.GONE);
                doubleCashbackPager.setVisibility(View.VISIBLE);
                doubleCashbackIndicator.setVisibility(View.VISIBLE);
                animateDoubleCashback(tabIconThree);
            }
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
            doubleCashbackPager.setVisibility(View.VISIBLE);
            doubleCashbackIndicator.setVisibility(View.VISIBLE);
            animateDoubleCashback(tabIconFour);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    /**
     * First step of the fetch chain. It fetches the banners, drops popup-type entries, fills the
     * top pager and then starts loadSpecial.
     */
    public void loadPopupBanners()
    {
        DealRepository dealRepository = new DealRepository(getActivity());
        progressContainer.setVisibility(View.VISIBLE);
        dealRepository.fetchAuthorizedPage(new CompletionListener()
        {
            @Override
            public void onComplete(Object object)
            {

                try
                {
                    popupBannerList = (ItemList<Banner>) object;
                    // Example: with types [AppPopupbanner, AppPopupbanner, X], i = 0 removes the
                    // first entry. The decrement then makes the loop check index 0 again, where
                    // the second popup now sits, so adjacent popups are both removed.
                    for(int i=0;i<popupBannerList.size();i++)
                    {
                        // A banner whose type is null throws here. The catch block then shows the
                        // error dialog, and the rest of the chain is not started.
                        if(popupBannerList.get(i).type.equalsIgnoreCase("AppPopupbanner"))
                        {
                            popupBannerList.remove(i);
                            // stay on this index, the next banner has moved into it
                            i--;
                        }
                    }
                    if (context != null)
                    {
                        bannerAdapter
                                = new ImageSliderAdapter(context,popupBannerList);
                        mainPager.setAdapter(bannerAdapter);
                        mainIndicator.setViewPager(mainPager);
                    }
                    // The chain moves on before the slideshow is set up. The slide count below is
                    // the number of banners left after filtering.
                    loadSpecial();
                    if(popupBannerList.size() != 0)
                    {
                        setupAutoSlide(popupBannerList.size());
                        slideHandler.postDelayed(slideRunnable, 7500);
                    }
                    else
                    {
                        mainPager.setVisibility(View.GONE);
                        // With no banners, the pager is hidden and the list is padded down by the
                        // tab bar's height, so its first rows are not covered by the tabs.
                        recyclerView.setPadding(0,tabLayout.getHeight(),0,0);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (context != null)
                        AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        },0,5);
    }

    /**
     * Resolves a drawable by resource name in the app's package, using "star_half" when the name
     * is null. getIdentifier returns 0 for an unknown name, and setBackgroundResource(0) clears
     * the background.
     */
    public int getDrawableId(String identifier)
    {
        if(identifier == null)
        identifier = "star_half";
        int imageId = getActivity().getResources().getIdentifier(identifier,
                "drawable", getActivity().getPackageName());
        return imageId;
    }

    /**
     * Last step of the fetch chain. The callback stores the day deals, sets loadState to 1 so tab
     * selections take effect, and draws whatever the selected tab needs. It then hides the
     * progress container, which the earlier steps left visible.
     */
    public void loadDayCashback()
    {
        if(progressContainer.getVisibility() == View.GONE)
        progressContainer.setVisibility(View.VISIBLE);
        DealRepository dealRepository = new DealRepository(getActivity());
        dealRepository.fetchTabDeals(new CompletionListener()
        {
            @Override
            public void onComplete(Object object)
            {
                dayCashbackList = (ItemList<app.model.Deal>) object;
                loadState = 1;
                // Position 2 here puts the day cashback list in the RecyclerView, while
                // onTabSelected at position 2 shows the week cashback pager instead.
                if(tabLayout.getSelectedTabPosition() == 0)
                {
                    showTopGratisList();
                    doubleCashbackPager.setVisibility(View.GONE);
                    doubleCashbackIndicator.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else if(tabLayout.getSelectedTabPosition() == 1)
                {
                    showSpecialList();
                    doubleCashbackPager.setVisibility(View.GONE);
                    doubleCashbackIndicator.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else if(tabLayout.getSelectedTabPosition() == 2)
                {
                    doubleCashbackPager.setVisibility(View.GONE);
                    doubleCashbackIndicator.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    showDayCashbackList();
                }
                else if(tabLayout.getSelectedTabPosition() == 3)
                {
                    showDoubleCashbackPager();
                }
                progressContainer.setVisibility(View.GONE);
            }
        },"daycashback");


    }

    /**
     * Second step of the chain. It shows the spinner if it is hidden, stores the "special" deals
     * and continues with loadTopGratis. There is no try block, so a bad result type is not caught
     * here.
     */
    public void loadSpecial()
    {
        if(progressContainer.getVisibility() == View.GONE)
        progressContainer.setVisibility(View.VISIBLE);
        DealRepository dealRepository = new DealRepository(getActivity());
        dealRepository.fetchTabDeals(new CompletionListener()
        {
            @Override
            public void onComplete(Object object)
            {
                specialList = (ItemList<Deal>) object;
                loadTopGratis();
            }
        },"special");
    }

    /**
     * Third fetch. It stores the "topgratis" stores and continues with loadWeekCashback, which
     * also manages the progress container.
     */
    public void loadTopGratis()
    {
        DealRepository dealRepository = new DealRepository(getActivity());
        if(progressContainer.getVisibility() == View.GONE)
        progressContainer.setVisibility(View.VISIBLE);
        dealRepository.fetchTabDeals(new CompletionListener()
        {
            @Override
            public void onComplete(Object object)
            {
                topGratisList = (ItemList<StoreDetails>) object;
                loadWeekCashback();
            }
        },"topgratis");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        broadcastProfileAction(ApiConfig.PROFILE_PIC_UPDATED);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // findItem returns null when the menu has no item with that id, so both ids must be
        // present in the inflated menu.
        super.onCreateOptionsMenu(menu, inflater);
        // hide the action buttons
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    /**
     * These page-change callbacks do nothing. They are required by ViewPager.OnPageChangeListener,
     * which is registered on the banner pager and both indicators.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Called from the scroll listener's onHidden. It currently performs no work.
     */
    private void onScrollEnd()
    {

    }

    /**
     * Order matters here. context is captured before any callback checks it, and views are bound
     * before loadPopupBanners touches the progress container. Listeners are registered before
     * addTabIcons, so the initial tab selection reaches onTabSelected. startSlideshow creates the
     * handler that onResume uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myView = inflater.inflate(R.layout.fragment_welcome_screen, container, false);
        context = getActivity();
        bindViews(myView);
        initLists();
        loadPopupBanners();
        registerListeners();
        addTabIcons(inflater);
        startSlideshow();
        return myView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        broadcastProfileAction(ApiConfig.PROFILE_PIC_REMOVED);
    }

    @Override
    public void onResume()
    {
        // The result of the connectivity check is not used here.
        NetworkUtil.isOnline(getActivity());
        // Clears any pending banner slide. Sliding is posted again by the banner callback or by an
        // ACTION_UP on the pager.
        slideHandler.removeCallbacks(slideRunnable);
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        int action = motionEvent.getAction();
        // Stops parent views from intercepting the gesture, so a horizontal swipe on the banners
        // is not taken over by an enclosing scroller.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (action)
        {
            // On release, the runnable and handler are rebuilt and a slide is scheduled 7500 ms
            // later. This only happens when banners exist.
            case MotionEvent.ACTION_UP:
                if(popupBannerList != null && popupBannerList.size() != 0)
                {
                    slidePaused = false;
                    setupAutoSlide(popupBannerList.size());
                    slideHandler.postDelayed(slideRunnable, 7500);
                }
                break;
            // The first move event of a drag pauses the slideshow and removes its pending post.
            // Later move events skip this because slidePaused is already true.
            case MotionEvent.ACTION_MOVE:
                if (slideHandler != null && !slidePaused)
                {
                    slidePaused = true;
                    slideHandler.removeCallbacks(slideRunnable);
                }
                break;
        }
        // Returning false lets the ViewPager still handle the touch, so swiping keeps working.
        return false;
    }

    /**
     * Creates a new handler and a banner runnable tied to count. For example, with count 4 it
     * moves 0, 1, 2, 3 and then jumps back to 0 without animation. The caller must post the
     * runnable itself.
     */
    public void setupAutoSlide(final int count)
    {
        slideHandler = new Handler();
        slideRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (!slidePaused && getView() != null)
                {
                    if (mainPager.getCurrentItem() == count - 1)
                    {
                        mainPager.setCurrentItem(0);
                    }
                    else
                    {
                        mainPager.setCurrentItem(mainPager.getCurrentItem() + 1, true);
                    }
                    // Removing before reposting keeps at most one copy of this runnable queued on
                    // this handler.
                    slideHandler.removeCallbacks(slideRunnable);
                    slideHandler.postDelayed(slideRunnable, 7500);
                }
            }
        };
    }
}

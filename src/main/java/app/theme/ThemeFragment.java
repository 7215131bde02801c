/*
 * Shows one theme, chosen by an int id in the arguments: a header with title, description and
 * either a banner carousel or a full image, then tabs that switch a single list between stores and
 * deals. onCreateView binds views, adds the tabs and requests the theme JSON through
 * ApiService.fetchRawById. The callback fills the stores, deals and banners lists, sets dataState
 * to 1 so tab switches start rendering, pads the list below the header and links list scrolling to
 * header translation. The banner pager advances every 7500 ms through a Runnable posted on a
 * Handler; touch pauses it, and onResume and onDestroyView remove it.
 */
package app.theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.HidingScrollListener;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.imageSlider.CirclePageIndicator;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.adapters.DealsListAdapter;
import app.adapters.ShopListAdapter;
import app.adapters.pager.BannerPagerAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.ApiService;
import app.store.StoreRating;
import app.store.StoreSummary;
import app.store.ThemeInfo;
import app.store.VoucherInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeFragment extends Fragment implements TabLayout.OnTabSelectedListener,View.OnTouchListener
{
    TextView titleView;
    TextView descView;
    ImageView themeImage;
    TabLayout tabLayout;
    ViewPager bannerPager;
    LinearLayout topContainer;
    RecyclerView listView;
    ProgressDialog progressDialog;

    private int themeId;
    /**
     * Stays 0 until the theme response arrives and is then set to 1 whatever the status;
     * onTabSelected fills the list only when it is not 0.
     */
    private int dataState = 0;
    ThemeInfo themeInfo;

    /**
     * These lists are created once per instance and only appended to by the response callback;
     * they are never cleared here.
     */
    ItemList<StoreRating> stores = new ItemList<>();
    ItemList<StoreSummary> banners = new ItemList<>();
    ItemList<VoucherInfo> deals = new ItemList<>();

    private TextView emptyText;
    Context context;
    Handler handler;
    private Runnable slideRunnable;
    BannerPagerAdapter bannerAdapter;
    private CirclePageIndicator pageIndicator;
    /**
     * Static, so every instance shares the last page index reported by the banner indicator.
     */
    private static int currentPage;
    /**
     * Set on the first ACTION_MOVE and cleared on ACTION_UP; while it is true, the slide runnable
     * neither moves the pager nor posts itself again.
     */
    private boolean userTouching = false;

    public ThemeFragment() {
    }

    private void resetState(){
    }

    private void attachScrollTranslation(){

        // The second argument is the header's scroll range: container height plus the measured
        // title and description heights, minus their current heights and the tab height. For
        // example, 400 + 60 + 120 − 60 − 100 − 48 gives 372. Each call adds another listener, and
        // earlier ones are not removed.
        listView.addOnScrollListener(new HidingScrollListener(getActivity(),(topContainer.getHeight() + measureViewHeight(titleView) + measureViewHeight(descView) - descView.getHeight() - titleView.getHeight() - tabLayout.getHeight()))
        {
            @Override
            public void onHidden() {

            }

            @Override
            public void onOffsetChanged(int offset) {

                // Moves the header up by the reported offset so it scrolls away with the list.
                topContainer.setTranslationY(-offset);

            }

            @Override
            public void onShow() {

            }

        });

    }

    private void loadThemeData(){

        // The dialog is not cancelable, so it stays up until the response callback dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The request id is themeId turned into a string, for example 42 becomes "42".
        new ApiService(getActivity()).fetchRawById(new CompletionListener() {
               @Override
               public void onComplete(Object result)
               {

                   // dataState is set before parsing, so tab switches render the lists even when
                   // the status is not success or parsing fails.
                   dataState = 1;
                   try {
                       if (progressDialog != null && progressDialog.isShowing())
                       {
                           progressDialog.dismiss();
                       }
                   } catch (Exception e) {
                       // If printing the stack trace itself throws, the exception is logged and
                       // the callback returns without parsing the response.
                       try {
                           e.printStackTrace();
                       } catch (Exception ex) {
                           AppUtils.logException(ex);
                           return;
                       }

                   }

                   try
                   {
                       String responseString = (String) result;
                       JSONObject response = new JSONObject(responseString);
                       // getString throws when status, description or themeTitle is missing; the
                       // outer catch only logs it, so no dialog is shown in that case.
                       String status = response.getString("status");
                       String desc = response.getString("description");
                       String title = response.getString("themeTitle");

                       // Status is compared ignoring case: "Success" parses the data, "FAILURE"
                       // shows the server message, and any other value shows a generic error.
                       if (status.equalsIgnoreCase("Success"))
                       {
                           themeInfo.setDescription(desc);
                           themeInfo.setThemeTitle(title);

                           JSONArray storesArray = response.getJSONArray("stores");

                           // Each store object becomes one StoreRating added to stores; missing
                           // numeric or string fields are read through the AppUtils helpers, not
                           // the throwing JSONObject getters.
                           for (int i = 0; i < storesArray.length(); i++)
                           {
                               JSONObject storeItem = storesArray.getJSONObject(i);
                               StoreRating store = new StoreRating();
                               store.setStoreId(AppUtils.getInt(storeItem, "storeId"));
                               store.setImageUrl(AppUtils.getSafeString(storeItem, "imageUrl"));
                               store.setDescription(AppUtils.getSafeString(storeItem, "isSocial"));
                               store.setName(AppUtils.getSafeString(storeItem, "name"));
                               store.setRating(AppUtils.getFloat(storeItem,"rating"));
                               store.setActiveDealsCount(AppUtils.getInt(storeItem,"activeDealsCount"));
                               store.setCashBack(AppUtils.getFloat(storeItem,"cashBack"));
                               store.setCashbackType(AppUtils.getSafeString(storeItem,"cashbackType"));
                               store.setDealUrl(AppUtils.getSafeString(storeItem,"currencyid"));
                               store.setCoupon(AppUtils.getSafeString(storeItem,"lpPoints"));
                               store.setShortDesc(AppUtils.getSafeString(storeItem,"shortDesc"));
                               store.setShowToMembers(AppUtils.getInt(storeItem,"showToMembers"));
                               store.setCategory(AppUtils.getSafeString(storeItem,"cashbackPercentage"));
                               stores.add(store);
                           }



                           // getJSONArray throws if the deals, stores or banners array is absent,
                           // which leaves the lists already filled and skips the rest of the
                           // layout work.
                           JSONArray dealsArray = response.getJSONArray("deals");

                           for (int i = 0; i < dealsArray.length(); i++)
                           {
                               JSONObject dealItem = dealsArray.getJSONObject(i);

                               VoucherInfo deal = new VoucherInfo();
                               deal.setSocial(AppUtils.getSafeString(dealItem,"isSocial"));
                               deal.setCode(AppUtils.getSafeString(dealItem,"code"));
                               deal.setName(AppUtils.getSafeString(dealItem,"name"));
                               deal.setStoreName(AppUtils.getSafeString(dealItem,"vMode"));
                               deal.setTitle(AppUtils.getSafeString(dealItem,"title"));
                               deal.setVoucherType(AppUtils.getSafeString(dealItem,"voucherType"));
                               deal.setImageUrl(AppUtils.getSafeString(dealItem,"imageUrl"));
                               deal.setStoreId(AppUtils.getSafeString(dealItem,"storeId"));
                               deal.setUrlKey(AppUtils.getSafeString(dealItem,"urlKey"));
                               deal.setExpiryDate(AppUtils.getSafeString(dealItem,"expiryDate"));
                               deal.setVoucherId(AppUtils.getInt(dealItem,"voucherId"));
                               deal.setRating(AppUtils.getSafeString(dealItem,"extraInfo"));
                               deal.setShowToMembers(AppUtils.getInt(dealItem,"showToMembers"));
                               deal.setDetails(AppUtils.getSafeString(dealItem,"details"));
                               deal.setStoreLinkUser(AppUtils.getSafeString(dealItem,"storeLinkUser"));
                               deal.setCashbackType(AppUtils.getSafeString(dealItem,"cashbackType"));
                               deal.setActiveDealsCount(AppUtils.getInt(dealItem,"activeDealsCount"));
                               deal.setCashBack(AppUtils.getFloat(dealItem,"cashBack"));
                               deal.setNote(AppUtils.getSafeString(dealItem,"direct_url"));
                               deal.setTerms(AppUtils.getSafeString(dealItem,"isUpload"));
                               deals.add(deal);
                           }

                           JSONArray bannersArray = response.getJSONArray("banners");

                           for (int i = 0; i < bannersArray.length(); i++)
                           {
                               JSONObject bannerItem = bannersArray.getJSONObject(i);

                               StoreSummary store = new StoreSummary();
                               store.setTitle(AppUtils.getSafeString(bannerItem,"isSocial"));
                               store.setUrlKey(AppUtils.getSafeString(bannerItem,"showToMembers"));
                               store.setName(AppUtils.getSafeString(bannerItem,"name"));
                               store.setStoreUrl(AppUtils.getSafeString(bannerItem,"currencyid"));
                               store.setImageUrl(AppUtils.getSafeString(bannerItem,"imageUrl"));
                               store.setStoreId(AppUtils.getInt(bannerItem,"storeId"));
                               store.setVisible(AppUtils.getSafeString(bannerItem,"shortDesc"));
                               store.setActiveDealsCount(AppUtils.getInt(bannerItem,"activeDealsCount"));
                               store.setCashBack(AppUtils.getFloat(bannerItem,"cashBack"));
                               store.setCashbackType(AppUtils.getSafeString(bannerItem,"cashbackType"));
                               store.setRating(AppUtils.getSafeString(bannerItem,"lpPoints"));
                               store.setBannerImage(AppUtils.getSafeString(bannerItem,"bannerImage"));
                               store.setStoreLinkUser(AppUtils.getSafeString(bannerItem,"storeLinkUser"));
                               store.setDescription(AppUtils.getSafeString(bannerItem,"cashbackPercentage"));
                               store.setBannerType(AppUtils.getSafeString(bannerItem,"bannerType"));

                               banners.add(store);
                           }

                           // The header is bound before measurement, so measureViewHeight sees the
                           // new title and description text.
                           bindThemeHeader();
                           resetState();

                           // With banners, the list's top padding is the measured title and
                           // description heights plus the container's measured height, minus the
                           // description's current height. For example, 60 + 120 + 400 − 100 gives
                           // 480 px. The auto-slide then starts after 7500 ms.
                           if(banners.size() !=0 ) {

                               Integer titleHeight = measureViewHeight(titleView);
                               Integer titleViewHeight = titleView.getHeight();
                               Integer desctiptionHeight = measureViewHeight(descView);
                               Integer descriptionViewHeight = descView.getHeight();
                               Integer toAddPadding = topContainer.getMeasuredHeight();
                               listView.setPadding(0,titleHeight + desctiptionHeight + toAddPadding  - descriptionViewHeight,0,0);
                               setupAutoSlide(banners.size());
                               handler.postDelayed(slideRunnable, 7500);
                               attachScrollTranslation();

                           }else{

                               // getString throws if fullImage is missing, which ends the callback
                               // before the list is shown.
                               String imageUrl = response.getString("fullImage");
                               themeInfo.setFullImage(imageUrl);
                               // The header is bound a second time only when the image url is not
                               // blank, so Picasso loads the newly stored full image.
                               if (!imageUrl.trim().isEmpty())
                                   bindThemeHeader();

                               bannerPager.setVisibility(View.GONE);
                               pageIndicator.setVisibility(View.GONE);

                               Integer titleHeight = measureViewHeight(titleView);
                               Integer titleViewHeight = titleView.getHeight();
                               Integer desctiptionHeight = measureViewHeight(descView);
                               Integer descriptionViewHeight = descView.getHeight();
                               Integer toAddPadding = topContainer.getMeasuredHeight();
                               // This branch also subtracts the title's current height. With the
                               // same sizes and a title height of 60, that gives 60 + 120 + 400 −
                               // 60 − 100 = 420 px.
                               listView.setPadding(0,titleHeight + desctiptionHeight + toAddPadding  - titleViewHeight  - descriptionViewHeight,0,0);

                               themeImage.setVisibility(View.VISIBLE);
                               attachScrollTranslation();

                           }

                           // The deals list is shown because setupTabs leaves the deals tab
                           // selected.
                           setupBanners();
                           showDealsList();

                       }
                       else if (status.equalsIgnoreCase("FAILURE")){

                           String error = AppUtils.getSafeString(response,"message");
                           AppUtils.showDialog(getActivity(),error);

                       }
                       else
                       {
                           AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                       }
                   } catch (Exception e) {
                       AppUtils.logException(e);
                   }

               }

        },themeId+"");

    }

    private void animateTopContainer(){

        // Slides the header back to its resting position with a decelerating animation whenever a
        // tab is selected, undoing any scroll translation.
        topContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));

    }

    private void resetBannerTimer(){

        // A new Handler is created here so onResume and onTouch have a non-null handler before any
        // response. Posting and then removing at once leaves no slide pending. slideRunnable is
        // still null at this point.
        handler = new Handler();
        handler.postDelayed(slideRunnable, 7500);
        handler.removeCallbacks(slideRunnable);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // When the arguments lack "id", getInt returns 0 and that id is requested.
            themeId = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_theme,container,false);
        titleView = (TextView) view.findViewById(R.id.txt_theme_title);
        descView = (TextView) view.findViewById(R.id.txt_theme_desc);
        themeImage = (ImageView) view.findViewById(R.id.img_theme);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_theme);
        bannerPager = (ViewPager) view.findViewById(R.id.vp_banner);
        listView = (RecyclerView) view.findViewById(R.id.rv_fragment_theme_list);
        topContainer = (LinearLayout) view.findViewById(R.id.ll_fragment_theme_top_container);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator_fragment_theme);
        emptyText = (TextView) view.findViewById(R.id.txt_fragment_theme_emptytext);
        emptyText.setVisibility(View.GONE);

        // The listener is added before setupTabs, so the tab selections made there call
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        // This runs before loadThemeData, so the tab selections it triggers see dataState 0 and
        // only animate the header.
        setupTabs();

        context = getActivity();
        themeInfo = new ThemeInfo();

        loadThemeData();
        // Runs after loadThemeData has started the request; if the response has already run
        // setupAutoSlide, this replaces the handler field with a new one.
        resetBannerTimer();

        return view;
    }

    @Override
    public void onResume()
    {
        NetworkUtil.isOnline(getActivity());
        // Removes the pending slide from the current handler, so auto-sliding stops after a resume
        // until a touch release or a later response posts it again.
        handler.removeCallbacks(slideRunnable);
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        // The handler is null-checked here in case the view is torn down before the timer setup
        // has run.
        if (handler != null) {
            handler.removeCallbacks(slideRunnable);
        }
        super.onDestroyView();
    }

    private void setupBanners(){

        // Without a context the pager gets no adapter, but the indicator still receives the page
        // listener below.
        if(context !=null) {
            bannerAdapter = new BannerPagerAdapter(context, banners);
            bannerPager.setAdapter(bannerAdapter);
            pageIndicator.setViewPager(bannerPager);
        }

        final Handler h = new Handler();

        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int i) {
            }
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }
            @Override
            public void onPageSelected(final int i)
            {
                // Records the selected page in the shared static field.
                currentPage = i;
            }
        };

        pageIndicator.setOnPageChangeListener(pageListener);

    }

    public static ThemeFragment newInstance(int themeId) {

        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        // onCreate reads this key back into themeId.
        args.putInt("id", themeId);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Stops parent views from intercepting the rest of this gesture, so a drag stays with the
        // touched view.
        v.getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction())
        {
            // Only the first move of a gesture removes the pending slide; later moves see
            // userTouching already true.
            case MotionEvent.ACTION_MOVE:
                if(handler != null) {
                    if (!userTouching) {
                        userTouching = true;
                        handler.removeCallbacks(slideRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Rebuilding the runnable with the current banner count restarts the 7500 ms cycle
                // from the release; with no banners the flag stays set.
                if(banners != null && banners.size() !=0) {
                    userTouching = false;
                    setupAutoSlide(banners.size());
                    handler.postDelayed(slideRunnable, 7500);
                }

                break;
        }

        // Returns false so the touched view still handles the event itself.
        return false;

    }

    private void setupTabs()
    {
        tabLayout.addTab(tabLayout.newTab().setText(AppUtils.getStringWithAppName(getActivity(),R.string.SHOP_LABEL_STRING)));
        tabLayout.addTab(tabLayout.newTab().setText(AppUtils.getStringWithAppName(getActivity(),R.string.DEALS_SCREEN_TITLE)));
        // The first addTab selects tab 0, so onTabSelected fires for stores and then again for
        // deals here.
        tabLayout.getTabAt(1).select();
    }

    private void showStoresList(){

        // A new layout manager and adapter are set on each switch, so the list rebuilds from the
        // current stores contents.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Uses the same empty-state text as the deals list; it shows only when the list is empty.
        if(stores.size() == 0)
            emptyText.setVisibility(View.VISIBLE);
        else
            emptyText.setVisibility(View.GONE);

        ShopListAdapter shopAdapter = new ShopListAdapter(stores,getActivity());
        listView.setAdapter(shopAdapter);

    }

    private void showDealsList(){

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if(deals.size() == 0)
            emptyText.setVisibility(View.VISIBLE);
        else
            emptyText.setVisibility(View.GONE);

        DealsListAdapter dealsAdapter = new DealsListAdapter(deals,getActivity());
        listView.setAdapter(dealsAdapter);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        animateTopContainer();

        // Position 0 is the stores tab and any other position is deals. Before the response, a
        // selection only animates the header.
        if(tab.getPosition() == 0)
        {
            if(dataState != 0)
            {
                listView.setVisibility(View.VISIBLE);
                attachScrollTranslation();
                showStoresList();
            }

        }
        else
        {
            if(dataState != 0)
            {
                listView.setVisibility(View.VISIBLE);
                attachScrollTranslation();
                showDealsList();
            }
        }


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void bindThemeHeader()
    {

        if(themeInfo != null) {

            titleView.setText(themeInfo.getThemeTitle());
            descView.setText(themeInfo.getDescription());

            // Picasso shows the placeholder while the image loads; before fullImage is set, the
            // value passed to load comes from a fresh ThemeInfo.
            RequestCreator creator = Picasso.with(context).load(themeInfo.getFullImage());
            creator.placeholder(R.mipmap.ic_velbelia_cross);
            creator.into(themeImage);

        }

    }

    /**
     * Measures the text at up to the full display width with unlimited height. It returns the
     * height the text needs, which can differ from the height it is currently laid out with.
     */
    public int measureViewHeight(TextView view) {

        WindowManager windowManager = (WindowManager) (view.getContext().getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        int displayWidth;
        // API 13 and newer read the width through getSize; older versions use the Display's
        // getWidth.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point displaysize = new Point();
            display.getSize(displaysize);
            displayWidth = displaysize.x;
        } else {
            displayWidth = display.getWidth();
        }

        // Calling measure overwrites the view's measured size until the next layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Each call replaces both the handler and slideRunnable fields but does not post anything;
     * callers post the runnable after 7500 ms.
     */
    public void setupAutoSlide(final int slideCount)
    {
        handler = new Handler();
        slideRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if(!userTouching) {
                    // With slideCount 3, the pages go 0 → 1 → 2 → 0; the step back to 0 is the
                    // only one without the explicit smooth-scroll flag.
                    if (bannerPager.getCurrentItem() == slideCount - 1) {
                        bannerPager.setCurrentItem(0);
                    } else {
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                    }

                    // run reads the handler and slideRunnable fields, so it reposts whichever
                    // runnable is current. Removing it first keeps only one pending post on that
                    // handler.
                    handler.removeCallbacks(slideRunnable);
                    handler.postDelayed(slideRunnable, 7500);

                }
            }
        };
    }

}

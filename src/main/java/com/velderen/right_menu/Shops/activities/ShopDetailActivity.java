/*
 * Shows one store's details, its deals and its reviews, and lets the user mark the store as a
 * favourite or open its store link. onCreate reads the store id from the Intent, binds the views
 * and starts loadShopData, which chains four ShopApi callbacks (store detail, reviews, deals,
 * favourite status) before showShopDetails fills the screen. The favourite value and the loading
 * flag are shared between the load chain, the menu handler and toggleFavourite. The menu item must
 * exist before showShopDetails or handleFavouriteResult set its icon. A static ProgressDialog is
 * shown during favourite changes and dismissed on completion, pause or destroy.
 */
package com.velderen.right_menu.Shops.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.velderen.helper.ApiResponseParser;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

import app.adapter.ShopExpiryAdapter;
import app.core.adapter.detail.ReviewAdapter;
import app.model.ErrorResult;
import app.model.Offer;
import app.model.StoreDetail2;
import app.network.ShopApi;
import app.network.PromoLauncher;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;

import java.util.ArrayList;

/**
 * This Activity presents shop details
 * It also contains deals related to that actual shop
 */

public class ShopDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds this activity itself; it is set first in onCreate because bindViews and the dialogs
     * use it.
     */
    private ShopDetailActivity context;

    /**
     * Static, so one dialog reference is shared by every instance of this activity; showProgress
     * replaces it and dismissProgress clears it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Request code for the review list screen; onActivityResult only reads results that come back
     * with this code.
     */
    private static int reviewRequestCode = 1;
    /**
     * 0 means the store is not a favourite and any other value means it is; set from getFavStatus
     * and flipped by toggleFavourite after a successful request.
     */
    public int favourite;
    /**
     * Read from the StoreId extra, 0 when the extra is missing, and sent with every ShopApi
     * request here.
     */
    int storeId;

    /**
     * Assigned in onCreateOptionsMenu; showShopDetails and handleFavouriteResult set its icon, so
     * the menu has to be created before those run.
     */
    private MenuItem favouriteItem;
    private ImageView shopImage;
    private TextView nameText;
    private TextView cashbackHeading;
    private TextView reviewCountText;
    private TextView cashText;
    private RatingBar ratingBar;
    private Button completeButton;
    private ImageView infoImage;
    private WebView webView;
    private RelativeLayout progressLayout;
    private RelativeLayout webViewLayout;
    private RelativeLayout cashbackLayout;
    private ScrollView scrollView;
    private ListView reviewListView;
    private ListView dealListView;
    private View ratingClickView;
    public TextView twoLinesText;
    private ProgressBar progressBar;
    /**
     * Set only in bindShopDetails, so it stays 0 until the store detail arrives; onBackPressed
     * reads it.
     */
    private int sdkVersion;
    private ShopExpiryAdapter shopAdapter;
    private ReviewAdapter reviewAdapter;
    /**
     * True from the start of loadShopData until showShopDetails finishes; while true the favourite
     * menu action is ignored.
     */
    private boolean loading;
    /**
     * Chooses the launch kind passed to PromoLauncher in onClick.
     */
    private boolean themeClick = false;
    /**
     * Deals shown in dealListView; showShopDetails replaces it with an empty list when it is null
     * or empty.
     */
    private ArrayList<Offer> deals;
    private ShopApi shopService;
    private ImageView lockImage;

    /**
     * Filled from getCategories in loadShopData and shown in reviewListView only when non-empty.
     */
    ArrayList<Offer> reviews= new ArrayList<>();

    /**
     * Null until getShopDetail returns; the complete button that reads it in onClick is hidden in
     * onCreate and shown only in showShopDetails, after this is set.
     */
    private StoreDetail2 shop;

    /**
     * Routes the three clickable views to onClick, which tells them apart by view id.
     */
    private void setClickListeners()
    {
        ratingClickView.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        infoImage.setOnClickListener(this);
    }

    /**
     * Dismisses and clears the shared dialog only when it is showing; a dialog that exists but is
     * hidden keeps its reference.
     */
    private void dismissProgress()
    {
        if(progressDialog != null)
        {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Looks up the views from activity_shop_detail, so it must run after setContentView; it also
     * tints the spinner using context, which must already be set.
     */
    private void bindViews()
    {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contentlayout_shop_details);
        scrollView = (ScrollView) findViewById(R.id.scrollview_shop_details);
        shopImage = (ImageView) findViewById(R.id.shop_image);
        this.nameText = (TextView) findViewById(R.id.shop_detail_name);
        this.reviewCountText = (TextView) findViewById(R.id.shop_complete_review_count);
        RelativeLayout cashBackLayout = (RelativeLayout) findViewById(R.id.cashback_layout);
        this.cashText = (TextView) findViewById(R.id.shop_detail_cash);
        this.infoImage = (ImageView) findViewById(R.id.information_image);
        this.twoLinesText = (TextView) findViewById(R.id.shop_detail_two_lines);
        this.completeButton = (Button) findViewById(R.id.shop_complete_button_ganaar);
        this.webViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
        this.webView = (WebView) findViewById(R.id.shop_detail_web_view);
        cashbackLayout = (RelativeLayout) findViewById(R.id.shop_detail_cashback_layout);
        this.reviewListView = (ListView) findViewById(R.id.shop_complete_list_2);
        this.ratingBar = (RatingBar) findViewById(R.id.shop_ratings);
        this.ratingClickView = findViewById(R.id.shop_rating_click);
        this.dealListView = (ListView) findViewById(R.id.shop_complete_list_1);
        this.progressLayout = (RelativeLayout) findViewById(R.id.container_shop_progress);
        this.progressBar = (ProgressBar) findViewById(R.id.shop_detail_progress);
        // MULTIPLY blends the primary colour into the spinner drawable's own colours.
        this.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        cashbackHeading = (TextView) findViewById(R.id.shop_detail_cashback_heading);
        lockImage = (ImageView) findViewById(R.id.lock_shop_image);
        // WebView settings are applied once here, before showShopDetails loads any HTML.
        configureWebView();
    }
    /**
     * Creates a fresh indeterminate dialog the user cannot cancel, so it stays until
     * handleFavouriteResult, onPause or onDestroy dismisses it.
     */
    private void showProgress(String message)
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void configureWebView()
    {
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        this.webView.setBackgroundColor(0);
        // JavaScript and multiple windows are enabled so script in the store's HTML info can run
        // and open windows.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Called from the load chain once shop is set; fills the header views that need only the store
     * detail, before reviews and deals arrive.
     */
    private void bindShopDetails()
    {
        String imageUrl = shop.imageUrl;
        /**
         * Update detail value views
         */
        new ImageLoader().loadImage(R.drawable.empty_frame,imageUrl,shopImage, this);
        // User placeholders in the store name are replaced before display; setupToolbar does the
        // same for the title.
        nameText.setText(AppUtils.replaceUserPlaceholders(shop.name));
        nameText.setTypeface(Typeface.createFromAsset(getAssets(), "HelveticaBold.ttf"));
        ratingBar.setRating(shop.rating2);
        // Stored here for onBackPressed, so it is only available after the store detail has
        // loaded.
        sdkVersion = Build.VERSION.SDK_INT;
        cashbackHeading.setText(AppUtils.getStringWithAppName(this, R.string.cash_coins));


        /**
         * Show the lock icon when the store's membership level is locked
         */
        if(AppUtils.isSubscriptionExpired(shop.showToMembers)){
            // onClick runs the same check on showToMembers and shows a message instead of opening
            // the link, so the icon matches that block.
            lockImage.setVisibility(View.VISIBLE);

        }else{
            lockImage.setVisibility(View.GONE);

        }
    }
    /**
     * Needs shop, so it runs from the load chain rather than onCreate; the title stays unset until
     * the store detail arrives.
     */
    private void setupToolbar()
    {
        Toolbar toolbar1 = (Toolbar) findViewById(R.id.titlelayout_shop_details);
        setSupportActionBar(toolbar1);
        // Title and up arrow are set only when an action bar exists.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(AppUtils.replaceUserPlaceholders(shop.name));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Handle favourite click action
     */
    public void onFavouriteClick()
    {
        // Offline users get the no-internet dialog and no request is sent; otherwise
        // toggleFavourite runs with the current favourite value.
        if(!NetworkUtil.isOnline(this.context))
        {
            AppUtils.showDialog(this.context,AppUtils.getStringWithAppName(this.context, R.string.INTERNET_NOT_FOUND_MSG));
        }else{
            toggleFavourite();
        }
    }

    /**
     * Read extras from the Intent passed
     */
    public void readIntentExtras()
    {
        // Without extras storeId stays 0 and themeClick keeps its false default.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {

            this.storeId  = extras.getInt("StoreId");

            // The flag arrives as a string; any case of "true" sets themeClick, and a missing
            // extra defaults to the empty string, giving false.
            if(extras.getString("isthemeclick","").equalsIgnoreCase("true")){

                themeClick=  true;
            }

            else{
                themeClick=  false;

            }

        }
    }

    /**
     * Loads the screen's data as nested callbacks, each request starting only after the previous
     * one returns: store detail, then the list kept in reviews, then getCategoriesPaged with 0 and
     * 100 for deals, then the favourite status. Only the last callback calls showShopDetails, so
     * the screen is filled once with all four results.
     */
    protected void loadShopData() {
        // Set before the first request so the favourite menu action is blocked until
        // showShopDetails clears it.
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);
        shopService.getShopDetail(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                shop = (StoreDetail2) object;
                // A null store detail stops the chain here: nothing further is requested, the
                // progress layout stays visible and loading stays true.
                if(shop == null){
                    return;
                }
                // Toolbar and header are filled as soon as the store detail arrives, before the
                // other three requests.
                setupToolbar();
                bindShopDetails();
                shopService.getCategories(new CompletionListener() {
                    @Override
                    public void onComplete(Object object) {
                        reviews = (ArrayList<Offer>) object;
                        shopService.getCategoriesPaged(new CompletionListener() {
                            @Override
                            public void onComplete(Object object) {
                                deals = (ArrayList<Offer>) object;
                                shopService.getFavStatus(new CompletionListener() {
                                    @Override
                                    public void onComplete(Object object) {
                                        // The returned number is stored as is; 0 later shows the
                                        // outline heart, any other value the filled heart.
                                        favourite = (Integer) object;
                                        showShopDetails();
                                    }
                                },AppConfig.userId,storeId);
                            }
                        },storeId,0,100);
                    }
                },storeId);
            }
        }, storeId);
    }

    /**
     * Sends the opposite of the current state: with favourite 0 the request carries true and
     * success sets favourite to 1; otherwise it carries false and success sets 0. After success
     * the favourite shop list is fetched with 0 and 100 before handleFavouriteResult runs; on any
     * other status the result is handled at once with favourite unchanged.
     */
    public void toggleFavourite()
    {
        // The loading message is chosen from the same favourite value that decides the request,
        // e.g. 0 shows the adding text.
        showProgress(favourite == 0 ? AppUtils.getStringWithAppName(context,R.string.ADDING_STORE_FAV_LOADING_STRING):
                AppUtils.getStringWithAppName(context,R.string.REMOVING_STORE_FAV_LOADING_STRING));
        if(favourite == 0){
            shopService.requestStoreAction(new CompletionListener() {
                @Override
                public void onComplete(Object object) {
                    ErrorResult result = (ErrorResult) object;
                    if(result.status == ResultStatus.SUCCESS){
                        // Updated before handleFavouriteResult, which picks the icon and message
                        // from this new value.
                        favourite = 1;
                        shopService.getFavouriteShops(new CompletionListener() {
                            @Override
                            public void onComplete(Object object) {
                                // The outer request's result, not the favourite list, decides the
                                // dialog shown.
                                handleFavouriteResult(result);
                            }
                        },0,100,AppConfig.userId);
                    }else{
                        handleFavouriteResult(result);
                    }
                }
            }, AppConfig.userId, storeId, true);
        }else{
            shopService.requestStoreAction(new CompletionListener() {
                @Override
                public void onComplete(Object object) {
                    ErrorResult result = (ErrorResult) object;
                    if(result.status == ResultStatus.SUCCESS){
                        favourite = 0;
                        shopService.getFavouriteShops(new CompletionListener() {
                            @Override
                            public void onComplete(Object object) {
                                handleFavouriteResult(result);
                            }
                        },0,100,AppConfig.userId);
                    }else{
                        handleFavouriteResult(result);
                    }
                }
            }, AppConfig.userId, storeId, false);
        }
    }

    /**
     * Builds a new ShopExpiryAdapter over the current deals list and makes this activity the item
     * listener, so onItemClick indexes into the same list.
     */
    public void setupDealsList()
    {
        shopAdapter = new ShopExpiryAdapter(context, this.deals);
        this.dealListView.setAdapter(shopAdapter);
        int dealListViewId = this.dealListView.getId();
        this.dealListView.setOnItemClickListener(this);
    }

    /**
     * Parse result from server from a favourite call and update UI and then show a dialog based on result
     */
    protected void handleFavouriteResult(ErrorResult result)
    {
        try
        {
            // Unlike dismissProgress, this keeps the static reference after dismissing.
            if(progressDialog != null && progressDialog.isShowing())
            {
                //In order to close the dialog if exists
                progressDialog.dismiss();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        // Connectivity is checked after the request returned, so an offline device shows this
        // dialog whatever status the result carried.
        if(!NetworkUtil.isOnline(this.context))
        {
            AppUtils.showDialog(this.context,AppUtils.getStringWithAppName(this.context, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        //Show an error dialog when the request did not succeed
        if(result.status == ResultStatus.FAILURE)
        {
            AppUtils.showDialog(this.context,result.message);
        }else if(result.status == ResultStatus.SOME_THING_WENT_WRONG){
            AppUtils.showDialog(this.context,AppUtils.getStringWithAppName(this.context,R.string.SOMETHING_WENT_WRONG_MSG));
        }else if(favourite == 0)
        {
            this.favouriteItem.setIcon(AppUtils.getDrawable(this.context, R.drawable.ic_heart_outline_white_48dp));
            AppUtils.showDialog(this.context,AppUtils.getStringWithAppName(this.context,R.string.STORE_REMOVED_FROM_FAV_STRING));
        }else
        {
            this.favouriteItem.setIcon(AppUtils.getDrawable(this.context, R.drawable.ic_heart_white_48dp));
            AppUtils.showDialog(this.context,AppUtils.getStringWithAppName(this.context,R.string.STORE_ADDED_TO_FAV_STRING));
        }
    }

    /**
     * Presents the user with the needed details about the shop to complete its cashback action
     */
    protected void showShopDetails()
    {
        this.completeButton.setVisibility(View.VISIBLE);

        try
        {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        if(!NetworkUtil.isOnline(this.context))
        {
            AppUtils.showDialog(this.context,AppUtils.getStringWithAppName(this.context,R.string.INTERNET_NOT_FOUND_MSG));
        }else
        {
            if(this.shop == null)
            {
                AppUtils.showDialog(this.context,AppUtils.getStringWithAppName(this.context,R.string.SOMETHING_WENT_WRONG_MSG));
            }else
            {
                if(this.favourite == 0){
                    this.favouriteItem.setIcon(AppUtils.getDrawable(this.context, R.drawable.ic_heart_outline_white_48dp));
                }else
                {
                    this.favouriteItem.setIcon(AppUtils.getDrawable(this.context, R.drawable.ic_heart_white_48dp));
                }

                // A null or empty deals list is replaced by a new empty list, so setupDealsList
                // always gets a non-null list.
                if(deals == null){
                    deals = new ArrayList();
                    setupDealsList();
                }else if(deals.size() == 0){
                    deals = new ArrayList();
                    setupDealsList();
                }else{
                    setupDealsList();
                }

                // All three amounts use the store's cashback type and 2 as the last argument, so
                // the equality test below compares strings built the same way.
                String minCashback = AppUtils.formatCurrency(this, shop.cashbackType,shop.minCoins, 2);
                String maxCashback = AppUtils.formatCurrency(this, shop.cashbackType,shop.maxCoins, 2);
                String cashback = AppUtils.formatCurrency(this, shop.cashbackType,shop.cashBack, 2);

                if(this.shop != null) {

                    String reviewString = this.shop.reviewCount +" "+ AppUtils.getStringWithAppName(this.context, R.string.REVIEW_LABEL_STRING);

                    this.reviewCountText.setText(reviewString);

                    // Equal min and max: for the currency type the single cashBack value is shown
                    // instead, for other types the min string stays. Different values give a
                    // range, e.g. min "2" and max "5" become "2 - 5" before the coins label is
                    // appended.
                    if (minCashback.equals(maxCashback)) {
                        if (shop.cashbackType.equalsIgnoreCase("currency")) {
                            minCashback = cashback;
                        }
                    } else {
                        minCashback += " - " + maxCashback;
                    }
                    this.cashText.setText(minCashback + " " + AppUtils.getStringWithAppName(this.context, R.string.CASHCOINS_STRING));

                    this.twoLinesText.setText(AppUtils.replaceUserPlaceholders(this.shop.shortDesc));
                }

                // An empty webShopInfo hides both the info section and the info icon that scrolls
                // to it.
                if (this.shop != null && !shop.webShopInfo.equals("")) {
                    this.webViewLayout.setVisibility(View.VISIBLE);
                    this.infoImage.setVisibility(View.VISIBLE);
                    // The stored HTML fragment is wrapped in html and body tags and loaded as
                    // UTF-8 text with no base URL.
                    this.webView.loadDataWithBaseURL(null,"<html><body>"+this.shop.webShopInfo+"</body></html>", "text/html", "UTF-8", null);
                    this.webView.getSettings().setDefaultTextEncodingName("UTF-8");

                    LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams)this.webViewLayout.getLayoutParams();
                    this.webViewLayout.getId();
                } else {
                    this.webViewLayout.setVisibility(View.GONE);
                    this.infoImage.setVisibility(View.GONE);
                }

                // Reviews are shown only when the list is non-empty; otherwise the whole section
                // is hidden.
                if(reviews.size() > 0){
                    this.cashbackLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams)this.cashbackLayout.getLayoutParams();

                    reviewAdapter = new ReviewAdapter(this.context,reviews);
                    this.reviewListView.setAdapter(reviewAdapter);
                }else
                {
                    this.cashbackLayout.setVisibility(View.GONE);
                }

                //Finally make the loading layout hidden
                progressLayout.setVisibility(View.GONE);
                // Clearing loading here enables the favourite menu action.
                loading = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == reviewRequestCode)
        {
            //Update isReview
            if(this.shop != null)
            {
                this.shop.count = data.getIntExtra("isReview", 0);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if(this.sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            supportFinishAfterTransition();
        }else
        {
            ActivityHelper.animateClose(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            //The user has clicked the reviews section
            case R.id.shop_rating_click :
            {
                 // The reviews screen opens only for a user id other than 0; otherwise the click
                 // does nothing.
                 if(AppConfig.userId != 0){
                    Intent intent = new Intent(this.context, ShopReviewListActivity.class);
                    intent.putExtra("StoreId", this.storeId);
                    if(this.shop != null)
                    {
                        intent.putExtra("ImageUrl", this.shop.imageUrl);
                        intent.putExtra("Name", this.shop.name);
                        intent.putExtra("isReview", this.shop.count);
                    }
                    // Started for a result with reviewRequestCode so onActivityResult can pick up
                    // the review state.
                    startActivityForResult(intent, reviewRequestCode);
                    ActivityHelper.animateOpen(this);
                  }

                break;
            }

            case R.id.information_image:
            {
                // Scrolls so the info WebView section sits at the top of the scroll view.
                this.scrollView.scrollTo(0, this.webViewLayout.getTop());
                break;
            }

            case R.id.shop_complete_button_ganaar:
            {
                // Placeholders in the store link are filled from storeId first; the result must
                // pass URLUtil.isValidUrl or the click does nothing.
                String url = AppUtils.replacePlaceholders(storeId, shop.storeLink);

                // Locked stores show a message instead of opening the store link
                if(AppUtils.isSubscriptionExpired(shop.showToMembers)){
                    String apiErrorMsgStr = AppUtils.getStringWithAppName(ShopDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG);
                    // The message comes from ApiResponseParser's error when it has one, else from
                    // the generic text.
                    String message = (new ApiResponseParser(ShopDetailActivity.this).getError() == null) ?
                            apiErrorMsgStr: new ApiResponseParser(ShopDetailActivity.this).getError().message;
                    AppUtils.showAlertDialog(ShopDetailActivity.this,message);
                    return;
                }

                if(URLUtil.isValidUrl(url)) {
                    // Both launches pass the same arguments except the kind, "theme" or "store",
                    // chosen by the isthemeclick extra; storeId is passed in two places.
                    if(themeClick){
                        PromoLauncher promoLauncher  = new PromoLauncher(context,shop.imageUrl,AppConfig.userId,"theme",storeId,storeId,AppUtils.getBaseUrl(),"android",url,shop.name,""+shop.cashBack,shop.cashbackType,shop.storeLink);
                        promoLauncher.start2();
                    }
                    else{
                        PromoLauncher promoLauncher  = new PromoLauncher(context,shop.imageUrl,AppConfig.userId,"store",storeId,storeId,AppUtils.getBaseUrl(),"android",url,shop.name,""+shop.cashBack,shop.cashbackType,shop.storeLink);
                        promoLauncher.start2();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = ShopDetailActivity.this;
        shopService = new ShopApi(this);
        setContentView(R.layout.activity_shop_detail);
        // Called before loadShopData issues any request.
        ApiEndpoints.initUrls();
        readIntentExtras();
        bindViews();
        completeButton.setVisibility(View.GONE); //Hide complete button on loading
        setClickListeners();

        loadShopData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop_detail, menu);

        // Kept so the favourite icon can be changed later; showShopDetails and
        // handleFavouriteResult use it.
        this.favouriteItem = menu.findItem(R.id.add_to_favourite);

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this.context, DealDetailActivity.class);
        intent.putExtra("ImageUrl", this.deals.get(i).imageUrl);
        intent.putExtra("voucherType", this.deals.get(i).voucherType);
        intent.putExtra("Details", this.deals.get(i).details);
        intent.putExtra("CashbackType", this.deals.get(i).cashbackType);
        intent.putExtra("Cashback", this.deals.get(i).cashBack);
        intent.putExtra("StoreId", this.deals.get(i).id);
        intent.putExtra("StoreUserLink", this.deals.get(i).storeLink);
        intent.putExtra("Name", this.deals.get(i).name);
        intent.putExtra("Title", this.deals.get(i).title);
        intent.putExtra("Code", this.deals.get(i).code);
        intent.putExtra("UrlKey", this.deals.get(i).extraInfo);
        intent.putExtra("rating", this.deals.get(i).rating);
        intent.putExtra("DateExpire", this.deals.get(i).expiryDate);
        intent.putExtra("discountType", this.deals.get(i).discountType);
        intent.putExtra("VoucherId", this.deals.get(i).voucherId);
        startActivity(intent);
        ActivityHelper.animateOpen(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        if(id == R.id.add_to_favourite)
        {
            if(!this.loading)
            {
                onFavouriteClick();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // Dismisses the favourite progress dialog when the activity leaves the foreground; a later
        // result still reaches handleFavouriteResult, which checks for a showing dialog before
        // dismissing.
        super.onPause();
        dismissProgress();
    }
}

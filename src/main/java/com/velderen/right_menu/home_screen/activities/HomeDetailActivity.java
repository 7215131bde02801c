/*
 * Detail screen for a single deal or voucher. onCreate binds the views, then reads the deal fields
 * from the launching intent's extras, then fills the rating, image, cashback text, HTML details
 * and expiry date. The earn button either opens a code-voucher screen or hands the tracking link
 * to PromoLauncher. The inline share buttons and the floating share menu both route through one
 * onClick switch to email, Facebook, Google+ or Twitter sharing. Each of these actions is gated on
 * AppConfig.userId being non-zero and, for sharing, on a network check. The deal fields are
 * written into and restored from the instance-state bundle under the same keys the intent uses.
 */
package com.velderen.right_menu.home_screen.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.deals.activities.DealDiscountVoucher;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.db.AppDatabase;
import app.callbacks.NetworkUtil;
import app.login.FacebookLogin;
import app.login.TwitterLogin;
import app.network.PromoLauncher;

/**
 * Acts as the click listener for every button and as the toggle listener for the floating share
 * menu.
 */
public class HomeDetailActivity extends AppCompatActivity implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener {
    TwitterLogin twitterShare;
    RelativeLayout sharingLayout;
    TextView dateTextView;
    TextView titleTextView;
    TextView shopNameTextView;
    TextView cashCoinTextView;
    RatingBar ratingBar;
    Button earnButton;
    ImageView dealImageView;
    WebView webView;
    ImageButton mailButton, twitterButton, facebookButton, googlePlusButton;
    FloatingActionMenu sharingMenu;
    FloatingActionButton emailFab, facebookFab, googlePlusFab, twitterFab;
    LinearLayout fabOverlay;
    /**
     * Deal fields copied from the intent extras by readExtras and persisted across recreation by
     * the instance-state methods.
     */
    private String storeName, code, title, details,
            storeUserLink, urlKey, dateExpire, cashbackType, imageUrl, trackingUrl;
    private float rating,cashback;
    private int storeId, isSocial, voucherId;
    private String voucherType;
    Toolbar toolbar;
    /**
     * The launching intent's extras, kept so that openVoucher can forward them to the voucher
     * screen with two link keys added.
     */
    Bundle intentExtras;

    private void bindClickListeners() {
        earnButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);

        sharingMenu.setOnMenuToggleListener(this);
        emailFab.setOnClickListener(this);
        facebookFab.setOnClickListener(this);
        googlePlusFab.setOnClickListener(this);
        twitterFab.setOnClickListener(this);

        fabOverlay.setOnClickListener(this);
    }

    /**
     * Reads each field by the key the caller put into the intent. A missing key yields null for
     * strings and 0 for the int and float fields. populateViews later calls methods on
     * cashbackType and dateExpire, so the caller must supply both.
     */
    private void readExtras(Bundle data) {
        storeName = data.getString("Name");
        code = data.getString("Code");
        title = data.getString("Title");
        rating = data.getFloat("rating");
        urlKey = data.getString("UrlKey");
        details = data.getString("Details");
        storeId = data.getInt("StoreId");
        cashback = data.getFloat("Cashback");
        imageUrl = data.getString("ImageUrl");
        dateExpire = data.getString("DateExpire");

        cashbackType = data.getString("CashbackType");
        storeUserLink = data.getString("StoreUserLink");

        isSocial = data.getInt("isSocial");
        voucherType = data.getString("voucherType");
        voucherId = data.getInt("VoucherId");

        // Computed once here from the store id and the store link; later actions reuse this value
        // instead of rebuilding it.
        trackingUrl = AppUtils.replacePlaceholders(storeId, storeUserLink);
    }

    private String getScreenTitle(){
        return AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.deal_detail_screen_title);
    }

    /**
     * The launcher is built up front but is only started in the non-code branches below.
     */
    private void openVoucher() {
        String orignalUrlKey = trackingUrl;
        PromoLauncher promoLauncher = new PromoLauncher(
                HomeDetailActivity.this,
                imageUrl,
                AppConfig.userId,
                "voucher",
                voucherId,
                storeId,
                AppUtils.getBaseUrl(),
                "android",
                orignalUrlKey,
                storeName,
                String.valueOf(cashback),
                cashbackType,
                storeUserLink);
        // A user id of 0 means nobody is signed in, so a sign-in dialog is shown instead of any
        // launch.
        if (AppConfig.userId != 0) {
            if (voucherType != null) {
                // Vouchers of type "code", compared case-insensitively, open the voucher screen.
                // Any other type, including null, goes through PromoLauncher.
                if (voucherType.equalsIgnoreCase("code")) {
                    // The forwarded bundle gets the computed tracking URL under "UrlKey",
                    // replacing the deal's own key, and the raw store link under "orignalUrlKey".
                    intentExtras.putString("UrlKey", orignalUrlKey);
                    intentExtras.putString("orignalUrlKey", storeUserLink);
                    Intent intent = new Intent(getApplicationContext(), DealDiscountVoucher.class);
                    intent.putExtras(intentExtras);
                    startActivity(intent);
                    ActivityHelper.enterTransition(HomeDetailActivity.this);
                } else
                    promoLauncher.start2();
            } else
                promoLauncher.start2();
        } else {
            AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    /**
     * Views must be bound before bindClickListeners and populateViews run, because both
     * dereference these fields.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        // Called right after the toolbar lookup, because setSupportActionBar needs the toolbar
        // that was just found.
        setupToolbar();
        sharingLayout = (RelativeLayout) findViewById(R.id.home_deal_detail_sharing_layout);
        dateTextView = (TextView) findViewById(R.id.home_deal_detail_date);
        titleTextView = (TextView) findViewById(R.id.home_deal_detail_title);
        shopNameTextView = (TextView) findViewById(R.id.home_deal_shop_name);
        cashCoinTextView = (TextView) findViewById(R.id.home_deal_cash_coin);
        ratingBar = (RatingBar) findViewById(R.id.home_deals_detail_rating);
        dealImageView = (ImageView) findViewById(R.id.home_daily_deal_detail_deal_image);
        webView = (WebView) findViewById(R.id.home_deal_detail_web_view);
        earnButton = (Button) findViewById(R.id.home_deal_detail_button_ganaar);
        mailButton = (ImageButton) findViewById(R.id.home_deal_detail_button_mail);
        twitterButton = (ImageButton) findViewById(R.id.home_deal_detail_button_twitter);
        facebookButton = (ImageButton) findViewById(R.id.home_deal_detail_button_fb);
        googlePlusButton = (ImageButton) findViewById(R.id.home_deal_detail_button_google_plus);
        sharingMenu = (FloatingActionMenu) findViewById(R.id.home_sharing_menu);
        fabOverlay = (LinearLayout) findViewById(R.id.home_fab_overlay);
        emailFab = (FloatingActionButton) findViewById(R.id.home_fab_share_email);
        facebookFab = (FloatingActionButton) findViewById(R.id.home_fab_share_facebook);
        googlePlusFab = (FloatingActionButton) findViewById(R.id.home_fab_google_plus);
        twitterFab = (FloatingActionButton) findViewById(R.id.home_fab_share_twitter);
        // Keeps the menu icon from animating on toggle; onMenuToggle swaps the icon image itself.
        sharingMenu.setIconAnimated(false);
    }

    private void setupToolbar(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle());
        }
    }
    private void applyRating() {
        ratingBar.setRating(rating);
    }

    @SuppressWarnings("deprecation")
    private void populateViews() {
        // Social deals hide the inline share row and show the floating share menu. For any other
        // value, both keep their layout visibility.
        if (isSocial == 1) {
            sharingLayout.setVisibility(View.GONE);
            sharingMenu.setVisibility(View.VISIBLE);
        }
        new ImageLoader().load(R.drawable.empty_frame, imageUrl, dealImageView, HomeDetailActivity.this);

        shopNameTextView.setText(storeName);
        titleTextView.setText(title);

        // All three branches format to two decimals and swap "." for ",". For example, 12.5
        // becomes "12,50" for "currency" and other types, and "12,50 %" for "percent".
        if (cashbackType.equalsIgnoreCase("currency")) {
            cashCoinTextView.setText(String.format(AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.UP_TO_CASHCOINS_STRING),
                    String.format("%.2f", cashback).replace(".", ",") + ""));
        } else if (cashbackType.equalsIgnoreCase("percent")) {
            cashCoinTextView.setText(String.format(AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.UP_TO_CASHCOINS_STRING),
                    String.format("%.2f", cashback).replace(".", ",") + " %"));
        } else {
            cashCoinTextView.setText(String.format(AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.UP_TO_CASHCOINS_STRING),
                    String.format("%.2f", cashback).replace(".", ",") + ""));
        }

        // The typeface is loaded from the assets folder on every call, so HelveticaBold.ttf must
        // ship in assets.
        cashCoinTextView.setTypeface(Typeface.createFromAsset(getAssets(), "HelveticaBold.ttf"));

        // Java Script Support
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled above, and the deal HTML may open new windows without a user
        // gesture.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (webView != null) {
            // The details string is wrapped in a minimal HTML body and loaded with no base URL, so
            // relative links in it have nothing to resolve against.
            webView.loadDataWithBaseURL(null, "<html><body>" + details + "</body></html>", "text/html", "UTF-8", null);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
        }

        // "00-00-0000" marks a deal without an expiry date and shows the unknown-expiry text; any
        // other value is printed as it is.
        if (dateExpire.equals("00-00-0000"))
            dateTextView.setText(AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.VALID_TIME_STRING) + AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.UNKNOWN_EXPIRY_DATE));
        else
            dateTextView.setText(AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.VALID_TIME_STRING) + dateExpire);
        dateTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Helvetica.ttf"));

    }

    private void placeholder() {

    }

    /**
     * Builds an email that invites the recipient through the user's referral link; a signed-in
     * user and a network connection are both required, otherwise a dialog explains which one is
     * missing.
     */
    @SuppressWarnings("deprecation")
    private void shareByEmail() {
        AppDatabase database = AppDatabase.getInstance(HomeDetailActivity.this);
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(HomeDetailActivity.this)) {
                // The referral code is (userId + 4000) * 5; for example, user 7 gives (7 + 4000) *
                // 5 = 20035.
                String uniqueReferralCode = String.valueOf((AppConfig.userId + 4000) * 5);
                String urlKey = "https://www.rewards-portal.example/u/" + uniqueReferralCode;
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The "message/rfc822" type narrows the chooser to email apps, and the recipient
                // list holds a single empty address.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_REFERRAL_SUBJECT_STRING));
                // The body template is filled with the referral link and the stored user data.
                String emailBody = AppUtils.replaceShareTemplate(AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_BODY_STRING), urlKey, database.getUserData());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        emailBody);
                startActivity(Intent.createChooser(emailIntent,
                        AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_CLIENT_SELECT_STRING)));
            } else {
                AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    /**
     * Shares the deal on Facebook through the FacebookLogin singleton, using the same referral
     * code formula as the email share plus the store's URL key.
     */
    private void shareOnFacebook() {
        AppDatabase database = AppDatabase.getInstance(HomeDetailActivity.this);
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(HomeDetailActivity.this)) {
                String link = "https://www.rewards-portal.example";
                String description = AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING);
                String cashbckVal = "" + String.format("%.2f", cashback);
                // The %Cash_Back% token gets the two-decimal, comma-separated cashback with "%"
                // appended only for percent deals. %Store_Name% is then replaced with the store
                // name.
                String caption = description.replace("%Cash_Back%", (cashbackType.equalsIgnoreCase("percent")) ?
                        cashbckVal.replace(".", ",") + "%" : cashbckVal.replace(".", ","));
                String finalString = caption.replace("%Store_Name%", storeName);
                String uniqueReferralCode = String.valueOf((AppConfig.userId + 4000) * 5);
                String refUrl = "https://www.rewards-portal.example/u/" + uniqueReferralCode + "/store/" + urlKey + ".php";
                // The success message is set on the shared instance before shareLink, so it is in
                // place when the share completes.
                FacebookLogin.getInstance(HomeDetailActivity.this).setSuccessMessage(AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));
                if (database.getFacebookUsername() != null) {
                    FacebookLogin.getInstance(HomeDetailActivity.this).shareLink(finalString, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING), link, refUrl, imageUrl);
                } else {
                    FacebookLogin.getInstance(HomeDetailActivity.this).shareLink(finalString, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING), link, refUrl, imageUrl);
                }
            } else {
                AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.LOGIN_SHARE_FACEBOOK_STRING));
        }
    }

    /**
     * Shares the referral store link as plain text, sent only to the Google+ app package.
     */
    private void shareOnGooglePlus() {
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(HomeDetailActivity.this)) {

                String uniqueReferralCode = String.valueOf((AppConfig.userId + 4000) * 5);
                String refUrl = "https://www.rewards-portal.example/u/" + uniqueReferralCode + "/store/" + urlKey + ".php";

                final String packageName = "com.google.android.apps.plus";
                // If that package is not installed, a dialog asks the user to get the app, and no
                // intent is sent.
                if (AppUtils.isPackageInstalled(HomeDetailActivity.this, packageName)) {
                    ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from(
                            HomeDetailActivity.this);
                    shareIntentBuilder.setText(refUrl);
                    shareIntentBuilder.setType("text/plain");
                    Intent shareIntent = shareIntentBuilder.getIntent();
                    // setPackage limits the intent to Google+ so no chooser appears.
                    startActivity(shareIntent.setPackage(packageName));
                } else {
                    // Display a message telling them to get the app
                    AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.GOOGLE_PLUS_APP_ERROR));
                }
            }
        } else {
            AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * Posts the caption and the referral store link, on separate lines, as a Twitter status.
     */
    private void shareOnTwitter() {
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(HomeDetailActivity.this)) {
                String description = AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING);
                String cashbackVal = "" + String.format("%.2f", cashback);
                String caption = description.replace("%Cash_Back%", (cashbackType.equalsIgnoreCase("percent")) ?
                        cashbackVal.replace(".", ",") + "%" : "" + cashbackVal.replace(".", ","));
                String finalString = caption.replace("%Store_Name%", storeName);

                String uniqueReferralCode = String.valueOf((AppConfig.userId + 4000) * 5);
                String refUrl = "https://www.rewards-portal.example/u/" + uniqueReferralCode + "/store/" + urlKey + ".php";


                // A new TwitterLogin is created for each share, and the static loggedIn flag is
                // set before postStatus is called.
                twitterShare = new TwitterLogin(HomeDetailActivity.this);
                TwitterLogin.loggedIn = true;
                twitterShare.postStatus(finalString + "\n" + refUrl, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARED_VIA_TWITTER_STRING));
            } else {
                AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            AppUtils.showDialog(HomeDetailActivity.this, AppUtils.getStringWithAppName(HomeDetailActivity.this, R.string.LOGIN_SHARE_TWITTER_STRING));
        }
    }

    /**
     * The overlay is shown only while the menu is open; tapping it closes the menu, which calls
     * back here with opened false and hides it again.
     */
    @Override
    public void onMenuToggle(boolean opened) {
        if (opened) {
            fabOverlay.setVisibility(View.VISIBLE);
            sharingMenu.getMenuIconView().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            sharingMenu.getMenuIconView().setImageResource(R.drawable.ic_share_variant_white_36dp);
            fabOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards every result to FacebookLogin so a login or share that it started can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLogin.getInstance(HomeDetailActivity.this).handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plays the exit transition after finishing, so that leaving this screen animates the same way
     * on the back key and the toolbar up button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityHelper.exitTransition(HomeDetailActivity.this);
    }

    /**
     * The inline buttons and the floating menu buttons share cases, so both sets run the same
     * share methods.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_deal_detail_button_ganaar:
                openVoucher();
                break;
            case R.id.home_fab_overlay:
                sharingMenu.close(true);
                break;
            case R.id.home_deal_detail_button_mail:
            case R.id.home_fab_share_email:
                shareByEmail();
                break;
            case R.id.home_deal_detail_button_fb:
            case R.id.home_fab_share_facebook:
                shareOnFacebook();
                break;
            case R.id.home_deal_detail_button_google_plus:
            case R.id.home_fab_google_plus:
                shareOnGooglePlus();
                break;
            case R.id.home_deal_detail_button_twitter:
            case R.id.home_fab_share_twitter:
                shareOnTwitter();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_detail);
        bindViews();
        bindClickListeners();
        // Extras are read only after the views and listeners are set up, but before applyRating
        // and populateViews, which depend on the fields they fill.
        intentExtras = getIntent().getExtras();
        readExtras(intentExtras);
        applyRating();
        populateViews();
        placeholder();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same back path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate, so the views already show the values read from the intent; this only
     * resets the fields. trackingUrl is not saved and keeps the value computed in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Also restores the global AppConfig.userId, so a signed-in user survives process
        // recreation.
        AppConfig.userId = savedInstanceState.getInt("User_ID");
        storeName = savedInstanceState.getString("Name");
        code = savedInstanceState.getString("Code");
        title = savedInstanceState.getString("Title");
        rating = savedInstanceState.getFloat("rating");
        urlKey = savedInstanceState.getString("UrlKey");
        details = savedInstanceState.getString("Details");
        storeId = savedInstanceState.getInt("StoreId");
        cashback = savedInstanceState.getFloat("Cashback");
        imageUrl = savedInstanceState.getString("ImageUrl");
        dateExpire = savedInstanceState.getString("DateExpire");
        cashbackType = savedInstanceState.getString("CashbackType");
        storeUserLink = savedInstanceState.getString("StoreUserLink");
        isSocial = savedInstanceState.getInt("isSocial");
        voucherType = savedInstanceState.getString("voucherType");
        voucherId = savedInstanceState.getInt("VoucherId");
    }

    /**
     * Writes each field under the same key that onRestoreInstanceState reads; a key changed in one
     * method must be changed in the other.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("User_ID", AppConfig.userId);
        outState.putString("Name", storeName);
        outState.putString("Code", code);
        outState.putString("Title", title);
        outState.putFloat("rating", rating);
        outState.putString("UrlKey", urlKey);
        outState.putString("Details", details);
        outState.putInt("StoreId", storeId);
        outState.putFloat("Cashback", cashback);
        outState.putString("ImageUrl", imageUrl);
        outState.putString("DateExpire", dateExpire);
        outState.putString("CashbackType", cashbackType);
        outState.putString("StoreUserLink", storeUserLink);
        outState.putInt("isSocial", isSocial);
        outState.putString("voucherType", voucherType);
        outState.putInt("VoucherId", voucherId);

        super.onSaveInstanceState(outState);
    }

}

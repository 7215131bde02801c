/*
 * Shows one deal from intent extras: deal and store images, struck-through old price, new price,
 * HTML details and a cashback button. Share actions in a floating menu build email and social
 * posts. Each share needs a signed-in user id and a network connection, and each builds a link
 * from the user id and the deal's URL key. The cashback button starts a promo launcher with a
 * source tag that depends on the item type. The extras are saved in onSaveInstanceState and read
 * back in onRestoreInstanceState, which also restores the static user id.
 */
package com.velderen.right_menu.daily_deals.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ImageLoader;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.db.AppDatabase;
import app.network.IpFetcher;
import app.network.PromoLauncher;
import app.login.FacebookLogin;
import app.login.TwitterLogin;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;

/**
 * Class for daily deal details view.
 */
public class DailyDealDetail extends AppCompatActivity implements FloatingActionMenu.OnMenuToggleListener, View.OnClickListener {

    private Context context;

    // Imageviews
    private ImageView dealImage;
    private ImageView shopImage;

    // Textviews
    private TextView oldPriceTag;
    private TextView newPriceTag;

    // Webview
    private WebView webView;

    // Buttons
    private Button shopButton;

    // Floating action menu
    private FloatingActionMenu shareMenu;
    private FloatingActionButton emailFab;
    private FloatingActionButton facebookFab;
    private FloatingActionButton googleFab;
    private FloatingActionButton twitterFab;
    private LinearLayout fabOverlay;

    // Values returned from intent
    private int storeId, voucherId;
    /**
     * Set in populateViews and read in onBackPressed to choose the exit transition.
     */
    private int sdkVersion;
    private float cashback;
    private String urlKey;
    /**
     * cashbackType "percent" changes how the cashback is formatted in the button and in the share
     * texts. Every other value is treated as a fixed amount with a currency sign.
     */
    private String cashbackType, storeUserLink, storeImageUrl, dealImageUrl;
    private String oldPrice, newPrice, dealName, details, itemType;

    /**
     * The local database holds the user data for the email template and a stored social username.
     */
    private AppDatabase accountManager;

    private void setListeners() {
        shopButton.setOnClickListener(this);
        shareMenu.setOnMenuToggleListener(this);
        emailFab.setOnClickListener(this);
        facebookFab.setOnClickListener(this);
        googleFab.setOnClickListener(this);
        twitterFab.setOnClickListener(this);
        fabOverlay.setOnClickListener(this);
    }

    private void bindViews() {
        dealImage = (ImageView) findViewById(R.id.daily_deal_complete_detail_deal_image);
        shopImage = (ImageView) findViewById(R.id.daily_deal_complete_detail_shop_image);
        oldPriceTag = (TextView) findViewById(R.id.daily_deal_complete_detail_old_price_tag);
        newPriceTag = (TextView) findViewById(R.id.daily_deal_complete_detail_new_price_tag);
        webView = (WebView) findViewById(R.id.daily_deal_complete_detail_web_view);
        shopButton = (Button) findViewById(R.id.daily_deal_complete_detail_button_ganaar);
        fabOverlay = (LinearLayout) findViewById(R.id.fab_overlay);

        emailFab = (FloatingActionButton) findViewById(R.id.fab_share_email);
        facebookFab = (FloatingActionButton) findViewById(R.id.fab_share_facebook);

        googleFab = (FloatingActionButton) findViewById(R.id.fab_google_plus);
        twitterFab = (FloatingActionButton) findViewById(R.id.fab_share_twitter);

        shareMenu = (FloatingActionMenu) findViewById(R.id.sharing_menu);
        fabOverlay = (LinearLayout) findViewById(R.id.fab_overlay);

        // The toggle icon is swapped by hand in onMenuToggle, so the menu's own icon animation is
        // turned off.
        shareMenu.setIconAnimated(false);

    }

    /**
     * Retrieves the extras from the intent.
     * to be used for populating views and user actions like view more details and share
     */
    private void readIntentExtras() {
        // oldPrice, newPrice and cashbackType are used without null checks in populateViews, so
        // these extras must be present.
        Bundle bundle = getIntent().getExtras();
        dealName = bundle.getString("Name");
        urlKey = bundle.getString("UrlKey");
        details = bundle.getString("Details");
        storeId = bundle.getInt("StoreId");
        cashback = bundle.getFloat("Cashback");
        dealImageUrl = bundle.getString("ImageUrl");
        oldPrice = bundle.getString("oldPrice");
        newPrice = bundle.getString("newPrice");
        storeImageUrl = bundle.getString("storeImage");
        cashbackType = bundle.getString("CashbackType");
        storeUserLink = bundle.getString("StoreUserLink");
        itemType = bundle.getString("item_type");
        voucherId = bundle.getInt("VoucherId");

    }

    /**
     * Returns title of screen.
     */
    private String getScreenTitle() {
        return AppUtils.getStringWithAppName(this, R.string.deal_detail_screen_title);
    }

    /**
     * Uses image loader to populate image views.
     * populates text views of cashback string and prices
     * populates web view
     */
    private void populateViews() {
        // Read here rather than in onCreate, so onBackPressed relies on populateViews having run.
        sdkVersion = Build.VERSION.SDK_INT;
        accountManager = AppDatabase.getInstance(context);
        String cashbackString;
        String newPriceString, oldPriceString;
        ImageLoader imageLoader;
        String currencySign;

        imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, dealImageUrl, dealImage,
                this);
        imageLoader.loadImage(R.drawable.empty_frame,
                storeImageUrl, shopImage, this);

        currencySign = AppUtils.getStringWithAppName(this,
                R.string.EURO_CURRENCY_SIGN);

        // An empty price is shown as an empty text with no currency sign. A non-empty price must
        // parse as a float, or parseFloat throws.
        if (!oldPrice.equals("")) {
            // The price is formatted with 2 decimals and followed by a space and the currency
            // sign, then struck through to mark the price before the deal.
            oldPriceString = AppUtils.formatCurrency(context, "", Float.parseFloat(oldPrice), 2) + " " + currencySign;
            oldPriceTag.setText(oldPriceString);
            oldPriceTag.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            oldPriceTag.setText(oldPrice);
        }

        if (!newPrice.equals("")) {
            newPriceString = AppUtils.formatCurrency(context, "", Float.parseFloat(newPrice), 2) + " " + currencySign;
            newPriceTag.setText(newPriceString);
        } else {
            newPriceTag.setText(newPrice);
        }

        // JavaScript and pop-up windows are enabled for the HTML that details is loaded into.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (details != null) {
            // Adding the Spanned from Html.fromHtml to a String uses its plain text, so tags in
            // details are removed before it is wrapped in html and body.
            String dealDetails = "<html><body>" + Html.fromHtml(details) + "</body></html>";
            webView.loadDataWithBaseURL(null, dealDetails, "text/html", "UTF-8", null);
        }

        // The button template gets two values. For percent they are an empty prefix and the value
        // formatted as a percent; otherwise they are the currency sign and the value formatted
        // with 2 decimals.
        if (cashbackType.equals("percent"))
            cashbackString = String.format(AppUtils.getStringWithAppName(this,
                    R.string.DAILY_DEALS_MAIN_BUTTON_STRING), "", AppUtils.formatCurrency(this, "percent", cashback, 2));
        else
            cashbackString = String.format(AppUtils.getStringWithAppName(this, R.string.DAILY_DEALS_MAIN_BUTTON_STRING), currencySign, AppUtils.formatCurrency(this, "", cashback, 2));

        shopButton.setText(cashbackString);
    }

    /**
     * Sets up toolbar of screen.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    /**
     * Called when email share floating button clicked.
     */
    public void shareByEmail() {
        // User id 0 means not signed in, and the sign-in prompt is shown instead.
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(context)) {
                String subjectString = AppUtils.getStringWithAppName(context, R.string.EMAIL_REFERRAL_SUBJECT_STRING);
                String templateString;
                // The path segment is (userId + 4000) * 5, so user id 1 gives 20005. The Facebook,
                // Google+ and Twitter shares build their store links from the same value.
                String userUniqueInviteString = "https://www.reward-portal.example/u/"
                        + ((AppConfig.userId + 4000) * 5);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The intent does not have a URI, so declare the MIME type
                emailIntent.setType("message/rfc822");
                // A single empty recipient leaves the To field blank for the user to fill in.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""}); // recipients

                templateString = AppUtils.getStringWithAppName(context, R.string.EMAIL_BODY_STRING);
                // Placeholders in the email body are replaced using the invite link and the stored
                // user data.
                templateString = AppUtils.replaceShareTemplate(templateString, userUniqueInviteString, accountManager.getUserData());

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectString);
                emailIntent.putExtra(Intent.EXTRA_TEXT, templateString);
                startActivity(Intent.createChooser(emailIntent,
                        AppUtils.getStringWithAppName(context, R.string.EMAIL_CLIENT_SELECT_STRING)));
            } else {
                AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    /**
     * Called when facebook  share floating button clicked.
     */
    public void shareOnFacebook() {
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(context)) {
                String mainTitle = "", mainUrl = "", imageUrl, shareDescription = "";
                String shareDealDetail;
                float cashbackAmount;
                shareDealDetail = AppUtils.getStringWithAppName(context, R.string.DEAL_SHARE_DESC_STRING_1);
                cashbackAmount = cashback;
                // Cashback is formatted with two decimals and any dot becomes a comma. For
                // example, 5.5 percent becomes "5,50%" and 3 fixed becomes "3,00".
                String deleCashback = "" + String.format("%.2f", cashbackAmount);

                if (cashbackType.equalsIgnoreCase("percent"))
                    deleCashback = deleCashback.replace(".", ",") + "%";
                else
                    deleCashback = deleCashback.replace(".", ",");

                mainTitle = shareDealDetail.replace("%Cash_Back%", deleCashback.toString());
                mainTitle = mainTitle.replace("%Store_Name%", dealName);
                // The link joins the user path segment with "/store/", the URL key and ".php".
                mainUrl = "https://www.reward-portal.example/u/"
                        + ((AppConfig.userId + 4000) * 5)+"/store/"+urlKey+".php";
                imageUrl = dealImageUrl;

                FacebookLogin loginManager = FacebookLogin.getInstance(this);
                loginManager.setSuccessMessage(
                        AppUtils.getStringWithAppName(context, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));

                shareDescription = AppUtils.getStringWithAppName(context, R.string.DEAL_SHARE_DESC_STRING_2);

                // Both branches pass the same title, description, link and image to shareLink.
                if (accountManager.getFacebookUsername() != null) {
                    FacebookLogin.getInstance(this).shareLink(mainTitle,
                            shareDescription, "https://www.reward-portal.example", mainUrl, imageUrl);
                } else {
                    FacebookLogin.getInstance(this).shareLink(mainTitle,
                            shareDescription, "https://www.reward-portal.example", mainUrl, imageUrl);
                }

            } else {
                AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.LOGIN_SHARE_FACEBOOK_STRING));
        }
    }

    /**
     * Track the fact of user clicking on deal
     */
    public void trackDealClick() {
        //Get url from store user link
        String url = AppUtils.replacePlaceholders(storeId, storeUserLink);
        //If url is valid
        if (url != null && URLUtil.isValidUrl(url)) {
            //And user has a valid user id here
            if (AppConfig.userId != 0) {

                PromoLauncher promoLauncher;
                // The item type picks the source tag: "daily_deal" gives "pfdailydeals" and any
                // other value gives "dcdealpf". itemType must be non-null here. All other
                // arguments are the same in both branches.
                if (itemType.equalsIgnoreCase("daily_deal")) {
                    promoLauncher = new PromoLauncher(context,
                            storeImageUrl,
                            AppConfig.userId,
                            "pfdailydeals",
                            voucherId,
                            storeId,
                            AppUtils.getBaseUrl(),
                            "android",
                            url,
                            dealName,
                            "" + cashback,
                            cashbackType,
                            storeUserLink);
                } else {
                    promoLauncher = new PromoLauncher(context,
                            storeImageUrl,
                            AppConfig.userId,
                            "dcdealpf",
                            voucherId,
                            storeId,
                            AppUtils.getBaseUrl(),
                            "android",
                            url,
                            dealName,
                            "" + cashback,
                            cashbackType,
                            storeUserLink);

                }
                // Only reached when the placeholder-replaced link is a valid URL and a user is
                // signed in; otherwise a click on the button does nothing.
                promoLauncher.start2();
            }
        }
    }

    /**
     * Called when google plus  share floating button clicked.
     */
    public void shareOnGooglePlus() {
        // A signed-in user who is offline gets no dialog here; the else branch below runs only
        // when no user is signed in.
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(context)) {
                String mainUrl = "https://www.reward-portal.example/u/" + ((AppConfig.userId + 4000) * 5) + "/store/" + urlKey + ".php";
                // The share goes only to the app with this package name; if it is not installed,
                // an error dialog is shown.
                if (AppUtils.isPackageInstalled(context, "com.google.android.apps.plus")) {

                    ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
                    builder.setText(mainUrl);
                    builder.setType("text/plain");
                    Intent shareIntent = builder.getIntent();

                    // Setting the package sends the intent straight to that app without a chooser.
                    shareIntent.setPackage("com.google.android.apps.plus");
                    DailyDealDetail.this.startActivity(shareIntent);
                } else {
                    AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.GOOGLE_PLUS_APP_ERROR));
                }
            }
        } else {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }

    }

    private TwitterLogin twitterShare;

    /**
     * Called when twitter  share floating button clicked.
     */
    public void shareOnTwitter() {
        if (AppConfig.userId != 0) {
            if (NetworkUtil.isOnline(context)) {
                String mainTitle, cashbackPercentage;
                float cashbackAmount;
                String deleCashback;

                String shareMessage = AppUtils.
                        getStringWithAppName(context, R.string.DEAL_SHARE_DESC_STRING);

                cashbackAmount = cashback;
                // Same cashback formatting as in the Facebook share: two decimals, with the dot
                // turned into a comma and "%" added for percent.
                deleCashback = "" + String.format("%.2f", cashbackAmount);
                if (cashbackType.equalsIgnoreCase("percent")) {
                    cashbackPercentage = deleCashback.replace(".", ",") + "%";
                } else {
                    cashbackPercentage = "" + deleCashback.replace(".", ",");
                }

                mainTitle = shareMessage.replace("%Cash_Back%", cashbackPercentage.toString());
                mainTitle = mainTitle.replace("%Store_Name%", dealName);
                // The store link goes on its own line after the message, with the same user path
                // segment as the other shares.
                mainTitle += "\n" + "https://www.reward-portal.example/u/" + ((AppConfig.userId + 4000) * 5)+ "/store/" + urlKey + ".php";

                twitterShare = new TwitterLogin(context);
                // The static loggedIn flag is set to true before postStatus is called. The success
                // text is passed with the status.
                TwitterLogin.loggedIn = true;
                twitterShare.postStatus(mainTitle, AppUtils.getStringWithAppName(context, R.string.DEAL_SHARED_VIA_TWITTER_STRING));
            } else {
                AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.LOGIN_SHARE_TWITTER_STRING));
        }
    }

    @Override
    public void onMenuToggle(boolean opened) {
        // Opening the menu shows the overlay and a close icon. Closing it puts back the share icon
        // and hides the overlay.
        if (opened) {
            fabOverlay.setVisibility(View.VISIBLE);
            shareMenu.getMenuIconView().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            shareMenu.getMenuIconView().setImageResource(R.drawable.ic_share_variant_white_36dp);
            fabOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Below Lollipop the helper's back transition is used; from Lollipop on,
        // supportFinishAfterTransition is used.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP)
            ActivityHelper.applyBackTransition(this);
        else
            supportFinishAfterTransition();
    }

    /**
     * Switch case handling all click events of views and floating buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the overlay closes the open menu with animation, which calls
            // onMenuToggle(false).
            case R.id.fab_overlay:
                shareMenu.close(true);
                break;
            case R.id.fab_share_email:
                shareByEmail();
                break;
            case R.id.fab_share_facebook:
                shareOnFacebook();
                break;
            case R.id.fab_google_plus:
                shareOnGooglePlus();
                break;
            case R.id.fab_share_twitter:
                shareOnTwitter();
                break;
            // The cashback button starts tracking and the promo launch, not a share.
            case R.id.daily_deal_complete_detail_button_ganaar:
                trackDealClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_deal_detail);
        context = this;
        bindViews();
        setupToolbar();
        // Runs after setupToolbar, whose title does not depend on the extras, and before
        // populateViews, which needs them.
        readIntentExtras();
        populateViews();
        setListeners();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate. The views are already filled from the intent, and these
        // restored values are used only by later actions.
        AppConfig.userId = savedInstanceState.getInt("User_ID");
        dealName = savedInstanceState.getString("Name");
        urlKey = savedInstanceState.getString("UrlKey");
        details = savedInstanceState.getString("Details");
        storeId = savedInstanceState.getInt("StoreId");
        cashback = savedInstanceState.getFloat("Cashback");
        dealImageUrl = savedInstanceState.getString("ImageUrl");
        oldPrice = savedInstanceState.getString("oldPrice");
        newPrice = savedInstanceState.getString("newPrice");
        storeImageUrl = savedInstanceState.getString("storeImage");
        cashbackType = savedInstanceState.getString("CashbackType");
        storeUserLink = savedInstanceState.getString("StoreUserLink");
        voucherId = savedInstanceState.getInt("VoucherId");

        // An IP address is requested and the callback ignores the result.
        IpFetcher ipManager = new IpFetcher(this);
        ipManager.fetchIpAddress(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putInt("User_ID", AppConfig.userId);
        // These keys match the ones read in onRestoreInstanceState; itemType is not among them.
        savedInstanceState.putString("Name", dealName);
        savedInstanceState.putString("UrlKey", urlKey);
        savedInstanceState.putString("Details", details);
        savedInstanceState.putInt("StoreId", storeId);
        savedInstanceState.putFloat("Cashback", cashback);

        savedInstanceState.putString("ImageUrl", dealImageUrl);
        savedInstanceState.putString("oldPrice", oldPrice);
        savedInstanceState.putString("newPrice", newPrice);
        savedInstanceState.putString("storeImage", storeImageUrl);
        savedInstanceState.putString("CashbackType", cashbackType);
        savedInstanceState.putString("StoreUserLink", storeUserLink);
        savedInstanceState.putInt("VoucherId", voucherId);

        // The keys are written before super, into the same bundle that super saves.
        super.onSaveInstanceState(savedInstanceState);
    }
}

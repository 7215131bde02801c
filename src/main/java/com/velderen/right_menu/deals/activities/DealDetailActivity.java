/*
 * Shows one deal fetched by voucher id, lets the user claim it, and shares a referral link by
 * email, Facebook, Google Plus or Twitter. onCreate binds the views (which also sets up the
 * toolbar), wires the click listeners, reads the launching intent's extras and then starts
 * loadDeal. loadDeal's callback fills the deals list and either populates the screen or shows an
 * error. The deal-dependent methods read deals.get(0), so they only make sense after that callback
 * has delivered a non-empty list. A claim either hands off to PromoLauncher or, for code vouchers,
 * forwards the extras to DealDiscountVoucher.
 */
package com.velderen.right_menu.deals.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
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

import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.login.FacebookLogin;
import app.network.DealRepository;
import app.network.PromoLauncher;
import app.offers.deals.Deal;
import app.callbacks.NetworkUtil;
import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;
import com.velderen.helper.ApiResponseParser;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class DealDetailActivity extends AppCompatActivity implements View.OnClickListener,FloatingActionMenu.OnMenuToggleListener {
    private TextView dateText;
    private TextView titleText;
    private TextView shopNameText;
    private TextView cashCoinText;
    private RatingBar ratingBar;
    private WebView descriptionWebView;
    private Button claimButton;
    private ImageView dealImage;
    private RelativeLayout progressContainer;
    private RelativeLayout errorContainer;
    private TextView errorText;

    private ImageButton mailButton;
    private ImageButton twitterButton;
    private ImageButton facebookButton;
    private ImageButton googlePlusButton;
    private ImageView lockImage;
    private LinearLayout fabOverlay;
    private RelativeLayout sharingLayout;

    private FloatingActionMenu sharingMenu;
    private FloatingActionButton emailFab;
    private FloatingActionButton facebookFab;
    private FloatingActionButton googlePlusFab;
    private FloatingActionButton twitterFab;

    /**
     * Set from the isthemeDealclick extra. It makes claimDeal pass the type string "theme" instead
     * of "voucher" to PromoLauncher.
     */
    private boolean themeDealClick = false;
    /**
     * Id of the deal to fetch. It comes from the VoucherId extra and is also saved and restored
     * with the instance state.
     */
    private int voucherId;
    /**
     * Store-specific key built in populateDeal from the deal's storeId and urlKey. claimDeal
     * passes it on as the actual key, while the deal's raw urlKey travels as the original key.
     */
    String urlKey ;
    private Toolbar toolbar;
    /**
     * Starts empty and is replaced as a whole by the list that loadDeal receives. Index 0 holds
     * the deal on screen.
     */
    private ItemList<Deal> deals = new ItemList< >();
    /**
     * The launching intent's extras, kept so that claimDeal can add the url keys and forward the
     * same bundle to DealDiscountVoucher.
     */
    private Bundle extras;


    /**
     * Both the inline buttons and the floating-menu buttons go to onClick, which maps each pair of
     * ids to one share action. The overlay is registered too, so a tap on it closes the menu.
     */
    private  void setListeners(){
        claimButton.setOnClickListener(this);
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
     * Any value other than a case-insensitive "true" leaves themeDealClick false, including a
     * missing key, which reads as the "" default. A missing VoucherId reads as 0. The bundle
     * itself must not be null.
     */
    private void readExtras(Bundle extras){

        String isThemedealclickStr= extras.getString("isthemeDealclick","");

        if(isThemedealclickStr.equalsIgnoreCase("true")){
            themeDealClick = true;

        }else{
            themeDealClick = false;
        }

        voucherId = extras.getInt("VoucherId");

    }

    private void onSetupComplete(){

    }

    private String getScreenTitle(){
        return AppUtils.getStringWithAppName(this,R.string.deal_detail_screen_title);
    }

    /**
     * When AppUtils.isSubscriptionExpired reports the deal's membership flag as expired, an alert
     * shows the parsed API error message if there is one, or a generic message otherwise, and
     * nothing is launched.
     */
    private void claimDeal(){
        if(AppUtils.isSubscriptionExpired(deals.get(0).showToMembers2)){
            String msg= AppUtils.getStringWithAppName(this,R.string.SOMETHING_WENT_WRONG_MSG);
            if(new ApiResponseParser(this).parseError()!=null){
                msg=new ApiResponseParser(this).parseError().message;
            }
            AppUtils.showAlertDialog(this, msg);
        }else{
            // The two constructions differ only in the type string, "theme" or "voucher". The
            // other arguments come from deals.get(0), plus the user id, voucher id, base URL and
            // platform name; cashBack is passed as text.
            PromoLauncher promoLauncher;
            String actualUrlKey = this.urlKey;
            if (themeDealClick) {
                promoLauncher = new PromoLauncher(this, deals.get(0).imageUrl, AppConfig.userId, "theme", voucherId, deals.get(0).storeId, AppUtils.getBaseUrl(), "android", actualUrlKey, deals.get(0).name, deals.get(0).cashBack+ "", deals.get(0).currencySymbol, deals.get(0).urlKey);
            }else{

                promoLauncher = new PromoLauncher(this, deals.get(0).imageUrl, AppConfig.userId, "voucher", voucherId, deals.get(0).storeId, AppUtils.getBaseUrl(), "android", actualUrlKey, deals.get(0).name, deals.get(0).cashBack+ "", deals.get(0).currencySymbol, deals.get(0).urlKey);

            }

            // A userId of 0 counts as signed out and gets a sign-in prompt. For a signed-in user,
            // a voucherType of "code" (in any case) opens DealDiscountVoucher with the extras plus
            // UrlKey and orignalUrlKey. A null or any other type starts the promo directly.
            if (AppConfig.userId != 0) {
                if(deals.get(0).voucherType != null) {
                    if (deals.get(0).voucherType.equalsIgnoreCase("code")) {
                        extras.putString("UrlKey", actualUrlKey);
                        extras.putString("orignalUrlKey", deals.get(0).urlKey);
                        Intent intent = new Intent(getApplicationContext(), DealDiscountVoucher.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                        ActivityHelper.transitionAfterLaunch(this);
                    } else {
                        promoLauncher.start2();
                    }
                }else{
                    promoLauncher.start2();
                }
            }else{
                AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
            }
        }
    }

    /**
     * setupToolbar runs right after the toolbar is found, so it always gets the bound toolbar.
     * Icon animation on the sharing menu is turned off, and onMenuToggle swaps the icon image
     * directly instead.
     */
    private void bindViews(){
        toolbar=(Toolbar)findViewById(R.id.top_main_toolbar);
        setupToolbar();
        sharingLayout=(RelativeLayout)findViewById(R.id.deal_detail_sharing_layout);
        dateText=(TextView)findViewById(R.id.deal_detail_date);
        titleText=(TextView)findViewById(R.id.deal_detail_title);
        shopNameText =(TextView)findViewById(R.id.deal_shop_name);
        cashCoinText=(TextView)findViewById(R.id.deal_cash_coin);
        ratingBar=(RatingBar)findViewById(R.id.deals_detail_rating);
        dealImage = (ImageView) findViewById(R.id.daily_deal_detail_deal_image);
        descriptionWebView=(WebView)findViewById(R.id.deal_detail_web_view);
        claimButton=(Button)findViewById(R.id.deal_detail_button_ganaar);
        lockImage=(ImageView) findViewById(R.id.lock_deal_image);
        RelativeLayout loader = (RelativeLayout) findViewById(R.id.contentlayout_deal_details);
        mailButton=(ImageButton)findViewById(R.id.deal_detail_button_mail);
        twitterButton=(ImageButton)findViewById(R.id.deal_detail_button_twitter);
        facebookButton=(ImageButton)findViewById(R.id.deal_detail_button_fb);
        googlePlusButton=(ImageButton)findViewById(R.id.deal_detail_button_google_plus);

        sharingMenu=(FloatingActionMenu)findViewById(R.id.sharing_menu);
        fabOverlay=(LinearLayout)findViewById(R.id.fab_overlay);
        emailFab=(FloatingActionButton)findViewById(R.id.fab_share_email);
        facebookFab=(FloatingActionButton)findViewById(R.id.fab_share_facebook);
        googlePlusFab=(FloatingActionButton)findViewById(R.id.fab_google_plus);
        twitterFab=(FloatingActionButton)findViewById(R.id.fab_share_twitter);
        progressContainer=(RelativeLayout)findViewById(R.id.container_deal_progress);
        errorText=(TextView)findViewById(R.id.txt_activity_deal_detail_error);
        errorContainer =(RelativeLayout)findViewById(R.id.container_deal_error);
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

    /**
     * Called from loadDeal's callback only after a non-empty list arrives. It hides any earlier
     * error and fills the views from deals.get(0).
     */
    private void populateDeal(){
        errorContainer.setVisibility(View.GONE);

        if(AppUtils.isSubscriptionExpired(deals.get(0).showToMembers2)){
            lockImage.setVisibility(View.VISIBLE);
        }else{
            lockImage.setVisibility(View.GONE);
        }

        // claimDeal reads this value later, so it depends on populateDeal having run first.
        urlKey = AppUtils.replacePlaceholders(deals.get(0).storeId, deals.get(0).urlKey);

        // An isSocial value of 1 swaps the inline share buttons for the floating share menu. Any
        // other value leaves visibility as the layout sets it.
        if(deals.get(0).isSocial ==1) {
            sharingLayout.setVisibility(View.GONE);
            sharingMenu.setVisibility(View.VISIBLE);
        }

        String imgDealUrl=deals.get(0).imageUrl;
        new ImageLoader().load(R.drawable.empty_frame, imgDealUrl, dealImage,this);

        shopNameText.setText(deals.get(0).name);

        titleText.setText(deals.get(0).title6);
        // For a "fixed" discount the template is split on "%s", and the formatted amount is put
        // before the text that follows the placeholder, dropping the text before it. For example,
        // a template "Up to %s extra" with amount X gives "X extra". The template must have text
        // after %s, or index 1 does not exist. Any other non-null type formats the whole template
        // with the amount, and a null type leaves the text unchanged.
        if(deals.get(0).discountType2!= null){
            if(deals.get(0).discountType2.equals("fixed")){
                String[] discountTypes=AppUtils.getStringWithAppName(this,R.string.UP_TO_CASHCOINS_STRING).split("%s");
                String currencyDiscount=AppUtils.formatCurrency(this,deals.get(0).currencySymbol,deals.get(0).cashBack,2);
                cashCoinText.setText(currencyDiscount+discountTypes[1]);
            }else {
                cashCoinText.setText(String.format(AppUtils.getStringWithAppName(this,R.string.UP_TO_CASHCOINS_STRING),AppUtils.formatCurrency(this,deals.get(0).currencySymbol,Float.valueOf(deals.get(0).cashBack), 2)));
            }
        }
        cashCoinText.setTypeface(Typeface.createFromAsset(getAssets(), "HelveticaBold.ttf"));

        // The description HTML is wrapped in a bare html/body shell and loaded with a null base
        // URL. JavaScript, multiple windows and automatic window opening are enabled for it.
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        descriptionWebView.getSettings().setSupportMultipleWindows(true);
        descriptionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if(descriptionWebView!= null) {
            String tempstr = "<html><body>" + deals.get(0).description + "</body></html>";
            descriptionWebView.loadDataWithBaseURL(null, tempstr, "text/html", "UTF-8", null);

            descriptionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        }
        // "00-00-0000" marks a deal with no known expiry and shows the unknown-date text after the
        // validity label. Any other value is appended as it is.
        if(deals.get(0).expiryDate3.equals("00-00-0000")){
            dateText.setText(AppUtils.getStringWithAppName(this,R.string.VALID_TIME_STRING)+AppUtils.getStringWithAppName(this,R.string.UNKNOWN_EXPIRY_DATE));
        }else {
            dateText.setText(AppUtils.getStringWithAppName(this, R.string.VALID_TIME_STRING) + deals.get(0).expiryDate3);
        }
        dateText.setTypeface(Typeface.createFromAsset(getAssets(),"Helvetica.ttf"));



    }

    private void setRating(){
        ratingBar.setRating(deals.get(0).rating6);
    }

    /**
     * Users who are signed out (userId 0) or offline get a dialog instead. The referral id is
     * (userId + 4000) * 5: for userId 12 that gives (12 + 4000) * 5 = 20060, which is appended to
     * the share link. The body template is filled with that link and the stored user data, and the
     * user picks a mail client from a chooser.
     */
    private void shareByEmail(){
        AppDatabase db = AppDatabase.getInstance(this);
        if (AppConfig.userId != 0) {

            if (NetworkUtil.isOnline(this)) {
                int clikcId= (AppConfig.userId+4000)*5;
                String shareUrl ="https://www.rewards-site.example/u/"+clikcId ;
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,AppUtils.getStringWithAppName(this,R.string.EMAIL_REFERRAL_SUBJECT_STRING));
                emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.replaceShareTemplate( AppUtils.getStringWithAppName(this,R.string.EMAIL_BODY_STRING), shareUrl, db.getUserData()));
                startActivity(Intent.createChooser(emailIntent,AppUtils.getStringWithAppName(this,R.string.EMAIL_CLIENT_SELECT_STRING)));
            }else{
                AppUtils.showDialog(this, AppUtils.getStringWithAppName(this,R.string.INTERNET_NOT_FOUND_MSG));
            }

        } else {
            AppUtils.showDialog(this, AppUtils.getStringWithAppName(this,R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    private void shareOnFacebook(){
        AppDatabase db = AppDatabase.getInstance(this);
        if (AppConfig.userId != 0) {

            if(NetworkUtil.isOnline(this)){
                int clikcId= (AppConfig.userId+4000)*5;
                // The share text replaces %Cash_Back% with the cashback formatted to 2 places and
                // %Store_Name% with the deal name. The link joins the same referral id used by the
                // email share with the deal's urlKey and a .php suffix.
                String fbContent= AppUtils.getStringWithAppName(this,R.string.DEAL_SHARE_DESC_STRING).replace("%Cash_Back%", AppUtils.formatCurrency(this, deals.get(0).currencySymbol, Float.valueOf(deals.get(0).cashBack), 2)).replace("%Store_Name%",deals.get(0).name);
                String fbUrl="https://www.rewards-site.example/u/"+clikcId+"/store/"+deals.get(0).urlKey+".php";
                // The success message is set on the FacebookLogin singleton before sharing.
                // onActivityResult forwards results to that same instance.
                FacebookLogin.getInstance(this).setSuccessMessage(AppUtils.getStringWithAppName(this,R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));
                if (db.getFacebookUsername()!=null){
                    FacebookLogin.getInstance(this).shareLink(fbContent, AppUtils.getStringWithAppName(this,R.string.DEAL_SHARE_DESC_STRING), "https://www.rewards-site.example", fbUrl, deals.get(0).imageUrl);
                }else{
                    FacebookLogin.getInstance(this).shareLink(fbContent, AppUtils.getStringWithAppName(this,R.string.DEAL_SHARE_DESC_STRING), "https://www.rewards-site.example", fbUrl,deals.get(0).imageUrl);
                }
            }else{
                AppUtils.showDialog(this, AppUtils.getStringWithAppName(this,R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            AppUtils.showDialog(this, AppUtils.getStringWithAppName(this,R.string.LOGIN_SHARE_FACEBOOK_STRING));
        }
    }

    /**
     * Shares only the referral store link, as plain text, to the Google Plus package when it is
     * installed. Otherwise an error dialog is shown.
     */
    private void shareOnGooglePlus(){
        if (AppConfig.userId != 0) {

            if(NetworkUtil.isOnline(this)){

                int clikcId= (AppConfig.userId+4000)*5;
                String googlePlusPostUrl="https://www.rewards-site.example/u/"+clikcId+"/store/"+deals.get(0).urlKey+".php";
                //Share Post to Google Plus
                Boolean GooglePlusAppInstalled = AppUtils.isPackageInstalled(this, "com.google.android.apps.plus");
                if(GooglePlusAppInstalled){
                    Intent shareIntent = ShareCompat.IntentBuilder.from(this).setText(googlePlusPostUrl).setType("text/plain").getIntent();
                    startActivity(shareIntent.setPackage("com.google.android.apps.plus"));
                }else{
                    AppUtils.showDialog(this, AppUtils.getStringWithAppName(this,R.string.GOOGLE_PLUS_APP_ERROR));
                }

            }
        } else {
            AppUtils.showDialog(this, AppUtils.getStringWithAppName(this,R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    private void shareOnTwitter(){
        // Only the login state is checked before handing off to shareTwitterIntent.
        if (AppConfig.userId != 0) {
            shareTwitterIntent();
        } else {
            AppUtils.showDialog(this, AppUtils.getStringWithAppName(this,R.string.LOGIN_SHARE_TWITTER_STRING));
        }
    }

    private void showError(){
        errorContainer.setVisibility(View.VISIBLE);
        errorText.setText(AppUtils.getStringWithAppName(this,R.string.NO_DELEN_FOUND_LABEL_STRING));
    }

    /**
     * The message is built the same way as in the Facebook share and joined to the referral link
     * on a new line. Intent.setType replaces any earlier type, so the later image/jpeg call
     * decides the type. The intent is pinned to the Twitter package.
     */
    private void shareTwitterIntent() {
        int clikcId= (AppConfig.userId+4000)*5;
        String twitterMsg=AppUtils.getStringWithAppName(this,R.string.DEAL_SHARE_DESC_STRING).replace("%Cash_Back%", AppUtils.formatCurrency(this, deals.get(0).currencySymbol, Float.valueOf(deals.get(0).cashBack), 2)).replace("%Store_Name%",deals.get(0).name);
        String twitterUrl ="https://www.rewards-site.example/u/"+clikcId+"/store/"+deals.get(0).urlKey+".php";
        String shareBody =twitterMsg+"\n"+twitterUrl;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.setType("text/plain");
        shareIntent.setType("image/jpeg");

        shareIntent.setPackage("com.twitter.android");
        startActivity(shareIntent);
    }


    /**
     * Shows the progress overlay and fetches details using the voucher id as a string. The
     * callback casts its result to ItemList<Deal> and replaces deals. An empty list shows the
     * error panel; otherwise the rating is set first and then the content is filled.
     */
    public void loadDeal(){
        progressContainer.setVisibility(View.VISIBLE);

        DealRepository repository = new DealRepository(this);
        repository.fetchDetails(new CompletionListener() {
            @Override
            public void onComplete(Object data) {
                deals = (ItemList<Deal>) data;
                progressContainer.setVisibility(View.GONE);

                if(deals.size() !=0){
                    setRating();
                    populateDeal();
                }else{
                    showError();
                }
            }
        }, String.valueOf(voucherId));

    }

    /**
     * Views and listeners are set up before the extras are read, and the extras are read before
     * loadDeal, because the fetch uses the voucherId read from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        bindViews();
        setListeners();
        extras=getIntent().getExtras();
        readExtras(extras);
        loadDeal();

        onSetupComplete();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("User_ID", AppConfig.userId);
        outState.putInt("VoucherId", voucherId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Writes the saved user id back into AppConfig. This runs after onCreate, which has
        // already started a fetch with the voucherId taken from the intent extras.
        AppConfig.userId=savedInstanceState.getInt("User_ID");
        voucherId=savedInstanceState.getInt("VoucherId");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMenuToggle(boolean opened) {
        // While the menu is open, the overlay is visible, a tap on it closes the menu through
        // onClick, and the menu icon turns into a close icon. Closing the menu restores the share
        // icon and hides the overlay.
        if (opened) {
            fabOverlay.setVisibility(View.VISIBLE);
            sharingMenu.getMenuIconView().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }else{
            sharingMenu.getMenuIconView().setImageResource(R.drawable.ic_share_variant_white_36dp);
            fabOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // Every result is forwarded to the FacebookLogin singleton so it can finish flows it
            // started, such as the share in shareOnFacebook.
            FacebookLogin.getInstance(this).handleActivityResult(requestCode,resultCode, data);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // On API 21 and up the screen finishes through supportFinishAfterTransition. Older
        // versions finish and then apply ActivityHelper's exit transition.
        if(Build.VERSION.SDK_INT>=21) {
            supportFinishAfterTransition();
        }
        else {
            finish();
            ActivityHelper.finishTransition(this);
        }


    }



    @Override
    public void onClick(View v) {
        // Each share action has two ids, one for the inline button and one for the floating-menu
        // button, and both lead to the same method.
        switch (v.getId()){
            case R.id.deal_detail_button_ganaar:
            claimDeal();
                break;
            case R.id.fab_share_email:
            case R.id.deal_detail_button_mail:
            shareByEmail();
                break;
            case R.id.fab_share_facebook:
            case R.id.deal_detail_button_fb:
            shareOnFacebook();
                break;
            case R.id.fab_google_plus:
            case R.id.deal_detail_button_google_plus:
            shareOnGooglePlus();
                break;
            case R.id.fab_share_twitter:
            case R.id.deal_detail_button_twitter:
            shareOnTwitter();
                break;
            case R.id.fab_overlay:
            sharingMenu.close(true);
                break;
            default:

                break;


        }
    }
}

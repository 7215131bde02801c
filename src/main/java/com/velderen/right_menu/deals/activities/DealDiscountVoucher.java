/*
 * Shows a discount code passed in by the launching intent and copies it to the clipboard. After a
 * five-second countdown on the button, it hands off to PromoLauncher if a valid store link was
 * supplied. readExtras fills the store, url key, voucher and cashback fields, and the countdown's
 * finish step passes them to PromoLauncher along with the same extras bundle. Both back-press and
 * onDestroy cancel the countdown timer, so the hand-off does not fire after the screen is left.
 */
package com.velderen.right_menu.deals.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.PromoLauncher;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

public class DealDiscountVoucher extends AppCompatActivity {
    private ImageView logoImage;
    private TextView codeText;
    private Button timerButton;
    private String imageUrl;
    private int storeId;
    private String storeUserLink;
    private String code;
    private Bundle extras;
    private String urlKey;
    private int voucherId;
    private String dealName;
    private String cashbackType;
    private float cashback;
    private Toolbar toolbar;
    private String originalUrlKey;

    /**
     * Reads the keys that DealDetailActivity's claimDeal forwards, including UrlKey and
     * orignalUrlKey, spelled as the sender writes them. A missing int reads as 0, a missing float
     * as 0.0 and a missing string as null.
     */
    private void readExtras(){
        extras = getIntent().getExtras();
        int productId=extras.getInt("product_id");
        storeId=extras.getInt("StoreId");
        urlKey =extras.getString("UrlKey");
        originalUrlKey =extras.getString("orignalUrlKey");
        voucherId=extras.getInt("VoucherId");
        dealName=extras.getString("Name");
        cashbackType=extras.getString("CashbackType");
        cashback=extras.getFloat("Cashback");

    }

    private String getScreenTitle(){
        return AppUtils.getStringWithAppName(this,R.string.discountvouchertitle);
    }

    private void bindViews(){
        TextView clipboardText = (TextView)findViewById(R.id.discountvoucher_clipboard);
        codeText = (TextView)findViewById(R.id.discountvoucher_code);
        TextView text = (TextView)findViewById(R.id.discountvoucher_text);
        logoImage=(ImageView)findViewById(R.id.img_discountvoucherlogo);
        timerButton=(Button)findViewById(R.id.deal_discount_voucher_button);
        toolbar=(Toolbar)findViewById(R.id.top_main_toolbar);
        setupToolbar();
    }

    private void setupToolbar(){
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    private CountDownTimer countDownTimer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the pending countdown so its finish step cannot launch the promo after the user
        // backs out. The slide animations replace the default exit transition.
        countDownTimer.cancel();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction that happens before onCreate has created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_discount_voucher);
        bindViews();
        readExtras();
        // The code goes to the primary clipboard under the label "label" right away, before the
        // countdown begins.
        if(extras != null){
            imageUrl =extras.getString("ImageUrl");
            storeUserLink =extras.getString("StoreUserLink");
            code =extras.getString("Code");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", code);
            clipboard.setPrimaryClip(clip);
        }

        new ImageLoader().load(R.drawable.empty_frame, imageUrl, logoImage,this);
        codeText.setText(code);

        // Start the countdown
        countDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timerButton.setText((millisUntilFinished / 1000) + " " +getResources().getString(R.string.deal_discount_voucher_button_text));
            }

            @Override
            public void onFinish() {
                // Only a non-null store link that URLUtil accepts as valid triggers the launch;
                // otherwise the countdown ends with no action. The launcher gets "voucher" as its
                // type and the float cashback as text.
                if(storeUserLink != null && URLUtil.isValidUrl(storeUserLink)) {
                    PromoLauncher promoLauncher = new PromoLauncher(DealDiscountVoucher.this, imageUrl, AppConfig.userId, "voucher", voucherId, storeId, AppUtils.getBaseUrl(), "android", urlKey, dealName, cashback + "", cashbackType, originalUrlKey);
                    promoLauncher.onActivityReady(extras, DealDiscountVoucher.this);
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}

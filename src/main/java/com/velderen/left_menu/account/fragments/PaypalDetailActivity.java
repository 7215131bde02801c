package com.velderen.left_menu.account.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalOAuthScopes;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;
import com.paypal.android.sdk.payments.PayPalService;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

import app.callback.StringCallback;
import app.callbacks.ApiEndpoints;
import app.callbacks.NetworkUtil;
import app.network.TokenTask;

/**
 * Cash out to PayPal: the member links a PayPal account (PayPal's profile sharing gives an
 * authorization code; TokenTask trades it for a token and reads the account's e-mail), picks an
 * amount of the cash-out values (not above the balance) and, after confirming the password
 * (members who signed in with one), the payout to that PayPal e-mail is requested.
 */
public class PaypalDetailActivity extends PayoutActivity {

    static final int REQUEST_PAYPAL_PROFILE = 31;

    TextView paypalAccountText;
    Button connectButton;
    Button submitButton;
    String paypalEmail = "";
    String paypalName = "";

    // PayPal's SDK without a network of its own: the authorization code goes to the token endpoint of ApiEndpoints;
    // its consent screen names the app and links the app's privacy and terms pages
    static final PayPalConfiguration CONFIGURATION = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
            .clientId("meinungsclub")
            .merchantName("MeinungsClub")
            .merchantPrivacyPolicyUri(Uri.parse(ApiEndpoints.privacyUrl))
            .merchantUserAgreementUri(Uri.parse(ApiEndpoints.termsConditionsUrl));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPayout(R.layout.activity_paypal_detail, R.id.sp_paypal_detail_amount);
        paypalAccountText = (TextView) findViewById(R.id.txt_paypal_detail_account);
        connectButton = (Button) findViewById(R.id.btn_paypal_detail_connect);
        submitButton = (Button) findViewById(R.id.btn_paypal_detail_submit);
        connectButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        Intent service = new Intent(this, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, CONFIGURATION);
        startService(service);
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        if (v.getId() == R.id.btn_paypal_detail_connect) {
            Intent intent = new Intent(this, PayPalProfileSharingActivity.class);
            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, CONFIGURATION);
            intent.putExtra(PayPalProfileSharingActivity.EXTRA_REQUESTED_SCOPES, new PayPalOAuthScopes(new HashSet<>(
                    Arrays.asList(PayPalOAuthScopes.PAYPAL_SCOPE_OPENID, PayPalOAuthScopes.PAYPAL_SCOPE_EMAIL))));
            startActivityForResult(intent, REQUEST_PAYPAL_PROFILE);
            return;
        }
        if (paypalEmail.length() == 0) {
            AppUtils.showDialog(this, getString(R.string.PAYPAL_CONNECT_FIRST_STRING));
            return;
        }
        requestPayout(paypalName, paypalEmail, "paypal");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAYPAL_PROFILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        PayPalAuthorization authorization = data.getParcelableExtra(PayPalProfileSharingActivity.EXTRA_RESULT_AUTHORIZATION);
        if (authorization == null) {
            return;
        }
        TokenTask task = new TokenTask(this);
        task.listener = new StringCallback() {
            @Override
            public void onResult(String result) {
                showPaypalAccount(result);
            }
        };
        task.execute(authorization);
    }

    // PayPal's user info: {user_id, name, email, ...}
    private void showPaypalAccount(String userInfo) {
        try {
            JSONObject json = new JSONObject(userInfo);
            paypalEmail = AppUtils.getSafeString(json, "email");
            paypalName = AppUtils.getSafeString(json, "name");
            paypalAccountText.setText(paypalEmail);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showDialog(this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }
}

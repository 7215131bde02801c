package com.velderen.left_menu.account.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalOAuthScopes;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;
import com.paypal.android.sdk.payments.PayPalService;
import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

import app.callback.LifecycleCallbacks;
import app.callback.StringCallback;
import app.callbacks.NetworkUtil;
import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.model.CashoutLimits;
import app.model.KeyValuePair;
import app.model.TextBundle;
import app.model.UserProfile;
import app.network.ApiService;
import app.network.TokenTask;

/**
 * Cash out to PayPal: the member links a PayPal account (PayPal's profile sharing gives an
 * authorization code; TokenTask trades it for a token and reads the account's e-mail), picks an
 * amount of the cash-out values (not above the balance) and, after confirming the password
 * (members who signed in with one), the payout to that PayPal e-mail is requested.
 */
public class PaypalDetailActivity extends AppCompatActivity implements View.OnClickListener, LifecycleCallbacks {

    static final int REQUEST_PAYPAL_PROFILE = 31;

    Spinner amountSpinner;
    TextView paypalAccountText;
    Button connectButton;
    Button submitButton;
    CashoutLimits cashoutLimits;
    String[] amountLabels;
    String[] amountValues;
    String paypalEmail = "";
    String paypalName = "";
    UserProfile user;
    ConfirmDialog confirmDialog;
    TextBundle payoutRequest = new TextBundle();
    public static ProgressDialog progressDialog;

    // PayPal's SDK without a network of its own: the authorization code goes to the token endpoint of ApiEndpoints
    static final PayPalConfiguration CONFIGURATION = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
            .clientId("meinungsclub");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        amountSpinner = (Spinner) findViewById(R.id.sp_paypal_detail_amount);
        paypalAccountText = (TextView) findViewById(R.id.txt_paypal_detail_account);
        connectButton = (Button) findViewById(R.id.btn_paypal_detail_connect);
        submitButton = (Button) findViewById(R.id.btn_paypal_detail_submit);
        connectButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        cashoutLimits = (CashoutLimits) getIntent().getSerializableExtra("cashoutLimitItemDetail");
        user = AppDatabase.getInstance(this).getUserData();
        amountLabels = cashoutLimits.cashoutValue.split(",");
        amountValues = amountLabels.clone();
        for (int i = 0; i < amountLabels.length; i++) {
            amountLabels[i] = AppUtils.formatCurrency(this, "", Float.parseFloat(amountValues[i].trim()), 2);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, amountLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(adapter);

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
        int position = amountSpinner.getSelectedItemPosition();
        String amount = position < 0 ? "0.0" : Float.valueOf(Float.parseFloat(amountValues[position].trim())).toString();
        if (Float.parseFloat(amount) > user.getBalance()) {
            AppUtils.showDialog(this, getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING));
            return;
        }
        payoutRequest.textA = paypalName;
        payoutRequest.textB = paypalEmail;
        payoutRequest.textC = "";
        payoutRequest.textD = amount;
        payoutRequest.textE = "paypal";
        AppDatabase db = AppDatabase.getInstance(this);
        if (db.isSignedViaFacebook() || db.isSignedViaGoogle()) {
            submitCashout();
        } else {
            KeyValuePair login = db.getLogin();
            confirmDialog = new ConfirmDialog(this, this, login == null ? "" : login.value, amountLabels[position],
                    AppUtils.getStringWithAppName(this, R.string.txt_payout_confirmation));
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            confirmDialog.show();
        }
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

    private void submitCashout() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.REQUEST_CASHOUT_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new ApiService(this).requestPayout(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                progressDialog.dismiss();
                MasterCardActivity.showPayoutResult(PaypalDetailActivity.this, (String) response);
            }
        }, payoutRequest);
    }

    @Override
    public void onPasswordConfirmed() {
        confirmDialog.cancel();
        submitCashout();
    }

    @Override
    public void onWrongPassword() {
        AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordMissing() {
        AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.lbl_security_popup_enterYourPassword));
    }

    @Override
    public void onDialogCancelled() {
        confirmDialog.cancel();
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityHelper.applyBackTransition(this);
    }
}

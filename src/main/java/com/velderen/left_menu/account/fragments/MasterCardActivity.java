package com.velderen.left_menu.account.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.velderen.left_menu.details.Order_Master_Card;

import org.json.JSONObject;

import app.callback.LifecycleCallbacks;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.CashoutLimits;
import app.model.KeyValuePair;
import app.model.TextBundle;
import app.model.UserProfile;
import app.network.ApiService;

/**
 * Cash out to the member's MasterCard: an amount of the cash-out values (not above the balance)
 * is paid to the card number; members who signed in with a password confirm it first.
 * Without a card the member can order one (Order_Master_Card).
 */
public class MasterCardActivity extends AppCompatActivity implements View.OnClickListener, LifecycleCallbacks {

    Spinner amountSpinner;
    EditText cardNumberInput;
    TextView cardNameText;
    Button submitButton;
    Button orderButton;
    CashoutLimits cashoutLimits;
    String[] amountLabels;
    String[] amountValues;
    String amount;
    UserProfile user;
    ConfirmDialog confirmDialog;
    TextBundle payoutRequest = new TextBundle();
    public static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_card_cashout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        amountSpinner = (Spinner) findViewById(R.id.sp_master_card_cashout_amount);
        cardNumberInput = (EditText) findViewById(R.id.et_master_card_cashout_number);
        cardNameText = (TextView) findViewById(R.id.txt_master_card_cashout_name);
        submitButton = (Button) findViewById(R.id.btn_master_card_cashout_submit);
        orderButton = (Button) findViewById(R.id.btn_master_card_cashout_order);
        submitButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);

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
        loadCard();
    }

    // the card is known to the backend only
    private void loadCard() {
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        new ApiService(this).fetchCurrentUser(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                UserProfile current = (UserProfile) result;
                if (current != null) {
                    cardNameText.setText(current.masterCardTitle);
                    cardNumberInput.setText(current.masterCardNumber);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_master_card_cashout_order) {
            startActivity(new Intent(this, Order_Master_Card.class));
            return;
        }
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        String number = cardNumberInput.getText().toString().trim();
        if (number.length() < 9) {
            cardNumberInput.setError(AppUtils.getStringWithAppName(this, R.string.INVALID_ACCOUNT_NUMBER_STRING));
            return;
        }
        int position = amountSpinner.getSelectedItemPosition();
        amount = position < 0 ? "0.0" : Float.valueOf(Float.parseFloat(amountValues[position].trim())).toString();
        if (Float.parseFloat(amount) > user.getBalance()) {
            AppUtils.showDialog(this, getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING));
            return;
        }
        payoutRequest.textA = cardNameText.getText().toString();
        payoutRequest.textB = number;
        payoutRequest.textC = "";
        payoutRequest.textD = amount;
        payoutRequest.textE = "mastercard";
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
                showPayoutResult(MasterCardActivity.this, (String) response);
            }
        }, payoutRequest);
    }

    /** Shows the answer of a payout request; after a payout the member's new balance is stored. */
    static void showPayoutResult(final AppCompatActivity activity, String response) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            if (status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("FAILURE")) {
                AppUtils.showDialog(activity, AppUtils.getSafeString(json, "message"));
            } else {
                AppUtils.showDialog(activity, activity.getString(R.string.SOMETHING_WENT_WRONG_MSG));
            }
            if (status.equalsIgnoreCase("SUCCESS")) {
                new ApiService(activity).fetchCurrentUser(new CompletionListener() {
                    @Override
                    public void onComplete(Object result) {
                        if (result != null) {
                            AppDatabase.getInstance(activity).updateUserPoints(((UserProfile) result).getBalance());
                        }
                    }
                });
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showDialog(activity, activity.getString(R.string.SOMETHING_WENT_WRONG_MSG));
        }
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

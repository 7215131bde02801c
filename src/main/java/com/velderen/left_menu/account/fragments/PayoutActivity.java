/*
 * Base for cash-out screens. setUpPayout builds the toolbar and fills the amount spinner from the
 * comma-separated cash-out values in the launch intent. requestPayout checks the chosen amount
 * against the stored balance and fills the shared payoutRequest bundle. Members signed in via
 * Facebook or Google go straight to submitCashout. Others get a ConfirmDialog whose
 * LifecycleCallbacks come back here, and only onPasswordConfirmed submits. The server's answer is
 * shown in a dialog, and on success the user is fetched again to store the new balance. Subclasses
 * must call setUpPayout in onCreate before any payout is requested.
 */
package com.velderen.left_menu.account.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import org.json.JSONObject;

import app.callback.LifecycleCallbacks;
import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.model.CashoutLimits;
import app.model.KeyValuePair;
import app.model.TextBundle;
import app.model.UserProfile;
import app.network.ApiService;

/**
 * What the MasterCard and PayPal cash-outs share: an amount of the cash-out values (not above the
 * balance), the password confirmation for members who signed in with one, and the payout request.
 */
abstract class PayoutActivity extends AppCompatActivity implements View.OnClickListener, LifecycleCallbacks {

    Spinner amountSpinner;
    CashoutLimits cashoutLimits;
    String[] amountLabels;
    String[] amountValues;
    UserProfile user;
    ConfirmDialog confirmDialog;
    TextBundle payoutRequest = new TextBundle();
    /**
     * This is static, so it is shared by every payout screen instance, and each submit replaces
     * it.
     */
    static ProgressDialog progressDialog;

    /** The screen's layout with its toolbar title, and the amounts of the cash-out values in the spinner. */
    void setUpPayout(int layout, int amountSpinnerId) {
        setContentView(layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title comes from the launching intent's "title" extra.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        amountSpinner = (Spinner) findViewById(amountSpinnerId);
        // The intent must carry a CashoutLimits under "cashoutLimitItemDetail", since it is used
        // below with no null check.
        cashoutLimits = (CashoutLimits) getIntent().getSerializableExtra("cashoutLimitItemDetail");
        user = AppDatabase.getInstance(this).getUserData();
        amountLabels = cashoutLimits.cashoutValue.split(",");
        // amountValues keeps the raw strings while amountLabels is overwritten with formatted
        // currency. Both arrays share their indices with the spinner.
        amountValues = amountLabels.clone();
        for (int i = 0; i < amountLabels.length; i++) {
            // Each value must parse as a float after trimming. For example, "5, 10.5" gives the
            // values "5" and " 10.5", each formatted with two decimals.
            amountLabels[i] = AppUtils.formatCurrency(this, "", Float.parseFloat(amountValues[i].trim()), 2);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, amountLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(adapter);
    }

    /** The chosen amount to the given account, after the balance check and (if needed) the password. */
    void requestPayout(String name, String account, String kind) {
        // A position of -1 (nothing selected) gives an amount of 0.0.
        int position = amountSpinner.getSelectedItemPosition();
        // Passing through Float normalises the text, so "5" becomes "5.0" before it is sent.
        String amount = position < 0 ? "0.0" : Float.valueOf(Float.parseFloat(amountValues[position].trim())).toString();
        // The check uses the user loaded in setUpPayout, not a freshly fetched balance.
        if (Float.parseFloat(amount) > user.getBalance()) {
            AppUtils.showDialog(this, getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING));
            return;
        }
        // submitCashout reads these fields, and every request overwrites them.
        payoutRequest.textA = name;
        payoutRequest.textB = account;
        payoutRequest.textC = "";
        payoutRequest.textD = amount;
        payoutRequest.textE = kind;
        AppDatabase db = AppDatabase.getInstance(this);
        // Members who signed in through Facebook or Google skip the password confirmation.
        if (db.isSignedViaFacebook() || db.isSignedViaGoogle()) {
            submitCashout();
        } else {
            KeyValuePair login = db.getLogin();
            // The dialog receives the stored login value (empty when none is stored) and the label
            // of the chosen amount.
            confirmDialog = new ConfirmDialog(this, this, login == null ? "" : login.value, amountLabels[position],
                    AppUtils.getStringWithAppName(this, R.string.txt_payout_confirmation));
            // A colour of 0 is fully transparent, so only the dialog's own layout is visible.
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            confirmDialog.show();
        }
    }

    private void submitCashout() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.REQUEST_CASHOUT_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Because it cannot be cancelled, the dialog stays up until the request's callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new ApiService(this).requestPayout(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                progressDialog.dismiss();
                // The response is cast to String. Text that is not JSON, or that has no "status",
                // ends in the catch below.
                showPayoutResult((String) response);
            }
        }, payoutRequest);
    }

    /** Shows the answer of a payout request; after a payout the member's new balance is stored. */
    private void showPayoutResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            // Both SUCCESS and FAILURE show the server's message, and any other status shows the
            // generic error.
            if (status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("FAILURE")) {
                AppUtils.showDialog(this, AppUtils.getSafeString(json, "message"));
            } else {
                AppUtils.showDialog(this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
            }
            // The balance is refreshed only after SUCCESS, once the result dialog is already
            // showing.
            if (status.equalsIgnoreCase("SUCCESS")) {
                new ApiService(this).fetchCurrentUser(new CompletionListener() {
                    @Override
                    public void onComplete(Object result) {
                        if (result != null) {
                            // A null result leaves the stored points unchanged.
                            AppDatabase.getInstance(PayoutActivity.this).updateUserPoints(((UserProfile) result).getBalance());
                        }
                    }
                });
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showDialog(this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    @Override
    public void onPasswordConfirmed() {
        // Closing the confirmation first leaves the progress dialog as the only one on screen.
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
            // The up arrow acts like Back, so it gets the same exit transition.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after super.onBackPressed finishes the screen, so that closing uses the
        // slide-back animation.
        ActivityHelper.applyBackTransition(this);
    }
}

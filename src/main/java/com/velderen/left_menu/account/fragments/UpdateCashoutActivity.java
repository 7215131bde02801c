/*
 * Shows a cashout form for one payout option and sends the payout request. onCreate reads a
 * CashoutLimits item from the intent and prefills name, IBAN and city from the stored user
 * profile. It turns the item's comma-separated cashoutValue into formatted spinner labels. On a
 * submit click, onClick checks the network, validates the form and copies the fields into a
 * TextBundle. It then calls submitCashout directly for Facebook or Google sign-ins, or first shows
 * a ConfirmDialog whose LifecycleCallbacks (onPasswordConfirmed and the others) lead back here.
 * The static progressDialog is shared between submitCashout, its response callback and the
 * pause/destroy handlers.
 */
package com.velderen.left_menu.account.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.callback.LifecycleCallbacks;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.CashoutLimits;
import app.model.KeyValuePair;
import app.model.TextBundle;
import app.model.UserProfile;
import app.network.ApiService;
import util.validation.ValidatorUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCashoutActivity extends AppCompatActivity implements  AdapterView.OnItemSelectedListener, View.OnClickListener, LifecycleCallbacks {
    /**
     * Created and shown by submitCashout, cancelled by the response callback, and dismissed and
     * set to null by onPause and onDestroy.
     */
    public static ProgressDialog progressDialog;
    AppDatabase appSession;

    Button submitButton;
    Spinner amountSpinner;
    EditText nameInput;
    EditText ibanInput;
    EditText cityInput;
    UserProfile userInfo;
    String selectedCurrency;
    /**
     * Login key/value pair from the session; its value is passed to ConfirmDialog as the user id.
     */
    KeyValuePair userProfile;

    String amount;
    String iban;
    String city;
    String accountName;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    String confirmationText;
    /**
     * Parallel arrays by index: amountLabels holds the formatted text shown in the spinner,
     * amountValues the raw strings from cashoutValue.
     */
    String[] amountLabels;
    String[] amountValues;
    CashoutLimits cashoutLimitItem;

    ConfirmDialog confirmDialog;
    TextBundle payoutRequest;

    String userId;
    Context context;

    private void bindListeners() {
        amountSpinner.setOnItemSelectedListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Only a dialog that is still showing is dismissed; setting the field to null makes later
     * calls no-ops.
     */
    private void dismissProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    private void readIntentExtras() {

        // populateFields reads cashoutValue from this item, so the activity must be started with
        // this extra.
        cashoutLimitItem = (CashoutLimits) getIntent().getSerializableExtra("cashoutLimitItemDetail");
    }

    private void showConfirmDialog() {
        userId = userProfile.value;
        confirmDialog = new ConfirmDialog(this, context, userId,
                amount, confirmationText);
        // Color int 0 is fully transparent, so only the dialog's own layout is drawn.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmDialog.show();
    }

    private void bindViews() {


        // toolbar stuff
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        // setupToolbar uses the toolbar field, so it must run after the findViewById above.
        setupToolbar();

        // bind form views
        amountSpinner = (Spinner) findViewById(R.id.sp_fragment_update_cashout_amount);
        nameInput = (EditText) findViewById(R.id.et_fragment_update_cashout_name);
        ibanInput = (EditText) findViewById(R.id.et_fragment_update_cashout_iban);
        cityInput = (EditText) findViewById(R.id.et_fragment_update_cashout_city);
        progressContainer = (LinearLayout) findViewById(R.id.fragment_update_cashout_progress_container);
        submitButton = (Button) findViewById(R.id.btn_fragment_update_cashout_submit);
        progressBar = (ProgressBar) findViewById(R.id.fragment_update_cashout_progress_bar);
        // Tints the progress bar's indeterminate drawable with the app's primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

    } private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The action bar title comes from the launching intent's "title" extra.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        }
    }

    private void applyTypefaces() {
        submitButton.setTypeface(AppUtils.getBoldTypeface(this));
        nameInput.setTypeface(AppUtils.getRegularTypeface(this));
        ibanInput.setTypeface(AppUtils.getRegularTypeface(this));
        cityInput.setTypeface(AppUtils.getRegularTypeface(this));

    }


    private void populateFields() {


        // onWrongPassword, onPasswordMissing and showConfirmDialog all use this field, so they
        // rely on populateFields having run.
        context = this;
        confirmationText = AppUtils.getStringWithAppName(this, R.string.txt_payout_confirmation);
        nameInput.setText(userInfo.accountTitle);
        ibanInput.setText(userInfo.accountNumber);
        cityInput.setText(userInfo.location);

        CashoutLimits item = cashoutLimitItem;
        String value = item.cashoutValue;
        float limit = item.cashoutLimit;

        /**
         * Splitting the cashoutvalue to get the limits available
         */
         amountLabels = item.cashoutValue.split(",");
         // The copy is taken before formatting because the loop overwrites amountLabels in place.
         amountValues = Arrays.copyOf(amountLabels, amountLabels.length);

        for(int i = 0;i < amountLabels.length;i++)
            {
            amountLabels[i] = AppUtils.formatCurrency(this, "",
                    Float.parseFloat( amountLabels[i]), 2);
            }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                        amountLabels);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        amountSpinner.setAdapter(adapter);
        // Starts empty; onClick fills it just before the request is sent.
        payoutRequest = new TextBundle();

    }

    private void submitCashout() {
        final ApiService apiService = new ApiService(this);
        // The dialog cannot be cancelled by the user; only the offline branch or the response
        // callback closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.REQUEST_CASHOUT_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // When offline, the dialog just shown is cancelled and an alert is shown instead of
        // sending the request.
        if (!NetworkUtil.isOnline(this)) {
            try{
                progressDialog.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Show wifi alert
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        // payoutRequest is sent as filled by onClick; the listener treats the response as a JSON
        // string.
        apiService.requestPayout(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                String message = "";
                String status = "";

                try {
                    // Wrapped in try because onPause may already have dismissed the dialog and set
                    // it to null.
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If parsing fails, status stays empty and the generic error branch below is
                    // taken.
                    JSONObject jsonObject = new JSONObject((String) response);
                    status = jsonObject.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        message = AppUtils.getSafeString(jsonObject,"message");
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        message = AppUtils.getSafeString(jsonObject,"message");
                    }
                } catch (JSONException e) {
                    AppUtils.logException(e);
                }
                try {
                    // SUCCESS and FAILURE both show the server's message; any other status,
                    // including an empty one, shows the generic error.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        AppUtils.showDialog(UpdateCashoutActivity.this, message);
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        AppUtils.showDialog(UpdateCashoutActivity.this, message);
                    } else {
                        AppUtils.showDialog(UpdateCashoutActivity.this,
                                UpdateCashoutActivity.this.getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                    AppUtils.showDialog(UpdateCashoutActivity.this,
                            UpdateCashoutActivity.this.getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        }, payoutRequest);

    }


    private LinearLayout progressContainer;

    @Override
    public void onWrongPassword() {
        // Called through LifecycleCallbacks when the password entered in ConfirmDialog is wrong.
        AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordMissing() {

        AppUtils.showDialog(context, AppUtils.getStringWithAppName(context,
                R.string.lbl_security_popup_enterYourPassword));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // From Lollipop on, the activity finishes after its shared-element transition; older
        // versions finish and apply a custom back animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
            ActivityHelper.applyBackTransition(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Check if we have network
        if (!NetworkUtil.isOnline(this)) {
            // The network is checked before any validation, so offline clicks never touch the
            // form.
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        String errorMessage = "";

        // Validate data
        // Iban must be valid based on it's format
        boolean isValid = true;
        // Make sure user profile data exist
        if (userInfo.getFirstName() != null & userInfo.getLastName() != null) {
            // Get the amount selected from the spinner
            if(amountSpinner.getSelectedItem()!=null) {
                // Starts as the label text; the loop swaps in the raw value at the matching index.
                // For label index 1 of "5,10,25", amount becomes "10.0". If parsing fails, the
                // label text stays.
                amount = amountSpinner.getSelectedItem().toString();
                // get the raw amount at this particular index
                for(int i = 0;i <  amountLabels.length;i++){
                    if(amountSpinner.getSelectedItem().toString().equalsIgnoreCase( amountLabels[i])){
                        try {
                            amount = Float.valueOf(Float.parseFloat( amountValues[i].trim()) * 1f).toString();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                }
            }else
                amount = "0.0";

            // Get iban, name, city
            accountName = nameInput.getText().toString().trim();
            iban = ibanInput.getText().toString().trim();
            city = cityInput.getText().toString().trim();

            boolean ibanError = false;
            try {
                // The IBAN must pass both AppUtils.isSupportedLocale and
                // ValidatorUtils.isValidIban; any exception from either also counts as invalid.
                if(AppUtils.isSupportedLocale(iban)) {
                    ibanError = !ValidatorUtils.isValidIban(iban);
                }else
                    ibanError = true;

            } catch (Exception e) {
                 ibanError = true;
            }

            float amountf=0;
            try {
                // Commas are read as decimal points; an unparseable amount is treated as 0 for the
                // balance check.
                amountf = Float.parseFloat(amount.replace(',', '.'));
            } catch (Exception e) {
                amountf = 0;
            }

            // Checks run in order and stop at the first failure. Field errors set an inline error
            // and return, while an empty amount or too high a balance fall through to the error
            // dialog below.
            if (amount.length() == 0) {

                errorMessage += getString(R.string.ENTER_CASHOUT_STRING) + "";
                isValid = false;
            } else if (accountName.length() == 0 || accountName.length() < 3) {
                nameInput.setError(AppUtils.getStringWithAppName(this, R.string.INVALID_ACCOUNT_NAME_STRING));
                return;
            } else if (iban.length() == 0 || ibanError) {
                ibanInput.setError(AppUtils.getStringWithAppName(this, R.string.INVALID_ACCOUNT_NUMBER_STRING));
                return;
            } else if (city.length() == 0) {
                cityInput.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_CITY_STRING));
                return;
            }else if (!AppUtils.isLettersOrSpaces(city)) {
                cityInput.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_VALID_CITY_CHARACTERS_STRING));
                return;
            }
            else {
                // The amount is compared with the stored balance; 25.0 against a balance of 20
                // gives the error dialog.
                if(amountf > userInfo.getBalance()){
                    isValid = false;
                    errorMessage += getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING) + "";
                }

            }
        } else {
            // Without a first and last name in the profile, no field is validated and the user is
            // asked to enter a name.
            AppUtils.showDialog(this,
                    AppUtils.getStringWithAppName(this, R.string.ENTER_FIRST_NAME_STRING));
            return;
        }


        // If valid
        if (isValid) {

            // Assign to the bundle

            payoutRequest.textB = iban;
            // Field mapping in the bundle: textA name, textB IBAN, textC city, textD amount, textE
            // currency.
            payoutRequest.textA =  accountName;
            payoutRequest.textE =  selectedCurrency;
            payoutRequest.textC = city;
            payoutRequest.textD = amount;
            AppDatabase db = AppDatabase.getInstance(this);

            // Facebook and Google sign-ins submit at once; other logins must confirm with a
            // password in ConfirmDialog, whose onPasswordConfirmed then submits.
            if (db.isSignedViaFacebook()) {
                submitCashout();
            } else if (db.isSignedViaGoogle()) {
                submitCashout();
            } else {
                // Show dialog for normal login
                showConfirmDialog();
            }

        } else {

            AppUtils.showDialog(this, errorMessage);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_update_cashout);
        // The intent extras must be read before populateFields, and views must be bound before
        // listeners and typefaces are applied.
        readIntentExtras();
        bindViews();
        appSession = AppDatabase.getInstance(this);
        // userInfo and userProfile are loaded here, before populateFields and onClick read them.
        userInfo = appSession.getUserData();
        userProfile = appSession.getLogin();
        bindListeners();
        applyTypefaces();
        populateFields();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a dialog still showing when the activity is destroyed.
        dismissProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back button
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is handled like the back button.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is closed when the activity pauses; the response callback's guarded
        // cancel handles a dialog already gone.
        dismissProgressDialog();
    }

    @Override
    public void onDialogCancelled() {
        // Closes the password dialog without submitting.
        confirmDialog.cancel();
    }

    @Override
    public void onPasswordConfirmed(){
        // The dialog is closed before submitCashout opens the progress dialog.
        confirmDialog.cancel();
        submitCashout();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

/*
 * Collects personal and address details for a card order, checks them on the device and posts them
 * to a server endpoint, then shows the server's reply in a dialog. onCreate builds the toolbar,
 * binds the views, loads the stored user profile and prefills the form from it. The submit button
 * runs validateAndSubmit, which checks the fields in a fixed order, copies the accepted values
 * into instance fields and calls submitApplication. That method builds the request parameters,
 * shows a blocking progress dialog held in a static field and gives ApiService a
 * CompletionListener that closes the dialog and reads the JSON reply.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.flavour_general.CountryCodes;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.velderen.left_menu.details.activities.MasterCardTermsAndConditions;

import app.network.ApiService;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.KeyValuePair;
import app.model.UserProfile;

import com.koushikdutta.async.http.BasicNameValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button, the birth date text and the terms text, and
 * tells them apart by view id in onClick.
 */
public class Order_Master_Card extends AppCompatActivity implements View.OnClickListener {

    RadioButton maleRadio;
    RadioButton femaleRadio;

    EditText firstNameEdit,lastNameEdit,houseNumberEdit,streetEdit,extraEdit;
    EditText postCodeEdit,cityEdit,mobileEdit,emailEdit;

    EditText nameOnCardEdit;
    TextView dobView;
    Button submitButton;
    TextView termsText;
    CheckBox termsCheckBox;

    /**
     * Written only by the success branch of validateAndSubmit and read by submitApplication, so
     * they hold the last accepted form values; address2 starts as an empty string so it is never
     * null when sent.
     */
    private String firstName, lastName, houseNumber,street,address2="",postCode,city,dob,mobile,gender,email,nameOnCard;
    /**
     * A field rather than a local, so a value from an earlier successful parse in showDatePicker
     * stays here until another parse replaces it.
     */
    private Date parsedDate;
    /**
     * Initial date handed to the date picker; month is the zero-based Calendar.MONTH value, so
     * March is 2.
     */
    private int year, month, day;

    private AppDatabase database;
    private UserProfile userProfile;

    /**
     * Static, so it is shared by every instance of this screen; dismissProgress sets it back to
     * null, and the response listener reads it after the request returns.
     */
    public static ProgressDialog progressDialog;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout,
     * and before populateFields, which reads userProfile loaded here.
     */
    private void initViews()
    {
        maleRadio = findViewById(R.id.rb_activity_order_master_card_male);
        femaleRadio = findViewById(R.id.rb_activity_order_master_card_female);
        firstNameEdit = findViewById(R.id.et_activity_order_master_card_fname);
        lastNameEdit = findViewById(R.id.et_activity_order_master_card_lname);
        dobView = findViewById(R.id.txt_activity_order_master_card_dob);
        houseNumberEdit = findViewById(R.id.et_activity_order_master_card_housenumber);
        streetEdit = findViewById(R.id.et_activity_order_master_card_street);
        extraEdit = findViewById(R.id.et_activity_order_master_card_extra);
        postCodeEdit = findViewById(R.id.et_activity_order_master_card_pstcode);
        cityEdit = findViewById(R.id.et_activity_order_master_card_city);
        mobileEdit = findViewById(R.id.et_activity_order_master_card_mobile);
        emailEdit = findViewById(R.id.et_activity_order_master_card_email);
        nameOnCardEdit = findViewById(R.id.et_activity_order_master_card_name_on_card);
        submitButton = findViewById(R.id.btn_activity_order_master_card_submit);
        termsText = findViewById(R.id.txt_mastercard_termsandcondition_activity_order_master_card_text);
        termsCheckBox = findViewById(R.id.cb_mastercard_termsandcondition_activity_order_master_card);

        // The profile is read once here; later edits to the form are not written back to it.
        database = AppDatabase.getInstance(getApplicationContext());
        userProfile = database.getUserData();

        setClickListeners();
    }


    private void setClickListeners()
    {
        submitButton.setOnClickListener(this);
        dobView.setOnClickListener(this);
        termsText.setOnClickListener(this);
    }

    /**
     * Installs the layout's Toolbar as the action bar and turns on the up arrow, whose press
     * reaches onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.titlelayout_order_master_card);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.apply_mastercard_heading));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Copies the stored profile into the form, writing an empty string for any value that is null
     * or holds a placeholder text, so the fields never show that placeholder.
     */
    private void populateFields()
    {
        // These locals shadow the instance fields of the same names, so prefilling leaves the
        // fields that submitApplication sends untouched.
        String houseNumber, street, mobileNumber, fname, lname, gender,city,postCode,dob;

        houseNumber = userProfile.houseNumber;
        street = userProfile.street;
        mobileNumber = userProfile.phone;
        fname = userProfile.getFirstName();
        lname = userProfile.getLastName();
        gender = userProfile.getGender();
        city = userProfile.city;
        postCode = userProfile.postCode;
        dob = userProfile.dob;

        // The first and last names are compared with "null", while the fields below are compared
        // with "(null)"; each comparison ignores case.
        if(fname != null && !fname.equalsIgnoreCase("null"))
            firstNameEdit.setText(fname);
        else
            firstNameEdit.setText("");

        if(lname != null && !lname.equalsIgnoreCase("null"))
            lastNameEdit.setText(lname);
        else
            lastNameEdit.setText("");

        if(houseNumber != null && !houseNumber.equalsIgnoreCase("(null)"))
            houseNumberEdit.setText(houseNumber);
        else
            houseNumberEdit.setText("");

        if(street != null && !street.equalsIgnoreCase("(null)"))
            streetEdit.setText(street);
        else
            streetEdit.setText("");



        if(postCode != null && !postCode.equalsIgnoreCase("(null)"))
            postCodeEdit.setText(postCode);
        else
            postCodeEdit.setText("");

        if(city != null && !city.equalsIgnoreCase("(null)"))
            cityEdit.setText(city);
        else
            cityEdit.setText("");

        if(dob != null && !dob.equalsIgnoreCase("(null)"))
            dobView.setText(dob);
        else
            dobView.setText("");

        if(mobileNumber != null && !mobileNumber.equalsIgnoreCase("(null)"))
            mobileEdit.setText(mobileNumber);
        else
            mobileEdit.setText("");

        // A stored gender of "Male" in any case checks the male button, any other stored value
        // checks the female button, and a missing value falls back to male, so one button is
        // always checked when the form opens.
        if(gender != null && !gender.equalsIgnoreCase("(null)"))
        {
            if(gender.equalsIgnoreCase("Male"))
                maleRadio.setChecked(true);
            else
                femaleRadio.setChecked(true);
        }
        else
            maleRadio.setChecked(true);

    }

    /**
     * setupToolbar comes before initViews and initViews before populateFields; initViews already
     * sets the click listeners, so the call after it sets the same three listeners again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order__master__card);
        setupToolbar();
        initViews();
        setClickListeners();
        populateFields();
    }

    /**
     * Finishes the activity and then hands it to ActivityHelper for the back transition; the up
     * arrow takes the same path.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.finish();
        ActivityHelper.applyBackTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemid=item.getItemId();
        // Only the home id is handled; every item, home included, still goes to the superclass
        // afterwards.
        if(itemid==android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id)
        {
            case R.id.btn_activity_order_master_card_submit:
                validateAndSubmit();
                break;

            // The keyboard is hidden first so it does not stay over the date picker dialog,
            // because the birth date is chosen in the picker, not typed.
            case R.id.txt_activity_order_master_card_dob:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDatePicker();
                break;

            case R.id.txt_mastercard_termsandcondition_activity_order_master_card_text:
                startActivity(new Intent(Order_Master_Card.this,MasterCardTermsAndConditions.class));
                break;
        }
    }

    /**
     * Nothing is checked while offline. Otherwise the checks run in order, and the first one that
     * fails focuses its field and sets its error text, so only one error shows per press. Lengths
     * are counted after trimming: first and last name need at least 3 characters, street 5, post
     * code 4, city 2 and mobile 8 to 15; for example " Al " trims to "Al", which has 2 characters
     * and fails the first name check.
     */
    private void validateAndSubmit()
    {
        if (!NetworkUtil.isOnline(Order_Master_Card.this)) {
            AppUtils.showDialog(Order_Master_Card.this, getString(R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            // Removes every whitespace character from the birth date text before it is checked and
            // later sent, so " 05-03-1990 " becomes "05-03-1990".
            dobView.setText(dobView.getText().toString().replaceAll("\\s", ""));
            if (firstNameEdit.getText().toString().trim().length() == 0) {
                firstNameEdit.requestFocus();
                firstNameEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_FIRST_NAME_STRING));
            } else if (firstNameEdit.getText().toString().trim().length() < 3) {
                firstNameEdit.requestFocus();
                firstNameEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.FIRST_NAME_LENGTH_STRING));
            }
            else if(lastNameEdit.getText().toString().trim().length() == 0)
            {
                lastNameEdit.requestFocus();
                lastNameEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_LAST_NAME_STRING));
            }
            else if(lastNameEdit.getText().toString().trim().length() < 3)
            {
                lastNameEdit.requestFocus();
                lastNameEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.LAST_NAME_LENGTH_STRING));
            }
            else if(houseNumberEdit.getText().toString().trim().length() == 0)
            {
                houseNumberEdit.requestFocus();
                houseNumberEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_NUMBER_STRING));
            }
            else if(streetEdit.getText().toString().trim().length() == 0)
            {
                streetEdit.requestFocus();
                streetEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_STREET_STRING));
            }
            else if(streetEdit.getText().toString().trim().length() < 5)
            {
                streetEdit.requestFocus();
                streetEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.STREET_LENGTH_STRING));
            }
            else if(postCodeEdit.getText().toString().trim().length() == 0)
            {
                postCodeEdit.requestFocus();
                postCodeEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_POST_CODE_STRING));
            }
            else if(postCodeEdit.getText().toString().trim().length() < 4)
            {
                postCodeEdit.requestFocus();
                postCodeEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.POST_CODE_LENGTH_STRING));
            }
            else if(cityEdit.getText().toString().trim().length() == 0)
            {
                cityEdit.requestFocus();
                cityEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_CITY_STRING));
            }
            else if(cityEdit.getText().toString().trim().length() < 2)
            {
                cityEdit.requestFocus();
                cityEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.CITY_LENGTH_STRING));
            }
            else if (dobView.getText().toString().equals("null") || dobView.getText().toString().equals("")) {
                dobView.requestFocus();
                dobView.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_DOB_STRING));
            }
            else if(mobileEdit.getText().toString().trim().length() == 0)
            {
                mobileEdit.requestFocus();
                mobileEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_PHONE_NUMBER_STRING));
            }
            else if(mobileEdit.getText().toString().trim().length() < 8)
            {
                mobileEdit.requestFocus();
                mobileEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.PHONE_NUMBER_LENGTH_STRING));
            }
            else if(mobileEdit.getText().toString().trim().length() > 15)
            {
                mobileEdit.requestFocus();
                mobileEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.PHONE_NUMBER_LENGTH_STRING));
            }
            else if(emailEdit.getText().toString().trim().length() == 0)
            {
                emailEdit.requestFocus();
                emailEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_EMAIL_STRING));
            }
            else if(!AppUtils.isValidEmail(emailEdit.getText().toString().trim()))
            {
                emailEdit.requestFocus();
                emailEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.INVALID_EMAIL_STRING));
            }
            else if(nameOnCardEdit.getText().toString().trim().length() == 0)
            {
                nameOnCardEdit.requestFocus();
                nameOnCardEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.ENTER_LAST_NAME_STRING));
            }
            else if(nameOnCardEdit.getText().toString().trim().length() < 3)
            {
                nameOnCardEdit.requestFocus();
                nameOnCardEdit.setError(AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.LAST_NAME_LENGTH_STRING));
            }
            else if(!termsCheckBox.isChecked())
            {
                AppUtils.showDialog(Order_Master_Card.this,AppUtils.getStringWithAppName(Order_Master_Card.this,R.string.mastercard_agree_license_string));
            }
            else
            {
                // Stored values are taken untrimmed, even though the checks above measured trimmed
                // lengths.
                firstName = firstNameEdit.getText().toString();
                lastName = lastNameEdit.getText().toString();
                postCode = postCodeEdit.getText().toString();
                houseNumber = houseNumberEdit.getText().toString();
                // An extra address line of only whitespace is sent as an empty string.
                if(extraEdit.getText().toString().trim().length() == 0)
                    address2 = "";
                else
                    address2 = extraEdit.getText().toString();

                street = streetEdit.getText().toString();
                city = cityEdit.getText().toString();
                mobile = mobileEdit.getText().toString();
                dob = dobView.getText().toString();
                email = emailEdit.getText().toString();
                nameOnCard = nameOnCardEdit.getText().toString();
                // The gender follows the male button alone, so when it is not checked "female" is
                // sent.
                if(maleRadio.isChecked())
                    gender = "male";
                else
                    gender = "female";
                submitApplication();
            }
        }
    }


    /**
     * Opens the date picker on the current birth date, or on today's date when the text is empty,
     * and gives the picker dobView along with the starting day, month and year.
     */
    private void showDatePicker() {
        String dateString = dobView.getText().toString();
        if(dobView.getText().toString().equals("")){
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerFragment fragment = new DatePickerFragment(dobView, day, month, year);
            fragment.show(getSupportFragmentManager(), "datePicker");
        }
        else{
            // Expects the day-month-year form with dashes, for example "05-03-1990", which gives
            // day 5, month index 2 and year 1990 below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // On a ParseException the field keeps its earlier value, so a date from a previous
                // successful parse can still seed the picker.
                parsedDate = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            // an unparsable text leaves the picker on today's date
            if (parsedDate != null) {
                cal.setTime(parsedDate);
            }

            day = cal.get(Calendar.DAY_OF_MONTH);
            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR);
            DatePickerFragment fragment = new DatePickerFragment(dobView, day, month, year);
            fragment.show(getSupportFragmentManager(), "datePicker");

        }
    }

    /**
     * Both onPause and onDestroy close the progress dialog, so leaving the screen during a request
     * leaves no dialog showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }


    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }


    /**
     * Sets the static field back to null only when the dialog was showing; a dialog that exists
     * but is hidden stays referenced.
     */
    private void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the order parameters from the fields that validateAndSubmit stored, so it must run
     * only after that method's success branch has filled them.
     */
    private void submitApplication()
    {
        KeyValuePair login = database.getLogin();
        String userName = "";
        String password = "";

        if(login != null)
        {
            userName = login.key;
            password = login.value;
        }

        String url = AppConfig.MASTERCARD_ORDER_URL;

        ArrayList<BasicNameValuePair> params = new ArrayList<>();

        // The user id comes from the profile loaded in initViews, not from the form.
        params.add(new BasicNameValuePair("userid", "" + userProfile.getUserId()));
        params.add(new BasicNameValuePair("first_name",firstName));
        params.add(new BasicNameValuePair("last_name",lastName));
        params.add(new BasicNameValuePair("email",email));
        // address1 joins the street and the house number with no separator, and the house number
        // is also sent alone as house_number.
        params.add(new BasicNameValuePair("address1",street+houseNumber));
        params.add(new BasicNameValuePair("address2",address2));
        params.add(new BasicNameValuePair("house_number",houseNumber));
        params.add(new BasicNameValuePair("postcode",postCode));
        params.add(new BasicNameValuePair("city",city));
        // The birth date is sent in the form produced by AppUtils.reverseDateParts from the
        // day-month-year text, not as the form shows it.
        params.add(new BasicNameValuePair("dob",AppUtils.reverseDateParts(dob)));
        params.add(new BasicNameValuePair("mobile_number",mobile));
        params.add(new BasicNameValuePair("gender",gender));
        // The country code is always the first entry of CountryCodes.countryCodes; the form has no
        // country field.
        params.add(new BasicNameValuePair("country_code",CountryCodes.countryCodes[0]));
        params.add(new BasicNameValuePair("name_on_card",nameOnCard));

        // The dialog cannot be cancelled by the user, so it stays until the response listener or
        // dismissProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void onComplete(Object data) {
                String responseStr = (String)data;
                // If the screen was paused during the request, dismissProgress has already set the
                // static field to null, so this call throws and the catch keeps the rest of the
                // reply handling running.
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject root = null;
                try {
                    // A reply that is not valid JSON or has no status key throws JSONException and
                    // ends in the generic error dialog in the outer catch.
                    root = new JSONObject(responseStr);
                    String status = root.getString("status");
                    try {
                        // The status is compared without regard to case; on success the server's
                        // message is shown in a dialog that the user can close only with its OK
                        // button.
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            String msg = AppUtils.getSafeString(root,"message");

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Order_Master_Card.this);
                            alertDialogBuilder.setTitle(Order_Master_Card.this.getString(R.string.app_name));
                            alertDialogBuilder
                                    .setMessage(msg).setCancelable(false)
                                    .setIcon(R.drawable.ic_launcher)
                                    .setPositiveButton(Order_Master_Card.this.getString(R.string.OK_STRING),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            String msg = AppUtils.getSafeString(root,"message");
                            AppUtils.showDialog(Order_Master_Card.this,msg);
                        }
                        else{
                            AppUtils.showDialog(Order_Master_Card.this, Order_Master_Card.this.getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        AppUtils.showDialog(Order_Master_Card.this, Order_Master_Card.this.getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    AppUtils.showDialog(Order_Master_Card.this, Order_Master_Card.this.getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };

        // The request is started only after the progress dialog is showing, so the listener always
        // has a dialog to close unless the screen was paused first.
        ApiService apiService = new ApiService(this);
        apiService.postWithAuthList(completionListener,url,params);

    }
}

/*
 * Edits the signed-in user's personal details: onCreate loads the stored profile from the local
 * database, fills the form and avatar images, and wires the submit button and the date-of-birth
 * view to onClick. Submitting runs validateAndSubmit, which checks each field in form order,
 * copies the values into the String fields, and calls submitProfileUpdate to post them. On a
 * SUCCESS reply the local database is updated, a user-details refresh and a segment update are
 * sent, and a confirmation dialog is shown. The date-of-birth picker can be opened only while the
 * profile's dobSet flag is 0, and a successful save sets it to 1. The static progress dialog is
 * shown during the request and dismissed on reply, pause or destroy.
 */
package com.velderen.left_menu.account.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.BitmapBlurHelper;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.customComponents.HeaderView;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.ResultStatus;
import com.velderen.general.AppUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.KeyValuePair;
import app.model.UserProfile;
import app.callback.ViewCallbacks;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.ApiService;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to app-bar scrolling to toggle the header, handles clicks on the submit button and the
 * date-of-birth view, and opens the date picker when a watched view gains focus.
 */
public class UpdateUserProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, View.OnFocusChangeListener {

    protected HeaderView headerView;
    protected AppBarLayout appBar;
    Context context;
    /**
     * Last date parsed from the date-of-birth text, kept only to seed the picker's day, month and
     * year.
     */
    private Date dateOfBirth;
    ViewCallbacks presenter;
    EditText firstNameField;
    EditText lastNameField;
    EditText postCodeField;
    EditText houseNumberField;
    EditText extraField;
    EditText streetField;
    EditText cityField;
    TextView dobView;
    EditText mobileField;
    Button submitButton;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    ImageView profileImage;
    TextView headerNameView;
    RelativeLayout imageContainer;
    /**
     * Snapshot of the form taken by validateAndSubmit after all checks pass; submitProfileUpdate
     * reads these fields rather than the views.
     */
    String postCode, city, phone, dob;
    String gender;
    String firstName, lastName, houseNumber, suffix, street;
    /**
     * Static, so one dialog reference is shared across instances; dismissProgressDialog sets it
     * back to null after closing it.
     */
    public static ProgressDialog progressDialog;
    private String email;
    /**
     * Tracks the header state so onOffsetChanged changes visibility only when the collapse state
     * crosses over, not on every scroll step.
     */
    private boolean appBarCollapsed = false;
    /**
     * Picker seed values; the month is zero-based as returned by Calendar, so March is 2.
     */
    private int pickerYear, pickerMonth, pickerDay;
    private AppDatabase appDatabase;
    /**
     * Profile read from the database in onCreate; populateFields reads it, onClick checks its
     * dobSet flag, and a successful save sets that flag to 1 in memory.
     */
    private UserProfile userProfile;

    /**
     * Stops at the first failing rule, focusing that field and setting its error text, so the user
     * sees one error at a time in top-to-bottom order.
     */
    private void validateAndSubmit() {
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        // Strips all whitespace from the date text before the empty check, so a date made only of
        // spaces counts as empty.
        dobView.setText(dobView.getText().toString().replaceAll("\\s", ""));

        if (firstNameField.getText().toString().trim().length() == 0) {
            firstNameField.requestFocus();
            firstNameField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_FIRST_NAME_STRING));
            return;
        }

        // Lengths are measured after trim, so "Al " (trimmed to "Al", length 2) fails this minimum
        // of 3.
        if (firstNameField.getText().toString().trim().length() < 3) {
            firstNameField.requestFocus();
            firstNameField.setError(AppUtils.getStringWithAppName(this, R.string.FIRST_NAME_LENGTH_STRING));
            return;
        }
        if (lastNameField.getText().toString().trim().length() == 0) {
            lastNameField.requestFocus();
            lastNameField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_LAST_NAME_STRING));
            return;
        }
        if (lastNameField.getText().toString().trim().length() < 3) {
            lastNameField.requestFocus();
            lastNameField.setError(AppUtils.getStringWithAppName(this, R.string.LAST_NAME_LENGTH_STRING));
            return;
        }
        if (houseNumberField.getText().toString().trim().length() == 0) {
            houseNumberField.requestFocus();
            houseNumberField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_NUMBER_STRING));
            return;

        }
        if (streetField.getText().toString().trim().length() == 0) {
            streetField.requestFocus();
            streetField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_STREET_STRING));
            return;
        }
        if (streetField.getText().toString().trim().length() < 5) {
            streetField.requestFocus();
            streetField.setError(AppUtils.getStringWithAppName(this, R.string.STREET_LENGTH_STRING));
            return;
        }
        if (postCodeField.getText().toString().trim().length() == 0) {
            postCodeField.requestFocus();
            postCodeField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_POST_CODE_STRING));
            return;
        }
        if (postCodeField.getText().toString().trim().length() < 4) {
            postCodeField.requestFocus();
            postCodeField.setError(AppUtils.getStringWithAppName(this, R.string.POST_CODE_LENGTH_STRING));
            return;
        }
        if (cityField.getText().toString().trim().length() == 0) {
            cityField.requestFocus();
            cityField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_CITY_STRING));
            return;
        }
        if (cityField.getText().toString().trim().length() < 2) {
            cityField.requestFocus();
            cityField.setError(AppUtils.getStringWithAppName(this, R.string.CITY_LENGTH_STRING));
            return;
        }
        // The literal "null" is treated like an empty date as well as "".
        if (dobView.getText().toString().equals("null") || dobView.getText().toString().equals("")) {
            dobView.requestFocus();
            dobView.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_DOB_STRING));
            return;
        }
        if (mobileField.getText().toString().trim().length() == 0) {
            mobileField.requestFocus();
            mobileField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_PHONE_NUMBER_STRING));
            return;
        }
        // The phone number must be 8 to 15 characters after trimming; the same message is used for
        // both too short and too long.
        if (mobileField.getText().toString().trim().length() < 8) {
            mobileField.requestFocus();
            mobileField.setError(AppUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
            return;
        }
        if (mobileField.getText().toString().trim().length() > 15) {
            mobileField.requestFocus();
            mobileField.setError(AppUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
            return;
        }

        // The values are copied as typed, without trim, so leading or trailing spaces that passed
        // the trimmed length checks are submitted as well; the extra field is never validated and
        // may be empty.
        firstName = firstNameField.getText().toString();
        lastName = lastNameField.getText().toString();
        postCode = postCodeField.getText().toString();
        houseNumber = houseNumberField.getText().toString();
        suffix = extraField.getText().toString();
        street = streetField.getText().toString();
        city = cityField.getText().toString();
        phone = mobileField.getText().toString();
        dob = dobView.getText().toString();
        // Gender is "female" whenever the male button is not checked.
        if (maleRadio.isChecked()) {
            gender = "male";
        } else {
            gender = "female";
        }
        submitProfileUpdate();
    }

    /**
     * Safe to call repeatedly: once dismissed the reference is nulled, so later calls from onPause
     * or onDestroy do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Registers this activity so onOffsetChanged receives the app bar's vertical offset as it
     * collapses and expands.
     */
    private void initAppBar() {
        appBar.addOnOffsetChangedListener(this);
    }

    private void findViews() {
        headerView = findViewById(R.id.toolbar_header_view);
        appBar = findViewById(R.id.appbar);
        Toolbar toolBar = findViewById(R.id.toolbar);

        ImageView navIconIV = findViewById(R.id.img_left_drawer_icon);
        ImageView rightMenuIconIV = findViewById(R.id.img_right_drawer_icon);

        firstNameField = findViewById(R.id.et_fragment_update_user_profile_fname);
        lastNameField = findViewById(R.id.et_fragment_update_user_profile_lname);
        postCodeField = findViewById(R.id.et_fragment_update_user_profile_pstcode);
        houseNumberField = findViewById(R.id.et_fragment_update_user_profile_housenumber);
        extraField = findViewById(R.id.et_fragment_update_user_profile_extra);
        streetField = findViewById(R.id.et_fragment_update_user_profile_street);
        cityField = findViewById(R.id.et_fragment_update_user_profile_city);
        dobView = findViewById(R.id.txt_fragment_update_user_profile_dob);
        mobileField = findViewById(R.id.et_fragment_update_user_profile_mobile);
        submitButton = findViewById(R.id.btn_fragment_update_user_profile_submit);
        maleRadio = findViewById(R.id.rb_fragment_update_user_profile_male);
        femaleRadio = findViewById(R.id.rb_fragment_update_user_profile_female);
        // The date view takes no typed input; the date is chosen through the picker opened from
        // onClick.
        dobView.setInputType(InputType.TYPE_NULL); // disable
        mobileField.setInputType(InputType.TYPE_CLASS_PHONE);
        postCodeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        profileImage = findViewById(R.id.img_fragment_update_user_profile_image);
        headerNameView = findViewById(R.id.txt_widget_header_view_top_name);
        ImageView leftCollapsedDrawerIcon = findViewById(R.id.img_left_colaps_drawer_icon);
        ImageView rightCollapsedDrawerIcon = findViewById(R.id.img_right_colaps_drawer_icon);
        imageContainer = findViewById(R.id.container_img_colaps);
    }

    /**
     * Loads the image, blurs it with BitmapBlurHelper and sets it as the background of the
     * collapsing image container.
     */
    private void loadBackgroundImage(String backgroundImagePath) {
        Picasso.with(this)
                .load(backgroundImagePath)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The blur is applied at once only if the container has already been laid
                        // out with a non-zero width; otherwise it waits for a layout pass.
                        if (imageContainer.getWidth() > 0) {
                            Bitmap blurredBitmap = BitmapBlurHelper.blur(getApplicationContext(), bitmap);
                            Drawable drawableBitmap = new BitmapDrawable(getResources(), blurredBitmap);
                            imageContainer.setBackgroundDrawable(drawableBitmap);
                            // An alpha of 100 out of 255 makes the blurred background partly
                            // transparent.
                            imageContainer.getBackground().setAlpha(100);
                        } else {
                            // This listener is not removed after it runs, so the blur is redone on
                            // each later global layout; this path also skips the null check of the
                            // branch above and does not set the 100 alpha.
                            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    Bitmap blurred = BitmapBlurHelper.blur(getApplicationContext(), bitmap);
                                    if (blurred != null) {
                                        Drawable d = new BitmapDrawable(getResources(), blurred);
                                        imageContainer.setBackgroundDrawable(d);
                                    }
                                }
                            });
                        }

                    }

                    // A failed load leaves the container background unchanged.
                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }

                });
    }

    /**
     * Builds the form parameters, shows a blocking progress dialog and posts the update; the reply
     * is handled in the completion listener below.
     */
    private void submitProfileUpdate() {
        // The stored login's key is sent as the email; with no stored login an empty email is
        // sent.
        KeyValuePair userCredentials = appDatabase.getLogin();
        if (userCredentials == null) {
            email = "";
        } else {
            email = userCredentials.key;
            String password = userCredentials.value;
        }

        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("info_type", "personal_info"));
        params.add(new BasicNameValuePair("first_name", firstName));
        params.add(new BasicNameValuePair("last_name", lastName));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("house_number", houseNumber));
        params.add(new BasicNameValuePair("suffix", suffix));
        params.add(new BasicNameValuePair("street1", street));
        params.add(new BasicNameValuePair("postcode", postCode));
        params.add(new BasicNameValuePair("city", city));
        // The date is sent in reversed part order from what the screen shows, via
        // AppUtils.reverseDateParts.
        params.add(new BasicNameValuePair("dob", AppUtils.reverseDateParts(dob)));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("gender", gender));
        progressDialog = new ProgressDialog(UpdateUserProfileActivity.this);
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss the dialog while the request is in flight.
        progressDialog.setCancelable(false);
        progressDialog.show();

        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                // The reply is expected as a JSON string; if it does not parse, the dialog is
                // closed and a generic error is shown.
                String result = (String) object;
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    dismissProgressDialog();
                    AppUtils.showDialog(context, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    return;
                }

                // Wrapped in try because onPause may already have dismissed the dialog and nulled
                // the static reference before the reply arrives.
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String responseCode = "";
                try {
                    // A reply without a "status" key is logged and then ignored, with no message
                    // to the user.
                    responseCode = jsonObj.getString("status");
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    return;
                }
                try {
                    if (responseCode.equalsIgnoreCase("SUCCESS")) {
                        // Marks the date of birth as set on the in-memory profile, which stops
                        // onClick from opening the picker again.
                        userProfile.setDobSet(1);
                        ApiService apiService = new ApiService(context);

                        CompletionListener completionListener = new CompletionListener() {

                            @Override
                            public void onComplete(Object object) {

                                ErrorResult errorResult = (ErrorResult) object;
                                if (!errorResult.status.equals(ResultStatus.SUCCESS)) {
                                    errorResult.status.equals(ResultStatus.FAILURE);
                                }
                            }
                        };
                        // Triggers a separate request for the user-details record identified by
                        // AppConfig.USER_DETAILS_ID.
                        apiService.submitById(completionListener, AppConfig.USER_DETAILS_ID);

                        // The local database receives the untrimmed form values and the date in
                        // screen order, not the reversed order sent to the server.
                        appDatabase.updateProfile(firstName, lastName, houseNumber, suffix, street, dob, city, postCode, phone, gender);
                        // This local variable shadows the field, so the segment update uses a
                        // fresh read while the field keeps the dobSet change made above.
                        UserProfile userProfile = appDatabase.getUserData();
                        int userId = userProfile.getUserId();
                        AppUtils.sendUserSegment(userId, gender, dob, postCode, userProfile.groupId, userProfile.lastPurchaseDate);
                        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle(getString(R.string.app_name));
                        alertDialogBuilder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setPositiveButton(getString(R.string.OK_STRING),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    } else if (responseCode.equalsIgnoreCase("FAILURE")) {
                        String apiMessage = AppUtils.getSafeString(jsonObj, "message");
                        AppUtils.showDialog(context, apiMessage);
                    } else {
                        AppUtils.showDialog(context, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    AppUtils.showDialog(context, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };
        ApiService apiService = new ApiService(this);
        apiService.postUserAction(completionListener, AppConfig.UPDATE_PROFILE_ACTION, params);
    }

    /**
     * The focus listener is not registered here; only the submit button and the date view reach
     * onClick.
     */
    private void setClickListeners() {
        submitButton.setOnClickListener(this);
        dobView.setOnClickListener(this);
    }

    /**
     * Image source priority is ApiConfig.avatarUrl, then the profile's non-empty avatar, then the
     * bundled placeholder; the blurred header background is loaded only when a URL exists.
     */
    private void loadProfileImage(UserProfile profile) {
        if (ApiConfig.avatarUrl != null) {
            RequestCreator rc = Picasso.with(this).load(ApiConfig.avatarUrl);
            rc.error(R.drawable.user);
            rc.into(profileImage);
            loadBackgroundImage(ApiConfig.avatarUrl);
        } else if (profile.getAvatar() != null && !profile.getAvatar().equalsIgnoreCase("")) {
            RequestCreator rc = Picasso.with(this).load(profile.getAvatar());
            rc.error(R.drawable.user);
            rc.into(profileImage);
            loadBackgroundImage(profile.getAvatar());
        } else {
            RequestCreator rc = Picasso.with(this).load(R.drawable.user);
            rc.error(R.drawable.user);
            rc.into(profileImage);
        }
    }

    /**
     * Copies the stored profile into the form, turning null or placeholder text into empty fields.
     */
    private void populateFields() {

        final String house_number = userProfile.houseNumber;
        final String suffix_number = userProfile.suffix;
        final String street = userProfile.street;
        final String mobile_number = userProfile.phone;
        String userFirstName = userProfile.getFirstName();
        String userLastName = userProfile.getLastName();
        String gender = userProfile.getGender();
        String city = userProfile.city;
        String postCode = userProfile.postCode;
        String dobString = userProfile.dob;
        // First and last names treat the text "null" as missing, while the other fields below look
        // for "(null)".
        if (userFirstName == null || userFirstName.equalsIgnoreCase("null")) {
            userFirstName = "";
            firstNameField.setText("");
        } else {
            firstNameField.setText(userFirstName);
        }

        if (userLastName == null || userLastName.equalsIgnoreCase("null")) {
            userLastName = "";
            lastNameField.setText("");
        } else {
            lastNameField.setText(userLastName);
        }
        // The header shows both names joined by two spaces, so a missing first name yields text
        // that starts with spaces.
        headerNameView.setText(userFirstName + "  " + userLastName);

        if (house_number == null || house_number.equalsIgnoreCase("(null)")) {
            houseNumberField.setText("");
        } else {
            houseNumberField.setText(house_number);
        }

        if (suffix_number == null || suffix_number.equalsIgnoreCase("(null)")) {
            extraField.setText("");
        } else {
            extraField.setText(suffix_number);
        }

        if (street == null || street.equalsIgnoreCase("(null)")) {
            streetField.setText("");
        } else {
            streetField.setText(street);
        }
        if (postCode == null || postCode.equalsIgnoreCase("(null)")) {
            postCodeField.setText("");
        } else {
            postCodeField.setText(postCode);
        }
        if (city == null || city.equalsIgnoreCase("(null)")) {
            cityField.setText("");
        } else {
            cityField.setText(city);
        }
        if (dobString == null || dobString.equalsIgnoreCase("(null)")) {
            dobView.setText("");
        } else {
            dobView.setText(dobString);
        }
        if (mobile_number == null || mobile_number.equalsIgnoreCase("(null)")) {
            mobileField.setText("");
        } else {
            mobileField.setText(mobile_number);
        }
        // A missing gender defaults to male; any stored value other than "Male" in any case
        // selects female.
        if (gender == null || gender.equalsIgnoreCase("(null)")) {
            maleRadio.setChecked(true);
        } else {
            if (gender.equalsIgnoreCase("Male")) {
                maleRadio.setChecked(true);
            } else {
                femaleRadio.setChecked(true);
            }
        }
    }

    /**
     * Shows the header only when the bar is fully collapsed and hides it otherwise, toggling the
     * flag so each change happens once.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // For example, a scroll range of 300 and an offset of -300 give 1.0, and an offset of -150
        // gives 0.5; with a range of 0 and an offset of 0 the result is NaN, so neither branch
        // runs.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        // The flag starts false, so the first callback below 1.0 hides the header and sets it
        // true, and reaching 1.0 shows the header and sets it back to false.
        if (percentage == 1f && appBarCollapsed) {
            headerView.setVisibility(View.VISIBLE);
            appBarCollapsed = !appBarCollapsed;
        } else if (percentage < 1f && !appBarCollapsed) {
            headerView.setVisibility(View.GONE);
            appBarCollapsed = !appBarCollapsed;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fragment_update_user_profile_submit:
                validateAndSubmit();
                break;
            // Hides the keyboard before opening the picker so it does not cover the dialog.
            case R.id.txt_fragment_update_user_profile_dob:

                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // The picker opens only while no date of birth has been saved; once dobSet is 1,
                // tapping the date does nothing.
                if (userProfile.getDobSet() == 0) {
                    showDatePickerDialog(dobView);
                }
                break;
        }
    }

    /**
     * The order matters: context is used by later callbacks, findViews must run before any view is
     * touched, and the database must be ready before the profile is read and shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_user_profile);
        context = this;
        findViews();
        appDatabase = AppDatabase.getInstance(this);
        userProfile = appDatabase.getUserData();
        setClickListeners();
        loadProfileImage(userProfile);
        initAppBar();
        populateFields();

        // Notified only when a presenter has been assigned; onDestroy sends the matching onHide.
        if (presenter != null)
            presenter.onShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog left open so it is not attached to a destroyed window.
        dismissProgressDialog();
        if (presenter != null)
            presenter.onHide();
    }

    /**
     * Opens the date picker whenever a view this listener is attached to gains focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            showDatePickerDialog(dobView);
        }
    }

    /**
     * Closing the dialog on pause means a reply arriving later finds the static reference null,
     * which the try in the reply handler guards.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    /**
     * Seeds the picker with the current date text, or with today if the text is empty or cannot be
     * parsed.
     */
    public void showDatePickerDialog(View v) throws android.net.ParseException {
        String datetime = dobView.getText().toString();
        if (!dobView.getText().toString().equals("")) {
            // The date text is read as day-month-year; "05-03-1990" gives day 5, month 2
            // (zero-based) and year 1990.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // SimpleDateFormat is lenient by default, so "31-02-1990" rolls over to 3 March
                // 1990 instead of failing.
                dateOfBirth = dateFormat.parse(datetime);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
                // Text that does not match the pattern falls back to today's date instead of
                // stopping the picker.
                dateOfBirth = new Date();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(dateOfBirth);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);
            pickerMonth = c.get(Calendar.MONTH);
            pickerYear = c.get(Calendar.YEAR);

            // The fragment gets the date view, so the chosen date is written back there, and
            // receives day, month and year in that order.
            DatePickerFragment newFragment = new DatePickerFragment(dobView, pickerDay, pickerMonth, pickerYear);

            newFragment.show(getSupportFragmentManager(), "datePicker");
        } else {
            // With no date entered, the picker starts at today's date.
            final Calendar c = Calendar.getInstance();
            pickerYear = c.get(Calendar.YEAR);
            pickerMonth = c.get(Calendar.MONTH);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);


            DatePickerFragment newFragment = new DatePickerFragment(dobView, pickerDay, pickerMonth, pickerYear);

            newFragment.show(getSupportFragmentManager(), "datePicker");
        }
    }
}

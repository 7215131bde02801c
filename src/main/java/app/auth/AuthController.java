/*
 * Logs a user in or registers them with one POST, then moves the activity on. Constructing it at
 * once shows a progress dialog that can't be cancelled, and it sends the email and password as a
 * basic auth header along with form parameters. The response callback reads the status. A SUCCESS
 * whose data carries an OS key is treated as a new registration and stored as a default profile.
 * Any other SUCCESS is treated as a login: the response details are stored, the full current user
 * is fetched, and both are merged into the saved profile. Both paths end in showResult, which
 * hides the dialog and opens the next screen or shows an error.
 */
package app.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velderen.MeinungsClub.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.RegistrationConfirmation;
import com.velderen.app.SplashScreen;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.UserProfile;
import app.network.ApiService;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthController {

    Context context;

    /**
     * Static, so each new controller replaces the dialog that all instances share, and
     * dismissProgress closes whichever one was created last.
     */
    public static ProgressDialog progressDialog;
    private int agreeFlag;
    String email;
    String password;
    boolean subscribed;
    /**
     * Set from the response's top-level status and read by showResult to choose the outcome; it
     * stays null until a response has been parsed.
     */
    String status;
    String message;
    /**
     * Collects status and message on the login path, but showResult decides from the status and
     * message fields, not from this object.
     */
    ErrorResult resultState;
    /**
     * Becomes true once handleSuccess finds the data/OS key; showResult uses it to choose
     * registration over login.
     */
    Boolean isNewUser = false;
// for populating user profile

    String userName;
    /**
     * These profile fields are filled from the last entry of the response's data array and then
     * copied into the UserProfile that gets saved.
     */
    String uniqueCode;
    int userId;
    String firstName;
    String lastName;
    String avatarUrl;
    String gender;
    float balance;
    String registerKey;

    /**
     * Construction starts the request immediately, so the caller needs no further call. The
     * context must be an Activity, because it is cast to one throughout. agreeFlag is sent as
     * agree_to_offer.
     */
    public AuthController(Context context, String email, String password, int agreeFlag) {
        this.context = context;
        this.email = email;
        this.password = password;
        this.subscribed = true;
        this.resultState = new ErrorResult();
        this.agreeFlag = agreeFlag;
        startAuthentication();
    }

    // request parameters for the login/registration call
    private ArrayList<BasicNameValuePair> buildParams() {
        // Capacity 5 is only the starting size; seven pairs are added and the list grows to fit.
        ArrayList<BasicNameValuePair> params = new ArrayList<>(5);
        params.add(new BasicNameValuePair("first_name", ""));
        params.add(new BasicNameValuePair("last_name", ""));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("os", "andriod"));
        params.add(new BasicNameValuePair("subpartner", "115and"));
        // Read when the request is built, so whatever AppConfig.ipAddress holds at that moment is
        // what gets sent.
        params.add(new BasicNameValuePair("ip_address", AppConfig.ipAddress));
        // Concatenating the int with "" gives its decimal text; for example, 1 becomes "1".
        params.add(new BasicNameValuePair("agree_to_offer", agreeFlag + ""));
        return params;
    }

    // starting to send request and then show result
    protected void startAuthentication() {
        try {
            // The dialog is shown only while the activity is not finishing. A failed cast or show
            // is printed, and the request still goes out.
            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestAuth();
    }

    //  sending request to API
    protected void requestAuth() {
        try {
            new ApiService(context).postWithAuth(new CompletionListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        // The listener receives the body as an Object, which is cast to String and
                        // parsed here; the raw text is passed on as well so the login path can
                        // parse it again.
                        String json = (String) response;
                        JSONObject jsonObject = new JSONObject(json);
                        status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            handleSuccess(json, jsonObject);
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            message = jsonObject.getString("message");
                            showResult();
                        }
                    } catch (JSONException e) {
                        AppUtils.logException(e);
                        // If parsing failed before status was assigned, status is still null, and
                        // showResult's catch turns the resulting exception into the generic error
                        // dialog.
                        showResult();
                    }

                }

            }, AppUtils.basicAuthHeader(email, password), buildParams());
        } catch (Exception ex) {
            // Errors raised while starting the request are only logged.
            AppUtils.logException(ex);
        }
    }

    private void handleSuccess(String json, JSONObject jsonObject) {
        // A data entry that holds an OS key marks the response as a fresh registration; any other
        // response is handled as a login.
        isNewUser = AppUtils.hasNestedKey(jsonObject, "data", "OS");
        if (isNewUser) {
            // These locals shadow the fields of the same names, so the values read below go only
            // into the new profile, and this.email keeps the address the user typed.
            String userName = "", uniqueCode = "", email = "", registerKey = "";
            try {
                AppDatabase db = AppDatabase.getInstance(context);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                JSONObject tempObj;
                // Each pass overwrites the values, so with several entries the last one wins; an
                // empty array leaves them as empty strings and userId unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    tempObj = jsonArray.getJSONObject(i);
                    userName = AppUtils.getSafeString(tempObj, "userName");
                    uniqueCode = AppUtils.getSafeString(tempObj, "uniqueCode");
                    userId = AppUtils.getInt(tempObj, "userid");
                    // AppConfig.userId is updated globally as each entry is read.
                    AppConfig.userId = userId;
                    registerKey = AppUtils.getSafeString(tempObj, "registerKey");
                    email = AppUtils.getSafeString(tempObj, "eMail");
                }
                try {
                    // Everything beyond identity is filled with defaults: empty strings, "Male", a
                    // 0.0 balance and zeros.
                    UserProfile profile = new UserProfile(userName, uniqueCode, userId, email, firstName, lastName, "", "", "Male", 0.0f, subscribed, registerKey, "", "", "", "", "", "", "", "", 0, "", "", "", "", 0, 0, 0, 0, "");
                    db.saveUserData(profile);
                    // The login is stored with the credentials the user entered, not with the
                    // eMail from the response.
                    db.saveLogin(this.email, this.password);
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }
            } catch (JSONException e) {
                AppUtils.logException(e);
            }
            // Runs even if parsing or saving failed, because status already reads SUCCESS.
            showResult();
        } else {
            handleResponse(json);

        }
    }

    /**
     * Parses the raw response again. handleSuccess calls it only after status was SUCCESS, so on
     * that path the saveLoginData branch is taken.
     */
    public void handleResponse(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            status = obj.getString("status");
            if (status.equalsIgnoreCase("SUCCESS")) {
                saveLoginData(obj);
            } else if (status.equalsIgnoreCase("Failure")) {
                resultState.message = AppUtils.getSafeString(obj, "message");
                resultState.status = ResultStatus.FAILURE;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            // Parse or save errors go straight to showResult; otherwise showResult is reached from
            // the fetchCurrentUser callback.
            showResult();
        }
    }

    // Login Success
    private void saveLoginData(JSONObject jsonObject) throws JSONException {
        // Gives the same singleton as AppDatabase.getInstance: the method is static, so the null
        // receiver is never dereferenced.
        AppDatabase db = ((AppDatabase) null).getInstance(context);
        db.saveLoginMedium("AppLogin");
        JSONObject jsonObjectTmp;
        // the "data" array holds the user's details
        JSONArray jsonArray = AppUtils.getJsonArray(jsonObject, "data");

        // As on registration, each entry overwrites the fields and the last one wins. Here email
        // is the field itself, so the response's eMail replaces this.email before saveLogin below.
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObjectTmp = jsonArray.getJSONObject(i);
            userName = AppUtils.getSafeString(jsonObjectTmp, "userName");
            // A literal "null" text, in any letter case, is treated as missing and stored as an
            // empty string.
            if (userName.equalsIgnoreCase("null")) {
                userName = "";
            }
            firstName = AppUtils.getSafeString(jsonObjectTmp, "first_name");
            if (firstName.equalsIgnoreCase("null")) {
                firstName = "";
            }
            lastName = AppUtils.getSafeString(jsonObjectTmp, "last_name");
            if (lastName.equalsIgnoreCase("null")) {
                lastName = "";
            }
            gender = AppUtils.getSafeString(jsonObjectTmp, "gender");
            // A missing, empty or "null" gender defaults to "male".
            if (gender.equalsIgnoreCase("null") || gender.equalsIgnoreCase("")) {
                gender = "male";
            }
            String avatar;
            avatar = AppUtils.getSafeString(jsonObjectTmp, "Avatar");
            // The no_photo.jpg name is stored as an empty avatar URL.
            if (avatar.equals("no_photo.jpg")) {
                avatarUrl = "";
            } else {
                avatarUrl = avatar;
            }
            userId = AppUtils.getInt(jsonObjectTmp, "userid");
            AppConfig.userId = userId;
            balance = AppUtils.getFloat(jsonObjectTmp, "Saldo");
            registerKey = AppUtils.getSafeString(jsonObjectTmp, "registerKey");
            uniqueCode = AppUtils.getSafeString(jsonObjectTmp, "uniqueCode");
            email = AppUtils.getSafeString(jsonObjectTmp, "eMail");
        }
        // A failed save only records an error in resultState; the flow still goes on to fetch the
        // user.
        if (!db.saveLogin(this.email, this.password)) {
            resultState.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
            resultState.message = "database something went wrong";
        }
        ApiService client = new ApiService(context);
        // The profile is saved only inside this callback, after the response fields above are in
        // place.
        client.fetchCurrentUser(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                UserProfile user = (UserProfile) response;
                UserProfile userProfile;
                // A fetched user supplies the contact, address, account and permission fields,
                // while name, avatar, gender and balance still come from the login response.
                if (user != null) {
                    userProfile = new UserProfile(userName, uniqueCode, userId, email, firstName, lastName, "", avatarUrl, gender, balance, subscribed, registerKey,
                            user.phone, user.dob, user.houseNumber, user.suffix, user.street, user.city, user.postCode,
                            user.lastPurchaseDate,user.groupId, user.accountTitle, user.accountNumber, user.blockNotificationStart, user.blockNotificationTo,
                            user.allowVelbelia,user.topActionsAllowed,user.monthlyAccountAllowed,user.profileBonus,"");
                    userProfile.setDobSet(user.getDobSet());
                    userProfile.location = user.location;
                } else {
                    // Without a fetched user the extra fields get defaults. Arguments line up by
                    // position with the call above, so the final 1 lands where profileBonus is
                    // passed there.
                    userProfile = new UserProfile(userName, uniqueCode, userId, email, firstName, lastName, "", avatarUrl, gender, balance, subscribed, registerKey,
                            "", "", "", "", "", "", "", "", 0, "", "", "", "",0,0,0,1,"");
                    userProfile.setDobSet(0);
                    userProfile.setTestimonial("No");
                }
                if (!db.saveUserData(userProfile)) {
                    resultState.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                    resultState.message = "database something went wrong";
                }
                // Reads back the stored record so the analytics calls use what was actually saved.
                UserProfile savedUser = db.getUserData();
                AppUtils.sendUserSegment(savedUser.getUserId(), savedUser.getGender(),savedUser.dob,savedUser.postCode,savedUser.groupId,savedUser.lastPurchaseDate);
                AppUtils.trackEvent(savedUser.getEmail(), savedUser.getFullName(), savedUser.getUserId(), savedUser.getGender());
                // Overwrites any database error status recorded earlier.
                resultState.status = ResultStatus.SUCCESS;
                showResult();
            }
        });
    }

    protected void showResult() {
        dismissProgress();
        // Being offline takes priority over any response: only the no-internet dialog is shown and
        // the screen does not change.
        if (!NetworkUtil.isOnline(context)) {
            AppUtils.showDialog(context,AppUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        try {
            if (status.equalsIgnoreCase("SUCCESS")) {
                // Both paths need status SUCCESS, and isNewUser chooses between them.
                if (isNewUser) {
                    onRegistrationSuccess();
                } else {
                    onLoginSuccess();
                }
            } else if (status.equalsIgnoreCase("FAILURE")) {
                AppUtils.showDialog(context,message);
            } else {
                AppUtils.showDialog(context,AppUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showDialog(context,AppUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }


    private void onLoginSuccess() {
        // Sends a Login success event to the app tracker before leaving the screen.
        Tracker mTracker = CBKApplication.getTracker(context, CBKApplication.TrackerType.APP_TRACKER);
        HitBuilders.EventBuilder dBuilder = new HitBuilders.EventBuilder();
        dBuilder.setCategory("Login");
        dBuilder.setAction("Log In successfully");
        dBuilder.setLabel("Success");
        mTracker.send(dBuilder.build());

        // Constructing the worker starts its background thread, which refreshes the stored user;
        // the reference itself is not used again.
        final LoggedOutWorker worker = new LoggedOutWorker(context);
        ((Activity) context).setResult(1);
        // After result code 1 is set, the splash screen is started and the current activity is
        // finished, so back navigation does not return to it.
        Intent resIntent = new Intent(context, SplashScreen.class);
        startAndFinish(resIntent);
        ((Activity) context).finish();
    }

// Registration Success

    private void onRegistrationSuccess() {
        Tracker mTracker = CBKApplication.getTracker(context, CBKApplication.TrackerType.APP_TRACKER);
        HitBuilders.EventBuilder dBuilder = new HitBuilders.EventBuilder();
        dBuilder.setCategory("Registration");
        dBuilder.setAction("registered successfully");
        dBuilder.setLabel("Success");
        mTracker.send(dBuilder.build());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The confirmation screen opens only while the SP_IS_CONFORMATION_PHASE preference is
        // false or absent.
        boolean login = preferences.getBoolean(AppUtils.getStringWithAppName(context, R.string.SP_IS_CONFORMATION_PHASE), false);
        if (!login) {
            // Started for result with request code 13, so the calling activity's onActivityResult
            // receives the reply. email here is the address the user typed, because the
            // registration path never changes that field.
            Intent confirmationIntent = new Intent(context, RegistrationConfirmation.class);
            confirmationIntent.putExtra("medium", "registration");
            confirmationIntent.putExtra("email", email);
            ((Activity) context).startActivityForResult(confirmationIntent, 13);
        }
    }

    /**
     * Returns the id from the last parsed data entry, or 0 if none has been parsed.
     */
    public int getUserId() {
        return userId;
    }

    /**
     * cancel, unlike dismiss, also fires any cancel listener; failures are only printed.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startAndFinish(Intent intent) {
        ((Activity) context).startActivity(intent);
        ((Activity) context).finish();
    }
}

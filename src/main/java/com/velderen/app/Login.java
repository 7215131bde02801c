/*
 * Runs the sign-in screen: email and password login, password reset, Facebook, Google and
 * biometric sign-in, plus a link to registration. All button clicks arrive at onClick and fan out
 * to the start methods, while Google and Facebook flows come back through onActivityResult, routed
 * by request code. A successful biometric check calls restoreSession, which loads the stored user
 * and fills the shared AppConfig fields userId, currentUser and authToken. It then opens
 * HomeActivity, directly for social sign-ins or after checkAccountStatus asks the server. onCreate
 * runs bindViews before setupToolbar and bindClickListeners, which both depend on the bound views.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.velderen.helper.ApiResponseParser;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.auth.LoginTask;
import app.auth.PasswordResetTask;
import app.biometric.AuthCallback;
import app.biometric.BiometricDialog;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.KeyValuePair;
import app.model.UserProfile;
import app.login.FacebookLogin;
import app.login.GoogleLogin;
import app.network.ApiService;
import app.network.IpFetcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity
        implements android.view.View.OnClickListener, FacebookCallback<LoginResult>, AuthCallback {

    private EditText emailField, passwordField;
    private Button signInButton, forgotPasswordButton, facebookSignInButton, googleSignInButton, signUpButton;
    private LinearLayout biometricLayout;
    RelativeLayout logoLayout;
    /**
     * Both are set only by restoreSession, so they stay null until a biometric check succeeds.
     */
    private AppDatabase sessionManager;
    private UserProfile userInfo;
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    GoogleSignInClient googleSignInClient;
    /**
     * Needs bindViews to have run first; every listed view would otherwise still be null.
     */
    private void bindClickListeners() {
        signUpButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        facebookSignInButton.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);
        biometricLayout.setOnClickListener(this);
    }

    /**
     * Called only from onAuthSuccess. It returns early unless an active stored user was loaded, so
     * the token, navigation and profile steps below run only for an active account.
     */
    private void restoreSession() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sessionManager = AppDatabase.getInstance(this);
        // While the confirmation-phase flag is set, no stored user is read, so userInfo keeps its
        // earlier value (null on a first attempt) and the check below returns.
        if(!preferences.getBoolean("isConformationPhase", false)) {
            userInfo = sessionManager.getUserData();
            Log.d("loggedIn", userInfo.getUserId() + " and " + userInfo.getUserName());
            AppConfig.userId = userInfo.getUserId();
            AppConfig.currentUser = userInfo;
        }
        if(userInfo == null || !userInfo.isActive()) {
            return;
        }
        AppConfig.userId = userInfo.getUserId();
        KeyValuePair loginPair = sessionManager.getLogin();
        // The token is rebuilt from the stored login key and value, and other API calls read it
        // from AppConfig afterwards.
        AppConfig.authToken = AppUtils.basicAuthHeader(loginPair.key, loginPair.value);

        if(NetworkUtil.isOnline(this)) {
            // Social sign-ins go straight to HomeActivity; email accounts are first checked
            // against the server.
            if(sessionManager.isSignedViaFacebook() || sessionManager.isSignedViaGoogle()) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                checkAccountStatus();
            }
        } else {
            showNoInternetDialog();
        }
        // Runs after every branch above, including after finish() or the offline dialog, because
        // neither returns from this method.
        loadProfile();
    }

    private void bindViews() {
        logoLayout = (RelativeLayout) findViewById(R.id.rlayout_loginlogolayout_activity_login);
        emailField = (EditText) findViewById(R.id.et_logintextfieldemail_activity_login);
        passwordField = (EditText) findViewById(R.id.et_logintextfieldpassword_activity_login);
        signInButton = (Button) findViewById(R.id.btn_loginbuttonsignin_activity_login);
        forgotPasswordButton = (Button) findViewById(R.id.btn_forgetpasswordbuttonsignin_activity_login);
        facebookSignInButton = (Button) findViewById(R.id.btn_loginbuttonfacebook_activity_login);
        googleSignInButton = (Button) findViewById(R.id.btn_loginbuttongoogle_activity_login);
        biometricLayout = (LinearLayout) findViewById(R.id.fl_loginbuttonbiometric_activity_login);
        signUpButton = (Button) findViewById(R.id.signupbutton);
        // Guarded so a failed app-name or colour lookup only prints a trace and leaves the layout
        // as it is.
        try {
            if(AppUtils.getStringWithAppName(this,R.string.app_name).equalsIgnoreCase(("brand.example"))){
                logoLayout.setBackgroundColor(AppUtils.getColor(this,R.color.colorPrimary));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored login key with a basic-auth header built from the stored key and value. A
     * status of "FAILURE" in any letter case opens HomeActivity with the extra logout set to true.
     * Any other status, a missing status key or a reply that is not JSON opens HomeActivity
     * without it.
     */
    private void checkAccountStatus() {
        ApiService service = new ApiService(this);
        AppDatabase datab  = AppDatabase.getInstance(this);
        final KeyValuePair pair = datab.getLogin();
        final Intent homeIntent = new Intent(this, HomeActivity.class);

        service.postToEndpoint(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                AppDatabase db = AppDatabase.getInstance(Login.this);
                try {
                    JSONObject jsonObject = new JSONObject((String)result);
                    if(jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                        Intent i = new Intent(Login.this, HomeActivity.class);
                        i.putExtra("logout", true);
                        startActivity(i);
                        Login.this.finish();
                    } else {
                        startActivity(homeIntent);
                        finish();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    startActivity(homeIntent);
                    finish();
                }
            }
        }, pair.key, AppUtils.basicAuthHeader(pair.key, pair.value));
    }

    private void showEmailError(String errorMsg) {
        emailField.setError(errorMsg);
    }

    private void showPasswordError(String errorMsg) {
        passwordField.setError(errorMsg);
    }

    /**
     * Used only before a password reset. An empty field and a malformed address both show the same
     * ENTER_USERNAME_STRING message.
     */
    private boolean isUsernameValid() {
        String username = emailField.getText().toString();
        if (username.length() == 0 || !AppUtils.isValidEmail(username)) {
            showEmailError(AppUtils.getStringWithAppName(this,R.string.ENTER_USERNAME_STRING));
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: connectivity, empty
     * username, empty password, password length, then email format. For example, "a@b" with
     * password "abc12" reports the password length, because 5 characters fails the length rule
     * before the email is ever checked.
     */
    private boolean validateInputs() {

        try {

            if (!NetworkUtil.isOnline(this)) {

                AppUtils.showSnackbar(this, toolbar, AppUtils.getStringWithAppName(this,R.string.INTERNET_NOT_FOUND_MSG), 0);
                return false;
            }

            String username = emailField.getText().toString();
            String password = passwordField.getText().toString();

            boolean result = false;

            if (username.length() == 0) {
                showEmailError(AppUtils.getStringWithAppName(this,R.string.ENTER_USERNAME_STRING));

            } else if (password.length() == 0) {
                showPasswordError(AppUtils.getStringWithAppName(this,R.string.ENTER_PASSWORD_STRING));

            } else if (password.length() < 6 || password.length() > 20) {
                showPasswordError(AppUtils.getStringWithAppName(this,R.string.PASSWORD_LENGTH_STRING));

            } else if (!AppUtils.isValidEmail(username)) {
                showEmailError(AppUtils.getStringWithAppName(this,R.string.INVALID_USERNAME_STRING));
            } else {
                result = true;
            }
            return result;

        } catch (Exception e) {
            // Any exception is logged and the form counts as invalid.
            AppUtils.logException(e);
        }

        return false;
    }

    /**
     * Built non-cancelable, so the positive button is the only way to close it.
     */
    private void showNoInternetDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(AppUtils.getStringWithAppName(this,R.string.app_name));
        alert.setIcon(R.drawable.ic_launcher);
        alert.setMessage(AppUtils.getStringWithAppName(this,R.string.INTERNET_NOT_FOUND_MSG));

        alert.setPositiveButton(AppUtils.getStringWithAppName(this,R.string.SIGN_OUT_STRING), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });

        alert.setCancelable(false);

        alert.create();
        alert.show();
    }


    /**
     * performLogin runs only when every check in validateInputs passes.
     */
    private void attemptSignIn() {
        if(validateInputs()){
            performLogin();
        }
    }

    /**
     * When the device is offline, the Facebook flow never starts.
     */
    private void startFacebookLogin() {
        if(!NetworkUtil.isOnline(this))
        {
            AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        // The IP address is fetched first when it is not known yet
        if(AppConfig.ipAddress == null) {
            // The Facebook login starts from the fetch callback, which ignores the result it
            // receives.
            IpFetcher fetcher = new IpFetcher(this);
            fetcher.fetchIpAddress(new CompletionListener() {
                @Override
                public void onComplete(Object result) {
                    FacebookLogin.getInstance(Login.this).loginWithReadPermissions();
                }
            });
        } else {
            FacebookLogin.getInstance(this).loginWithReadPermissions();
        }
    }

    private void startPasswordReset() {
        if(isUsernameValid()) {
            // The task is constructed with the entered address and not kept; nothing here waits on
            // it.
            new PasswordResetTask(this, emailField.getText().toString());
        }
    }

    private void performLogin() {
        String username = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // As with the reset task, no reference is kept and the outcome is handled outside this
        // method.
        new LoginTask(this, username, password);
    }

    /**
     * Skipped while AppConfig.userId is 0, the value onActivityResult sets after a failed
     * request-code 13 result. The request sends an empty parameter list, and its callback does
     * nothing with the response.
     */
    private void loadProfile() {
        if(AppConfig.userId == 0) {
            return;
        }
        final ApiService service = new ApiService(this);
        service.fetchRawGet(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                return;
            }
        }, new ArrayList());
    }

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Endpoint URLs are set up before any view or listener can trigger an ApiService call.
        ApiEndpoints.initUrls();
        bindViews();

        // Logs the hash of each signing certificate of the package
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.velderen.GekkenGoud.nl",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest for each signature, so each logged hash covers exactly one
                // certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }



        // Requests the email scope; the client is stored for startGoogleSignIn.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Sets the toolbar field that validateInputs uses to anchor its offline snackbar.
        setupToolbar();
        bindClickListeners();
    }

    @Override
    public void onSuccess(LoginResult result) {
        // Facebook login results are handed to the FacebookLogin singleton.
        FacebookLogin.getInstance(this).onLoginResult(result);
    }

    @Override
    public void onError(FacebookException error) {
        AppUtils.showAlertDialog(this, AppUtils.getStringWithAppName(this,R.string.SOMETHING_WENT_WRONG_MSG));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The returned account is not used.
        GoogleSignIn.getLastSignedInAccount(this);
    }

    private void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle("");

            getSupportActionBar().setElevation(3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code startGoogleSignIn uses.
        if(requestCode == 10) {
            GoogleLogin.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        } else if(requestCode == 1){
            // Code 1 acts only when the result code is also 1; that result restarts the app at
            // SplashScreen.
            if(resultCode == 1){
                startActivity(new Intent(Login.this,SplashScreen.class));
                finish();
            }
        }
        else if(requestCode == 13){
            if(resultCode == RESULT_OK)
            {
                // Reports 1 to this activity's own caller for success, and 2 in the branch below
                // for failure.
                setResult(1);
                startActivity(new Intent(Login.this,SplashScreen.class));
                finish();
            }
            else
            {
                setResult(2);
                // Clears the stored signed-in users and zeroes userId, so loadProfile will skip
                // its request.
                AppDatabase.getInstance(getApplicationContext()).resetSignedUsers();
                AppConfig.userId = 0;
            }
            // The activity finishes on both outcomes of request code 13.
            finish();
        }
        else{
            // Every unmatched request code reaches the Facebook handler, including codes the
            // Facebook SDK chooses itself.
            FacebookLogin.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        // Runs on every stop, including when the app goes to the background or another activity
        // covers this one.
        GoogleLogin loginInstance = GoogleLogin.getInstance(this);
        loginInstance.signOut();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Cases are matched by view ID; an ID not listed does nothing.
        switch (view.getId()) {
            case R.id.btn_loginbuttonsignin_activity_login :{
               attemptSignIn();
                break;
            }
            case R.id.btn_forgetpasswordbuttonsignin_activity_login: {

                startPasswordReset();
                break;
            }
            case R.id.btn_loginbuttonfacebook_activity_login:{
                startFacebookLogin();
                break;
            }
            case R.id.btn_loginbuttongoogle_activity_login:{
               startGoogleSignIn();
                break;
            }
            case R.id.fl_loginbuttonbiometric_activity_login: {
                startBiometricLogin();
                break;
            }
            case R.id.signupbutton:
            {
                Intent in=new Intent(this,Registration.class);
                // CLEAR_TASK together with NEW_TASK clears the current task, so Registration
                // becomes its root and Back does not return here.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                // Applied right after startActivity so the transition affects this screen change.
                ActivityHelper.applyTransition(this);
                break;
            }
        }
    }

    private void showBiometricNotAvailable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("RuntimeConstants.generalTranslationModel.lbl_touchid_notExist")
                .setCancelable(false)
                .setPositiveButton("RuntimeConstants.generalTranslationModel.lbl_app_general_ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void startGoogleSignIn() {
        // The progress dialog is created once and reused on later taps; its message and flags are
        // set again on each call.
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setMessage(AppUtils.getStringWithAppName(this,R.string.AUTHENTICATION_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        Intent signInIntent = null;
        signInIntent = googleSignInClient.getSignInIntent();
        // The result returns to onActivityResult under request code 10.
        startActivityForResult(signInIntent, 10);
    }


    @Override
    public void onDeviceSupportError() {
        AppUtils.showAlertDialog(this, "RuntimeConstants.generalTranslationModel.lbl_touchid_deviceSupport");
    }

    @Override
    public void onEnrollmentMissing() {
        AppUtils.showAlertDialog(this, "RuntimeConstants.generalTranslationModel.lbl_touchid_notExist");
    }

    @Override
    public void onNotRecognized() {
        AppUtils.showAlertDialog(this, "RuntimeConstants.generalTranslationModel.lbl_touchid_notRecognize");
    }

    @Override
    public void onAuthCancelled() {

    }

    @Override
    public void onAuthUnavailable() {
        AppUtils.showAlertDialog(this, "RuntimeConstants.generalTranslationModel.lbl_touchid_deviceSupport");
    }

    @Override
    public void onNotEnrolled() {
        AppUtils.showAlertDialog(this, "RuntimeConstants.generalTranslationModel.lbl_touchid_notExist");
    }

    BiometricDialog biometricPrompt;
    /**
     * Availability is decided by ApiResponseParser. When it reports biometrics as available, the
     * prompt is built with this activity as the callback, so outcomes arrive in onAuthSuccess,
     * onAuthFailed and the other AuthCallback methods. Otherwise only a notice dialog is shown.
     */
    public void startBiometricLogin() {

        ApiResponseParser responseParser = new ApiResponseParser(this);
        if(responseParser.isBiometricAvailable()) {

            BiometricDialog.BiometricDialogBuilder builder = new BiometricDialog.BiometricDialogBuilder(this);
            builder.setTitle(AppUtils.getStringWithAppName(this, R.string.app_name));
            builder.setSubtitle("RuntimeConstants.generalTranslationModel.lbl_touchid_login");
            builder.setDescription(" ");
            builder.setNegativeButtonText("RuntimeConstants.generalTranslationModel.lbl_app_general_cancel");

            biometricPrompt = builder.build();

            biometricPrompt.authenticate(this);

        } else {

            showBiometricNotAvailable();
        }
    }

    @Override
    public void onAuthSuccess() {
        // A recognised biometric stands in for typed credentials and restores the stored session.
        restoreSession();
    }

    @Override
    public void onAuthFailed(String s) {
        AppUtils.showAlertDialog(this, "RuntimeConstants.generalTranslationModel.lbl_touchid_notRecognize");
    }

    @Override
    public void onAuthError(int i, CharSequence charSequence) {
    }

    @Override
    public void onAuthHelp(int i, CharSequence charSequence) {

    }

    @Override
    public void onCancel() {

    }
}

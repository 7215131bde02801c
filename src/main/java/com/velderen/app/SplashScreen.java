/*
 * Decides where the app goes on launch. onCreate copies push payload extras into homeIntent,
 * starts an IP lookup whose result is ignored, and requests a batch of translation labels. Routing
 * begins from that request's completion callback, in routeToNextScreen. That method picks
 * Registration on first launch, Login, HomeActivity directly for social sign-ins, a credential
 * re-check through autoLogin, or a blocking no-internet dialog. The steps share storage, user and
 * homeIntent, and publish the user id, profile and auth header through static AppConfig fields.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ApiResponseParser;
import com.karumi.dexter.Dexter;

import app.model.KeyValuePair;
import app.model.UserProfile;
import app.db.AppDatabase;
import app.network.ApiService;
import app.network.IpFetcher;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Set in onCreate before the translation request, because routeToNextScreen reads it from that
     * request's callback.
     */
    private AppDatabase storage;
    /**
     * Assigned only in routeToNextScreen, and only when the confirmation-phase flag is off.
     */
    private UserProfile user;

    /**
     * Carries the push extras into HomeActivity; reused by every path that reaches the home screen
     * normally.
     */
    private Intent homeIntent;
    private String itemType;
    private String itemId;
    private String launchUrl;

    private void fetchTranslations() {
        try {
            CompletionListener completionListener = new CompletionListener() {
                @Override
                public void onComplete(Object obj) {
                    // The next screen is chosen once the label request completes; its result is
                    // not inspected.
                    routeToNextScreen();
                }
            };

            // Single-quoted label keys joined by commas and sent in one request; a new key is
            // added as another quoted entry.
            String values = "'lbl_plus','lbl_review_store','lbl_store_access_restricted','lbl_order_card_go_back','lbl_agree_tacs','lbl_change_bank_checkInbox_msg','lbl_upload_pdf_file','err_uploading_pdf_format','err_upload_pdf_file','err_upload_pdf_format','lbl_birthday_desc','set_dob_image_text','lbl_dob_already_set','lbl_pass_validation_title','err_pass_validation_length','err_pass_validation_numbers','err_pass_validation_special','err_pass_validation_lowercase','err_pass_validation_uppercase'";
            new ApiService(this).searchAndCache(completionListener, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void autoLogin() {
        ApiService apiService = new ApiService(SplashScreen.this);

        // The stored login pair holds the username as key and the password as value.
        KeyValuePair data = AppDatabase.getInstance(SplashScreen.this).getLogin();

        CompletionListener urlAuthentication = new CompletionListener() {
            @Override
            public void onComplete(Object obj) {
                AppDatabase dbData = AppDatabase.getInstance(SplashScreen.this);
                try {
                    JSONObject jObj = new JSONObject((String) obj);
                    // Only an explicit FAILURE status, compared case-insensitively, sends the user
                    // home with logout=true instead of the normal home intent.
                    if (jObj.getString("status").equalsIgnoreCase("FAILURE")) {
                        Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
                        intent.putExtra("logout", true);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(homeIntent);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is treated like success, and the user
                    // proceeds to the normal home screen.
                    e.printStackTrace();
                    startActivity(homeIntent);
                    finish();
                }
            }
        };

        String username = data.key;
        String password = data.value;
        // Credentials are sent as a Basic auth header built from the stored pair.
        apiService.postToEndpoint(urlAuthentication, username, AppUtils.basicAuthHeader(username, password));

    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtils.getStringWithAppName(this, R.string.app_name));
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(AppUtils.getStringWithAppName(SplashScreen.this, R.string.INTERNET_NOT_FOUND_MSG));
        // The only button closes the splash screen; because the dialog is not cancellable, back
        // presses and outside touches do not dismiss it.
        builder.setPositiveButton(AppUtils.getStringWithAppName(SplashScreen.this, R.string.SIGN_OUT_STRING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SplashScreen.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void uploadPending() {
        // Skipped while no user id has been published; routeToNextScreen sets AppConfig.userId
        // before calling this.
        if (AppConfig.userId != 0) {
            // A single request with an empty parameter list; the callback does nothing with the
            // reply.
            new ApiService(SplashScreen.this).fetchRawGet(new CompletionListener() {
                @Override
                public void onComplete(Object obj) {
                }
            }, new ArrayList<>());
        }
    }

    private void showNotification() {
        final NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Tapping the notification reopens this splash screen.
        Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
        // Newer Android versions require PendingIntents to declare mutability; FLAG_UPDATE_CURRENT
        // refreshes an existing intent with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(SplashScreen.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(AppUtils.getStringWithAppName(SplashScreen.this, R.string.IPAD_NOTIFICATION_TEXT));

        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this);
        builder1.setAutoCancel(true);
        builder1.setColor(Color.WHITE);
        builder1.setWhen(System.currentTimeMillis());
        builder1.setSmallIcon(R.drawable.ic_launcher);
        builder1.setContentTitle("panel.example");
        builder1.setContentText(AppUtils.getStringWithAppName(SplashScreen.this, R.string.IPAD_NOTIFICATION_TEXT));
        builder1.setDefaults(5);
        builder1.setContentIntent(pendingIntent);
        builder1.setStyle(bigStyle);

        // A fixed id of 1 means a repeated notification replaces the earlier one instead of
        // stacking.
        notificationManager.notify(1, builder1.build());
    }

    public void routeToNextScreen() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        ApiResponseParser arParser = new ApiResponseParser(this);
        boolean isLoggedIn = arParser.isUserLoggedIn();
        // Key for the first-launch flag; it defaults to true, so the first launch goes to
        // Registration and later launches in the same branches go to Login.
        String is_first_sign_in = AppUtils.getStringWithAppName(this, R.string.SP_IS_FIRST_SIGN_IN);
        if (isLoggedIn) {

            // During registration confirmation the stored profile is not loaded, so user stays
            // null and the flow drops to the else branch below, which opens Registration or Login.
            if (!sp.getBoolean("isConformationPhase", false)) {
                user = storage.getUserData();
                Log.d("loggedIn", user.getUserId() + " and " + user.getUserName());
                AppConfig.userId = user.getUserId();
                AppConfig.currentUser = user;
            }

            if (user != null) {
                if (user.isActive()) {
                    AppConfig.userId = user.getUserId();
                    user.getRegisterKey();

                    KeyValuePair login = storage.getLogin();
                    String username = login.key;
                    String password = login.value;

                    // The auth header is published for other screens before the connectivity
                    // check.
                    AppConfig.authToken = AppUtils.basicAuthHeader(username, password);

                    boolean hasInternetConnection = NetworkUtil.isOnline(this);

                    if (hasInternetConnection) {
                        // Social sign-ins skip the credential re-check and go straight home;
                        // password users are verified by autoLogin first.
                        if (storage.isSignedViaFacebook() || storage.isSignedViaGoogle()) {
                            startActivity(homeIntent);
                            finish();
                        } else {
                            autoLogin();
                        }
                    } else {
                        showNoInternetDialog();
                    }
                    // Runs whether or not the device is online.
                    uploadPending();
                } else {
                    // An inactive account goes to Registration on first launch and to Login
                    // afterwards, and the flag is flipped the first time.
                    if (sp.getBoolean(is_first_sign_in, true)) {
                        sp.edit().putBoolean(is_first_sign_in, false).apply();
                        startActivity(new Intent(this, Registration.class));
                    } else {
                        startActivity(new Intent(this, Login.class));
                    }
                    finish();
                }
            } else {
                if (sp.getBoolean(is_first_sign_in, true)) {
                    sp.edit().putBoolean(is_first_sign_in, false).apply();
                    // Only this branch, logged in without a loaded profile, also posts the
                    // notification on first launch.
                    showNotification();
                    startActivity(new Intent(this, Registration.class));
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                finish();
            }
        } else {

            if (sp.getBoolean(is_first_sign_in, true)) {
                sp.edit().putBoolean(is_first_sign_in, false).apply();
                startActivity(new Intent(this, Registration.class));
            } else {
                startActivity(new Intent(this, Login.class));
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push payload extras; all three stay null when the launch intent carries none, and they
        // are forwarded unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemType = extras.getString("typeOf");
            itemId = extras.getString("typeID");
            launchUrl = extras.getString("launchURl");

        }

        Bundle bundle_achive = new Bundle();
        bundle_achive.putString("item_id", "1");
        bundle_achive.putString("item_name", "APP OPENED");
        bundle_achive.putString("content_type", "image");
        AppUtils.getKeyHash(SplashScreen.this);

        this.setContentView(R.layout.activity_splash_screen);

        ApiResponseParser arParser = new ApiResponseParser(this);


        homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("typeOf", itemType);
        homeIntent.putExtra("typeID", itemId);
        homeIntent.putExtra("launchURl", launchUrl);

        // Must be assigned before fetchTranslations, since the routing callback reads storage.
        storage = AppDatabase.getInstance(this);
        IpFetcher fetcher = new IpFetcher(this);
        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void onComplete(Object obj) {
            }
        };
        // The callback ignores the lookup's completion, and routing does not wait for it.
        fetcher.fetchIpAddress(completionListener);
        fetchTranslations();
    }
}

/*
 * Keeps the user on a confirmation-pending screen until the server reports that the registration
 * is confirmed. On creation it sets a confirmation-phase flag in the default shared preferences.
 * Each tap on the button shows a blocking progress dialog and asks ApiService to check the status,
 * whose callback lands in handleResult. A successful check refreshes the locally stored profile,
 * clears the flag, sets RESULT_OK and shows a dialog whose OK button closes the activity. A
 * failure shows the server message in place of the instruction text.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.UserProfile;
import app.network.ApiService;
import app.db.AppDatabase;
import app.callbacks.CompletionListener;

public class RegistrationConfirmation extends AppCompatActivity {

    /**
     * Assigned in savePhaseFlag during onCreate; handleResult relies on it being set before any
     * server reply arrives.
     */
    SharedPreferences sp;
    Toolbar toolbar;
    TextView conformText;
    Button checkConformation;
    RelativeLayout logoContainer;
    /**
     * Created anew on every check by showProgress and dismissed in handleResult.
     */
    ProgressDialog progress;

    private void checkConformationFunc() {

        // The dialog is created before the request is sent, so the callback finds it already in
        // place when it dismisses it.
        showProgress();

        submitConfirmation();
    }

    private void showProgress() {
        progress = new ProgressDialog(RegistrationConfirmation.this);
        // Not cancellable, so the button behind it cannot be tapped again until the reply
        // dismisses it.
        progress.setCancelable(false);
        progress.setIndeterminate(false);
        progress.setMessage(AppUtils.getStringWithAppName(RegistrationConfirmation.this, R.string.PROCESSING_LOADING_STRING));
        progress.show();
    }

    private void submitConfirmation() {
        new ApiService(RegistrationConfirmation.this).checkRegistrationConfirmation(new CompletionListener() {
            @Override
            public void onComplete(Object obj) {
                // The listener result is cast to UserProfile, and its status decides the outcome.
                handleResult((UserProfile) obj);
            }
        });
    }

    private void setView() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        conformText = (TextView) findViewById(R.id.tv_registration_conformation);
        TextView tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        checkConformation = (Button) findViewById(R.id.check_for_conformation);
        logoContainer = (RelativeLayout) findViewById(R.id.logo_container);
    }

    private void setListeners() {

        checkConformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConformationFunc();
            }
        });
    }

    private void setUpToolbar() {

        try {

            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle("");
            }

            // Only the app whose formatted name matches this value gets the primary-colour logo
            // background.
            if(AppUtils.getStringWithAppName(this, R.string.app_name).equalsIgnoreCase("cashback.example")){
                logoContainer.setBackgroundColor(AppUtils.getColor(RegistrationConfirmation.this, R.color.colorPrimary));
            }
        } catch (Exception e) {
            // Toolbar problems are logged and ignored so the screen still opens.
            e.printStackTrace();
        }
    }

    protected void handleResult(UserProfile up) {

        if (progress.isShowing()) {
            progress.dismiss();
        }

        switch (up.status) {

            case SUCCESS:

                AppDatabase database = AppDatabase.getInstance(getApplicationContext());

                try{

                    // Only balance, the date-of-birth flag and testimonial come from the reply;
                    // the rest of the stored profile is kept and written back.
                    UserProfile profile1 = database.getUserData();

                    profile1.setBalance(up.getBalance());
                    profile1.setDobSet(up.getDobSet());
                    profile1.setTestimonial(up.getTestimonial());

                    database.saveUserData(profile1);

                    // The analytics calls sit inside the try, so a failure here or in the database
                    // read is logged and does not stop the confirmation.
                    AppUtils.sendUserSegment(profile1.getUserId(), profile1.getGender(), profile1.dob, profile1.postCode, profile1.groupId, profile1.lastPurchaseDate);

                    AppUtils.trackEventAndThrow(profile1.getEmail(), profile1.getFullName(), profile1.getUserId(), profile1.getGender());

                }catch (Exception exp){
                    exp.printStackTrace();
                }

                // This runs outside the try, so the flag is cleared and RESULT_OK is set even if
                // refreshing the local profile failed.
                sp.edit().remove(AppUtils.getStringWithAppName(RegistrationConfirmation.this, R.string.SP_IS_CONFORMATION_PHASE)).apply();
                setResult(RESULT_OK);
                showSuccessDialog();

                break;

            case FAILURE:

                // The screen stays open, so the user can retry after reading the server's message.
                conformText.setText(up.message);

                break;

            default:

                // Any other status shows a generic error dialog and keeps the screen open.
                AppUtils.showDialog(this, AppUtils.getStringWithAppName(RegistrationConfirmation.this, R.string.SOMETHING_WENT_WRONG_MSG));
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_confirmation);
        String email = getIntent().getStringExtra("email");
        setView();
        setUpToolbar();
        // Must run before any check can complete, because this is where sp is initialised.
        savePhaseFlag();
        setListeners();
    }

    private void savePhaseFlag() {
        sp = PreferenceManager.getDefaultSharedPreferences(RegistrationConfirmation.this);
        sp.edit().putBoolean(AppUtils.getStringWithAppName(RegistrationConfirmation.this, R.string.SP_IS_CONFORMATION_PHASE), true).apply();
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationConfirmation.this);
        builder.setTitle(AppUtils.getStringWithAppName(RegistrationConfirmation.this, R.string.app_name));
        builder.setMessage(AppUtils.getStringWithAppName(RegistrationConfirmation.this, R.string.ACCOUNT_REGISTRATION_STRING));
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(AppUtils.getStringWithAppName(RegistrationConfirmation.this, R.string.OK_STRING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog also finishes the activity, delivering the RESULT_OK set in
                // handleResult.
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}

/*
 * Registers a new member. onCreate binds the e-mail, password and consent fields and sends clicks
 * of three views to onClick. The register button runs validateInputs, which reports only the first
 * problem it finds. Only when every check passes is the IP address fetched and an AuthController
 * built from the typed values. The confirmation screen's answer for request 13 comes back to
 * onActivityResult. An OK answer opens SplashScreen, while any other answer clears the signed-in
 * users and the member id; both cases close this screen.
 */
package com.velderen.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.auth.AuthController;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.network.IpFetcher;

/**
 * Sign-up: e-mail, password and the offers consent go to AuthController, which registers the
 * member and starts RegistrationConfirmation (request 13).
 */
public class Registration extends AppCompatActivity implements View.OnClickListener {

    private EditText emailField, passwordField;
    private CheckBox agreeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ApiEndpoints.initUrls();
        emailField = (EditText) findViewById(R.id.registration_email);
        passwordField = (EditText) findViewById(R.id.registration_password);
        agreeBox = (CheckBox) findViewById(R.id.registration_agree);
        ((Button) findViewById(R.id.registration_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.registration_login)).setOnClickListener(this);
        ((TextView) findViewById(R.id.registration_terms)).setOnClickListener(this);
    }

    private boolean validateInputs() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // The network check comes first, so an offline user gets one dialog and no field errors;
        // each later check runs only if all earlier ones passed.
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
        } else if (email.length() == 0) {
            emailField.setError(AppUtils.getStringWithAppName(this, R.string.ENTER_USERNAME_STRING));
        } else if (!AppUtils.isValidEmail(email)) {
            emailField.setError(AppUtils.getStringWithAppName(this, R.string.INVALID_USERNAME_STRING));
        } else if (password.length() < 6 || password.length() > 20) {
            passwordField.setError(AppUtils.getStringWithAppName(this, R.string.PASSWORD_LENGTH_STRING));
        } else {
            return true;
        }
        return false;
    }

    private void register() {
        if (!validateInputs()) {
            return;
        }
        // the registration sends the member's IP address, which is fetched first
        new IpFetcher(this).fetchIpAddress(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // The consent box becomes the integer 1 when checked and 0 otherwise.
                new AuthController(Registration.this, emailField.getText().toString(),
                        passwordField.getText().toString(), agreeBox.isChecked() ? 1 : 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registration_button:
                register();
                break;
            case R.id.registration_terms: {
                Intent intent = new Intent(this, Privacy.class);
                intent.putExtra("Class", AppUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE));
                startActivity(intent);
                break;
            }
            // finish() after opening Login drops this screen, so Back from Login does not return
            // here.
            case R.id.registration_login:
                startActivity(new Intent(this, Login.class));
                ActivityHelper.applyTransition(this);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach super; both branches below close the screen.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                // The caller that started this screen receives result code 1.
                setResult(1);
                startActivity(new Intent(this, SplashScreen.class));
            } else {
                // A confirmation that did not return RESULT_OK leaves no stored signed-in user and
                // a member id of 0.
                AppDatabase.getInstance(getApplicationContext()).resetSignedUsers();
                AppConfig.userId = 0;
            }
            finish();
        }
    }
}

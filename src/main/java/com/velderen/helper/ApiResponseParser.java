package com.velderen.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.db.AppDatabase;
import app.labels.AccountLabels;
import app.model.ErrorResult;
import app.review.ReviewLabels;

import com.velderen.general.AppConfig;
import com.velderen.general.ResultStatus;

// What the app knows of the member on this device (stored login, Touch ID choice) and of the server's labels
public class ApiResponseParser {

    private static final String PREFS_NAME = "ApiResponseParser";
    private static final String KEY_TOUCH_ID = "touchIdEnabled";

    private final Context context;
    private final SharedPreferences preferences;

    public ApiResponseParser(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // a member is signed in on this device when a login is stored
    public boolean isUserLoggedIn() {
        return AppDatabase.getInstance(context).getLogin() != null;
    }

    // Touch ID sign-in is offered once the member has switched it on (ProfileUpdateFragment)
    public boolean isBiometricAvailable() {
        return isTouchIdEnabled() && isUserLoggedIn();
    }

    public void setTouchIdEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_TOUCH_ID, enabled).apply();
    }

    public boolean isTouchIdEnabled() {
        return preferences.getBoolean(KEY_TOUCH_ID, false);
    }

    // the translated labels fetched by ApiService.searchAndCache
    public AccountLabels getAccountLabels() {
        return AppConfig.labels != null ? AppConfig.labels : new AccountLabels();
    }

    // the message shown when a locked (members only) store or deal is opened; null until the label is known
    public ErrorResult getError() {
        String message = getAccountLabels().storeAccessRestrictedLabel;
        if (message == null || message.length() == 0) {
            return null;
        }
        ErrorResult error = new ErrorResult();
        error.status = ResultStatus.FAILURE;
        error.message = message;
        return error;
    }

    public ErrorResult getResult() {
        return getError();
    }

    public ErrorResult parseError() {
        return getError();
    }

    // the review form's labels (ApiService.fetchGeneralInfo "storeReview"), kept for when they cannot be fetched
    public void storeReviewLabels(String json) {
        preferences.edit().putString("reviewLabels", json).apply();
    }

    public ReviewLabels getReviewLabels() {
        return ReviewLabels.fromJson(preferences.getString("reviewLabels", null));
    }
}

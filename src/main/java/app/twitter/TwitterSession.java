/*
 * Links the member's Twitter account through the OAuth web flow and posts statuses with twitter4j.
 * The constructor configures a client with the consumer key and restores any access token saved in
 * private preferences, so a session signed in earlier can post at once. postWithDialog posts
 * straight away when a token is stored; otherwise it fetches a request token, opens Twitter's
 * sign-in page in a WebView dialog and waits for the redirect to CALLBACK_URL. onAuthorized then
 * trades the verifier for an access token, stores it with the screen name, updates the settings
 * screen and posts the pending text.
 */
package app.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.db.AppDatabase;
import app.social.SocialSettingsFragment;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The member's Twitter account: signs in with OAuth in a web dialog (the token is kept in the app's
 * preferences, the screen name in AppDatabase's Twitter table) and posts statuses.
 */
public class TwitterSession {

    /**
     * The same constant is given to getOAuthRequestToken and checked in the WebView, so the
     * redirect after sign-in is caught here instead of being loaded.
     */
    public static final String CALLBACK_URL = "meinungsclub-twitter://callback";
    private static final String PREFS = "twitter_session";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_SECRET = "access_token_secret";
    private static final String KEY_NAME = "screen_name";

    private final Activity activity;
    private final SocialSettingsFragment listener;
    private final Twitter twitter;
    private final SharedPreferences prefs;
    /**
     * Kept between authorize and onAuthorized, because the access-token exchange needs the same
     * request token the sign-in page was opened with.
     */
    private RequestToken requestToken;

    public TwitterSession(Activity activity, String consumerKey, String consumerSecret, SocialSettingsFragment listener) {
        this.activity = activity;
        this.listener = listener;
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey, consumerSecret);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token != null) {
            // A stored token without a stored secret is paired with an empty secret.
            twitter.setOAuthAccessToken(new AccessToken(token, prefs.getString(KEY_SECRET, "")));
        }
    }

    public boolean hasAccessToken() {
        // Only the token key is checked, not the secret or the screen name.
        return prefs.getString(KEY_TOKEN, null) != null;
    }

    public String getUsername() {
        return prefs.getString(KEY_NAME, null);
    }

    /** Forgets the stored token. */
    public void logout() {
        // clear() removes token, secret and screen name at once; the screen name saved in
        // AppDatabase is not touched here.
        prefs.edit().clear().apply();
        twitter.setOAuthAccessToken(null);
    }

    public void post(String text, String successMsg) throws TwitterException {
        postWithDialog(null, text, successMsg);
    }

    /** Posts the text (nothing when empty: then it only links the account), signing in first when needed. */
    public void postWithDialog(ProgressDialog dialog, String text, String successMsg) throws TwitterException {
        if (!hasAccessToken()) {
            authorize(dialog, text, successMsg);
        } else {
            updateStatus(dialog, text, successMsg);
        }
    }

    private void updateStatus(ProgressDialog dialog, String text, String successMsg) throws TwitterException {
        // A null or empty text ends here, after any sign-in has already stored the token, which is
        // how the account gets linked without posting; the progress dialog is then never shown.
        if (text == null || text.length() == 0) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        // The finally closes the progress dialog even when posting throws; the exception still
        // reaches the caller and the success message is skipped.
        try {
            twitter.updateStatus(text);
        } finally {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (successMsg != null && successMsg.length() != 0) {
            AppUtils.showDialog(activity, successMsg);
        }
    }

    private void authorize(final ProgressDialog dialog, final String text, final String successMsg) throws TwitterException {
        // A failure here propagates to postWithDialog's caller, while failures after the redirect
        // are caught inside onAuthorized instead.
        requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
        WebView webView = new WebView(activity);
        final AlertDialog authDialog = new AlertDialog.Builder(activity).setView(webView).create();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(CALLBACK_URL)) {
                    authDialog.dismiss();
                    // A callback URL without oauth_verifier yields null, which onAuthorized treats
                    // as a refusal; returning true keeps the WebView from trying to load the
                    // callback scheme.
                    onAuthorized(Uri.parse(url).getQueryParameter("oauth_verifier"), dialog, text, successMsg);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(requestToken.getAuthenticationURL());
        authDialog.show();
    }

    private void onAuthorized(String verifier, ProgressDialog dialog, String text, String successMsg) {
        try {
            if (verifier == null) {   // the member cancelled on Twitter's page
                throw new TwitterException("denied");
            }
            AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
            prefs.edit().putString(KEY_TOKEN, token.getToken()).putString(KEY_SECRET, token.getTokenSecret())
                    .putString(KEY_NAME, token.getScreenName()).apply();
            AppDatabase.getInstance(activity).saveTwitterUsername(token.getScreenName());
            // The settings labels are only updated when a listener was given and its name view
            // exists.
            if (listener != null && listener.twitterName != null) {
                listener.twitterName.setText(token.getScreenName());
                listener.twitterAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_OUT_STRING));
            }
            updateStatus(dialog, text, successMsg);
        } catch (TwitterException e) {
            AppUtils.logException(e);
            AppUtils.showDialog(activity, AppUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }
}

/*
 * Tests the app's Facebook, Google and Twitter sign-in, account linking and sharing under
 * Robolectric against a local Backend. A static URL stream handler sends every https request for a
 * facebook.com or twitter.com host to that backend's graph/ or twitter/ paths, wrapped in
 * StandInConnection. setUp starts a fresh backend for each test and publishes its URL in the
 * api.base.url system property, which the handler reads on every connection. tearDown clears the
 * static sign-in state that outlives a test. allowOnFacebook and approveOnTwitter play the
 * services' part by handing callback URLs to the WebViewClient of the newest dialog's WebView.
 */
package com.velderen.app;

import static com.velderen.app.WelcomeScreenTest.signIn;
import static com.velderen.app.WelcomeScreenTest.texts;
import static com.velderen.app.WelcomeScreenTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.google.gson.JsonElement;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callbacks.ApiEndpoints;
import app.db.AppDatabase;
import app.twitter.TwitterSession;
import backend.Backend;

/** Social sign-in, linked accounts and sharing, with Facebook's, Google's and Twitter's parts played by their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no backend data carries over between
     * tests.
     */
    private Backend backend;

    static {
        // Facebook's Graph API and Twitter are the stand-ins under the backend's /graph/ and /twitter/; no other https host is reached.
        try {
            // The factory can be installed only once per JVM, and a second call throws an Error,
            // which is caught below. Returning null for any protocol other than https leaves those
            // protocols on the JDK's default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Read on each connection rather than once at class load, so every test
                    // reaches the backend that its own setUp started.
                    String backendUrl = System.getProperty("api.base.url");
                    // Matched by host suffix, so every facebook.com subdomain maps to graph/ and
                    // every twitter.com subdomain maps to twitter/; the host itself is dropped.
                    String standIn = u.getHost().endsWith("facebook.com") ? "graph/" : u.getHost().endsWith("twitter.com") ? "twitter/" : null;
                    if (standIn != null) {
                        return new StandInConnection(u, (HttpURLConnection) new URL(backendUrl + standIn + u.getFile().substring(1)).openConnection());
                    }
                    // Any other https host fails like an unreachable network instead of leaving
                    // the test machine.
                    throw new IOException("no network here: " + u);
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    /**
     * The stand-in's connection as the SDKs see it. Android's HttpURLConnection accepts the Facebook SDK's chunked
     * streaming mode on GET requests, the JDK's does not: it is left out here.
     */
    private static class StandInConnection extends HttpURLConnection {
        /**
         * The real connection to the backend; only the members overridden below reach it.
         */
        private final HttpURLConnection c;

        StandInConnection(URL url, HttpURLConnection c) {
            // The wrapper keeps the https URL the SDK asked for, so getURL() reports that URL
            // rather than the backend one.
            super(url);
            this.c = c;
        }

        /**
         * The chunk length is ignored, so c sends the request body the ordinary way.
         */
        @Override public void setChunkedStreamingMode(int chunkLength) { }
        /**
         * Inherited setters that are not overridden here change only this wrapper's own fields,
         * which c never sees.
         */
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { c.setRequestMethod(method); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
        @Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
        @Override public void setDoOutput(boolean doOutput) { c.setDoOutput(doOutput); }
        @Override public void setUseCaches(boolean useCaches) { c.setUseCaches(useCaches); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return false; }
    }

    @Before
    public void setUp() throws Exception {
        // The property must be set before ApiEndpoints.initUrls() runs. The static handler also
        // reads it for every Facebook or Twitter request.
        backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());   // what the SDK's FacebookInitProvider does at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);   // granted at install
        WelcomeScreenTest.forgetLastDialog();
    }

    @After
    public void tearDown() {
        // AppConfig and the Facebook SDK keep their state in statics, so they are reset here or
        // the next test would start already signed in.
        backend.stop();
        AppConfig.userId = 0;
        AppConfig.authToken = null;
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Each call removes one intent from the application's queue of started activities and returns
     * null once the queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Facebook's login screen (the SDK's own FacebookActivity and its web page, Facebook's part): the member
     * allows the app, Facebook sends the page back with the token, and the screen's result goes to the app.
     */
    private static void allowOnFacebook(Activity app, String token, String userId, String scopes) throws Exception {
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] request = new Intent[1];
        // The SDK starts FacebookActivity after the click, so this polls until that intent
        // appears.
        waitUntil(() -> (request[0] = nextStarted()) != null);
        ActivityController<FacebookActivity> screen = Robolectric.buildActivity(FacebookActivity.class, request[0]);
        // Without a calling activity, the screen's result could not be read back and handed to
        // app.
        shadowOf(screen.get()).setCallingActivity(app.getComponentName());
        screen.setup();
        // Idling lets the SDK show its login dialog, whose WebView latestPage() finds.
        ShadowLooper.idleMainLooper();
        WebView page = latestPage();
        // The signed request is "signature." followed by the URL-safe, unpadded, unwrapped Base64
        // of a JSON payload. For user id 10000100, that payload is {"user_id":"10000100"}.
        String signedRequest = "signature." + Base64.encodeToString(("{\"user_id\":\"" + userId + "\"}").getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Acts as the page redirecting to the success URL. The fragment carries the token, a
        // lifetime in seconds, the signed request and the comma-separated granted scopes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + token
                + "&expires_in=5183999&signed_request=" + signedRequest + "&granted_scopes=" + scopes);
        // Lets FacebookActivity process the redirect and set its result code and intent before
        // they are read.
        ShadowLooper.idleMainLooper();
        // The original request intent is passed back so that its request code matches in the app's
        // onActivityResult.
        shadowOf(app).receiveResult(request[0], shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
    }

    /**
     * Drains started intents until one targets HomeActivity. Intents for other activities are
     * consumed and skipped, so a caller cannot inspect them afterwards.
     */
    private static String homeStarted() throws Exception {
        final String[] started = new String[1];
        waitUntil(() -> {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) {
                started[0] = next.getComponent().getClassName();
            }
            return HomeActivity.class.getName().equals(started[0]);
        });
        return started[0];
    }

    @Test
    public void facebookSignInFromLoginRegistersTheMemberAndOpensHome() throws Exception {
        AppConfig.ipAddress = null;   // as at a fresh start: the sign-in fetches it first
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_loginbuttonfacebook_activity_login).performClick();
        allowOnFacebook(login, "fb-token-anna", "10000100", "public_profile,email");
        homeStarted();
        AppDatabase db = AppDatabase.getInstance(login);
        assertEquals("FacebookLogin", db.getLoginMedium());
        assertEquals("anna.smit@example.com", db.getUserData().getEmail());
        assertNotNull("registered by the backend", backend.find("members", "eMail", "anna.smit@example.com"));
        assertEquals("127.0.0.1", backend.find("members", "eMail", "anna.smit@example.com").get("ip_address").getAsString());
    }

    @Test
    public void aFailedFacebookSignInLeavesTheMemberOnLoginWithTheMessage() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Calls the error callback directly, with no SDK round trip, to check that the message
        // dialog shows while nothing is started and Login keeps running.
        login.onError(new FacebookException("net::ERR_CONNECTION_REFUSED"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.SOMETHING_WENT_WRONG_MSG)));
        assertEquals(null, nextStarted());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void googleSignInFromLoginSignsTheMemberInAndOpensHome() throws Exception {
        Login login = support.TestApp.signInWithGoogle();
        homeStarted();
        assertEquals("GoogleLogin", AppDatabase.getInstance(login).getLoginMedium());
        assertEquals(1001, AppDatabase.getInstance(login).getUserData().getUserId());
    }

    /**
     * Signs in, clears both linked usernames, opens the social settings screen and waits until its
     * Twitter row has been inflated.
     */
    private HomeActivity socialSettings() throws Exception {
        signIn();
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.updateFacebookUsername(null);   // AppDatabase outlives a test: start unlinked
        db.updateTwitterUsername(null);
        HomeActivity home = support.TestApp.open(R.string.nav_social_settings);
        waitUntil(() -> home.findViewById(R.id.social_settings_twitterLayout) != null);
        return home;
    }

    /**
     * A depth-first search that returns the first WebView found in child order, or null if the
     * tree has none.
     */
    private static WebView find(View view, Class<WebView> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web page of the newest dialog (the services' sign-in and share pages). */
    private static WebView latestPage() {
        // Requires that a dialog has been shown: getLatestDialog() is dereferenced without a
        // check.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
    }

    /** The member signs in on Twitter's page (the stand-in) and Twitter sends the browser back to the app. */
    private void approveOnTwitter(String screenName) throws IOException {
        WebView page = latestPage();
        // The oauth_token that the app's request-token step put into the authenticate page's URL.
        String token = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
        // Posts straight to the backend URL, without the https handler, as the member's browser
        // would submit the sign-in form.
        HttpURLConnection signIn = (HttpURLConnection) new URL(backend.url() + "twitter/oauth/authenticate").openConnection();
        // Redirects stay off so the 302 and its Location header, which is the app's callback URL,
        // can be read.
        signIn.setInstanceFollowRedirects(false);
        signIn.setDoOutput(true);
        // With doOutput set, writing the body makes HttpURLConnection send a POST.
        signIn.getOutputStream().write(("oauth_token=" + token + "&screen_name=" + screenName).getBytes("UTF-8"));
        assertEquals(302, signIn.getResponseCode());
        // Acts as the browser following the redirect: the page's client receives the callback URL
        // with the verifier.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));
    }

    /**
     * Returns the text of each backend tweet posted under screenName, in stored order.
     */
    private List<String> tweets(String screenName) {
        List<String> texts = new ArrayList<>();
        for (JsonElement tweet : backend.array("tweets")) {
            if (screenName.equals(tweet.getAsJsonObject().get("screen_name").getAsString())) {
                texts.add(tweet.getAsJsonObject().get("text").getAsString());
            }
        }
        return texts;
    }

    @Test
    public void twitterIsLinkedAndUnlinkedInTheSocialSettings() throws Exception {
        HomeActivity home = socialSettings();
        TextView name = home.findViewById(R.id.social_settings_twitterlayout_name);
        home.findViewById(R.id.social_settings_twitterLayout).performClick();
        // the member cancels on Twitter's page: Twitter sends the browser back without a verifier
        WebView page = latestPage();
        // A callback carrying only denied must produce the error dialog and leave the row on its
        // link label.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TwitterSession.CALLBACK_URL + "?denied=x");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.SOMETHING_WENT_WRONG_MSG)));
        assertEquals(home.getString(R.string.LINK_TWITTER_LABEL_STRING), name.getText().toString());

        home.findViewById(R.id.social_settings_twitterLayout).performClick();
        approveOnTwitter("maria_links");
        assertEquals("maria_links", name.getText().toString());
        assertEquals("maria_links", AppDatabase.getInstance(home).getTwitterUsername());

        home.findViewById(R.id.social_settings_twitterlayout_logout).performClick();
        assertEquals(home.getString(R.string.LINK_TWITTER_LABEL_STRING), name.getText().toString());
        assertEquals(null, AppDatabase.getInstance(home).getTwitterUsername());
    }

    @Test
    public void facebookIsLinkedAndUnlinkedInTheSocialSettings() throws Exception {
        HomeActivity home = socialSettings();
        TextView name = home.findViewById(R.id.social_settings_facebooklayout_name);
        home.findViewById(R.id.social_settings_facebooklayout).performClick();
        allowOnFacebook(home, "fb-token-maria", "10000200", "publish_actions");
        // The display name arrives after a separate profile request, so this polls instead of
        // asserting at once.
        waitUntil(() -> "Maria Jansen".equals(name.getText().toString()));
        assertEquals("Maria Jansen", AppDatabase.getInstance(home).getFacebookUsername());

        home.findViewById(R.id.social_settings_facebooklayout_logout).performClick();
        assertEquals(home.getString(R.string.LINK_FACEBOOK_LABEL_STRING), name.getText().toString());
        assertEquals(null, AppDatabase.getInstance(home).getFacebookUsername());
    }

    @Test
    public void aDealIsSharedByMailAndOnTwitter() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class)
                .putExtra("Name", "Bol Shop").putExtra("Title", "10% extra op boeken").putExtra("Details", "")
                .putExtra("ImageUrl", "").putExtra("CashbackType", "percent").putExtra("Cashback", 4.5f)
                .putExtra("StoreId", 201).putExtra("StoreUserLink", "https://www.bol-shop.example/boeken?sub=Guide")
                .putExtra("UrlKey", "bol-shop").putExtra("isSocial", 1).putExtra("voucherType", "link")
                .putExtra("VoucherId", 501).putExtra("DateExpire", "31-12-2030").putExtra("rating", 4f);
        HomeDetailActivity detail = Robolectric.buildActivity(HomeDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.home_fab_share_email).performClick();
        // Mail sharing goes through a chooser, and the real ACTION_SEND intent is nested in
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.rewards-portal.example/u/25005"));

        detail.findViewById(R.id.home_fab_share_twitter).performClick();
        // Sharing on Twitter runs the same authenticate page as linking; after approval, exactly
        // one tweet must exist for that screen name.
        approveOnTwitter("maria_shares");
        assertEquals(1, tweets("maria_shares").size());
        assertTrue(tweets("maria_shares").get(0).contains("/u/25005/store/bol-shop.php"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(detail.getString(R.string.DEAL_SHARED_VIA_TWITTER_STRING)));
    }

    @Test
    public void theReferralLinkIsSharedInFacebooksShareDialog() throws Exception {
        signIn();
        HomeActivity home = support.TestApp.open(R.string.nav_referral);
        home.findViewById(R.id.refferelfaceboookbutton).performClick();

        // the SDK's own screen: FacebookActivity shows the feed dialog for the member's link
        Robolectric.buildActivity(FacebookActivity.class, nextStarted()).setup();
        WebView page = latestPage();
        Uri feed = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The SDK loads its feed dialog in the WebView, and the shared URL travels in the link
        // query parameter.
        assertTrue(feed.getPath().endsWith("/dialog/feed"));
        assertEquals("https://www.survey-rewards.example/u/25005", feed.getQueryParameter("link"));

        // a deal shared from Delen carries the member's id in its link too
        home = support.TestApp.open(R.string.nav_delen);
        RecyclerView deals = home.findViewById(R.id.delen_recyclerview);
        // Polls until the adapter is set and at least two rows exist, because the click below uses
        // the second child (index 1).
        waitUntil(() -> deals.getAdapter() != null && deals.getChildCount() > 1);
        deals.getChildAt(1).findViewById(R.id.verdianfacebook).performClick();
        Intent[] share = new Intent[1];
        // This share starts its activity asynchronously, so it is polled for, unlike the one
        // above.
        waitUntil(() -> (share[0] = nextStarted()) != null);
        Robolectric.buildActivity(FacebookActivity.class, share[0]).setup();
        feed = Uri.parse(shadowOf(latestPage()).getLastLoadedUrl());
        assertTrue(feed.getQueryParameter("link").contains("/u/25005/store/"));
    }
}

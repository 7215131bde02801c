/*
 * Checks where an opened push notification, a link handed to LinkOpener and an incoming web link
 * lead the member, with Robolectric recording each activity start instead of running it. Each test
 * signs the seeded member in against a fresh backend, fires the app's push handler, LinkOpener or
 * the package manager, then reads the recorded starts one by one with nextStarted. Where a start
 * leads on to another screen, the next activity is built from the intent just read, so the path is
 * followed hop by hop: push, SplashScreen, HomeActivity, shop detail.
 */
package com.velderen.app;

import static com.velderen.app.WelcomeScreenTest.signIn;
import static com.velderen.app.WelcomeScreenTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.ApiEndpoints;
import backend.Backend;
import notifications.LinkOpener;

@RunWith(RobolectricTestRunner.class)
public class PushAndLinkTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(0);
        // The property is set first and ApiEndpoints.initUrls is called after it, so the app's
        // endpoints are set up once this test's backend address is known.
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
        // AppConfig's sign-in fields are static and survive the test, so they are reset here;
        // without this the next test would start as member 1001.
        AppConfig.userId = 0;
        AppConfig.authToken = null;
    }

    /**
     * Pops the oldest activity start Robolectric recorded for the application and returns null
     * when none is left, so each call consumes one start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anOpenedPushGoesThroughTheSplashScreenToTheShopItNames() throws Exception {
        // typeID is the string "201" here, while the shop screen later receives StoreId as the int
        // 201, so the value is converted on the way.
        JSONObject data = new JSONObject().put("typeOf", "store").put("typeID", "201");
        // Calls the handler held in OneSignal's static field directly, as the library would when
        // the member taps the notification; the first start it records is SplashScreen.
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(
                new OSNotification("Nieuwe actie", "Extra cashback bij Bol Shop", data),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        Intent splash = nextStarted();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(SplashScreen.class, splash).setup();
        AtomicReference<Intent> home = new AtomicReference<>();
        // Each poll pops one start and keeps it only if it names HomeActivity; other screens
        // started in between are dropped, and waitUntil fails after about 5 s if none comes.
        waitUntil(() -> {
            Intent next = nextStarted();
            if (next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
                home.set(next);
            }
            return home.get() != null;
        });
        assertEquals("store", home.get().getStringExtra("typeOf"));

        // Building HomeActivity from the forwarded intent makes it open the shop the push named,
        // as StoreId 201.
        Robolectric.buildActivity(HomeActivity.class, home.get()).setup();
        Intent shop = nextStarted();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(201, shop.getIntExtra("StoreId", 0));

        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(
                new OSNotification("Nieuws", "Lees het laatste nieuws", null), // a later push that names no target
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        // A push without data still starts a screen, and its typeOf extra is an empty string
        // rather than the earlier push's "store".
        assertEquals("", nextStarted().getStringExtra("typeOf"));
    }

    @Test
    public void linkOpenerOpensTheDealOrTheLinkAndIgnoresOtherTypes() {
        // A bare Activity is enough as the context LinkOpener starts screens from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Type "voucher" opens the deal screen, with the id string "502" arriving as the int
        // VoucherId 502.
        new LinkOpener(activity, "voucher", "502", "").open();
        Intent deal = nextStarted();
        assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(502, deal.getIntExtra("VoucherId", 0));

        // Type "manual" with an empty id opens the given web address with ACTION_VIEW.
        new LinkOpener(activity, "manual", "", "https://www.meinungsclub.de/acties").open();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.meinungsclub.de/acties", link.getDataString());

        // A type such as "news" starts nothing, so nextStarted returns null.
        new LinkOpener(activity, "news", "7", "").open();
        assertNull(nextStarted());
    }

    @Test
    public void incomingLinksOpenTheWebPageAndTheLegalPages() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meinungsclub.de/app/acties?week=12"));
        // resolveActivity matches the intent against the manifest's intent filters, so the app's
        // link declarations are checked without starting anything.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(web, 0);
        assertEquals(WebDeepLinkActivity.class.getName(), target.activityInfo.name);
        // WebDeepLinkActivity loads the incoming address into its WebView unchanged, query string
        // included.
        WebDeepLinkActivity page = Robolectric.buildActivity(WebDeepLinkActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.deep_llink_web_pages);
        assertEquals("https://www.meinungsclub.de/app/acties?week=12", shadowOf(webView).getLastLoadedUrl());

        // A privacy page address with its Class query resolves to the Privacy screen; only the
        // resolution is checked here.
        Intent legal = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meinungsclub.de/privacy?Class=Privacy"));
        assertEquals("com.velderen.app.Privacy",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(legal, 0).activityInfo.name);
    }
}

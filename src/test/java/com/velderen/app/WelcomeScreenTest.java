/*
 * Exercises the home screen's welcome fragment, its banner pager, its tabbed lists and the screens
 * a list row or its image opens, against a fresh backend per test. Each test builds HomeActivity,
 * polls with waitUntil until the backend's data has been bound, reads what is shown through texts
 * or rows scrolled into view, then checks the next recorded activity start. The class also holds
 * static helpers that the other test classes import: signIn, forgetLastDialog, waitUntil and
 * texts.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.adapters.CashbackAdapter2;
import app.adapters.HomeScreenAdapter;
import app.callbacks.ApiEndpoints;
import app.db.AppDatabase;
import app.model.UserProfile;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.deals.activities.DealDetailActivity;
import com.velderen.right_menu.deals.activities.DealDiscountVoucher;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
    private Backend backend;
    /**
     * Each test sets this before calling list, tabs or row, which read their views from it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        // ApiEndpoints.initUrls runs only after the property holds this test's backend address.
        ApiEndpoints.initUrls();
        signIn();
        forgetLastDialog();
    }

    @After
    public void tearDown() {
        backend.stop();
        AppConfig.userId = 0;
        AppConfig.authToken = null;
    }

    /** The seeded member, stored as sign-in stores them. */
    static void signIn() {
        // Both the stored login and profile and the static AppConfig fields are set, so code
        // reading either one sees member 1001 signed in with a basic auth header for the saved
        // password.
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveLogin("member@example.com", "geheim123");
        db.saveUserData(new UserProfile("member@example.com", "MJ1001", 1001, "member@example.com", "Maria", "Jansen",
                "", "", "female", 12.5f, true, "k1001", "0612345678", "14-03-1985", "12", "A", "Kerkstraat", "Utrecht",
                "3511AB", "", 1, "", "", "", "", 1, 0, 0, 0, ""));
        AppConfig.userId = 1001;
        AppConfig.authToken = AppUtils.basicAuthHeader("member@example.com", "geheim123");
    }

    /** AppUtils keeps the last dialog in a static field, which outlives the test's activity. */
    static void forgetLastDialog() throws Exception {
        // Reads the private static field "dialog" of AppUtils by reflection, so renaming that
        // field makes this throw NoSuchFieldException; for a static field, set takes null as the
        // instance.
        java.lang.reflect.Field dialog = AppUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    /**
     * Up to 200 rounds of running the main looper's queued tasks, checking, then sleeping 25 ms:
     * 200 × 25 ms gives 5 s of sleep, which lets background responses arrive so their posted
     * callbacks run on the next idle. An exception from the condition ends the wait at once.
     */
    static void waitUntil(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("not shown within 5 s");
    }

    /**
     * Collects the text of every TextView in the tree, depth-first with each parent before its
     * children, each followed by '|': views holding "Cash" and then "coins" give "Cash|coins|", so
     * a contains check cannot match across two views. Buttons are TextViews and count too.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Returns null until the fragment's layout has been added to home.
     */
    private RecyclerView list() {
        return home.findViewById(R.id.rv_fragment_welcome_screen_list);
    }

    private TabLayout tabs() {
        return home.findViewById(R.id.tablayout_fragment_welcome_screen);
    }

    @Test
    public void homeShowsBannersAndTheListsOfItsTabs() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> list().getAdapter() != null);

        ViewPager banners = home.findViewById(R.id.fragment_welcome_screen_view_pager);
        assertEquals("the pop-up banner is left out", 3, banners.getAdapter().getCount());
        // The default tab's list uses HomeScreenAdapter.
        assertTrue(list().getAdapter() instanceof HomeScreenAdapter);
        waitUntil(() -> texts(list()).contains("10% extra op boeken"));
        assertTrue(texts(list()).contains("Kortingscode winterjassen"));

        tabs().getTabAt(0).select();
        waitUntil(() -> texts(list()).contains("Gratis Proefpakket Koffie"));
        assertTrue(texts(list()).contains("Gratis Loterijlot"));

        // Tab 2 shows the double-cashback pager with 2 pages and hides the list.
        tabs().getTabAt(2).select();
        ViewPager week = home.findViewById(R.id.vp_double_cashback);
        assertEquals(View.VISIBLE, week.getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(2, week.getAdapter().getCount());
        waitUntil(() -> texts(week).contains("Cashcoins"));
    }

    @Test
    public void tabChosenWhileLoadingShowsTheDayCashbackOnceLoaded() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Selected before the data arrives: the pager stays hidden, and once loaded the day's
        // cashback comes as a single row in the list through CashbackAdapter2.
        tabs().getTabAt(2).select();
        assertEquals("nothing switches while loading", View.GONE, home.findViewById(R.id.vp_double_cashback).getVisibility());

        waitUntil(() -> list().getAdapter() != null);
        assertTrue(list().getAdapter() instanceof CashbackAdapter2);
        assertEquals(1, list().getAdapter().getItemCount());
        waitUntil(() -> texts(list()).contains("Cashcoins"));
    }

    private View row(int position) throws Exception {
        // RecyclerView binds only rows near the visible area, so the row is scrolled to and polled
        // until its holder exists after the next layout.
        list().scrollToPosition(position);
        waitUntil(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void openHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> list().getAdapter() != null);
    }

    @Test
    public void aShopOnTheHomeScreenOpensItsDetailOrItsTrackedLink() throws Exception {
        openHome();
        tabs().getTabAt(0).select();
        waitUntil(() -> texts(list()).contains("Gratis Proefpakket Koffie"));

        // Tapping the row opens the shop detail with StoreId 301; tapping its image opens the
        // tracked link directly, whose sub parameter starts with member id 1001 and store id 301.
        row(0).performClick();
        Intent detail = nextStarted();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(301, detail.getIntExtra("StoreId", 0));

        row(0).findViewById(R.id.img_listitem_home_screen_image).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.koffiehuis.example/proef?sub=1001-301-115-115and", link.getDataString());
    }

    @Test
    public void aDealLockedForTheMembersSubscriptionOpensTheDealInsteadOfTheShop() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Set after setup but before the list binds, so the rows are judged against this account
        // with threeMonthsAllowed at 0; this relies on AppConfig.currentUser being set once setup
        // returns.
        AppConfig.currentUser.dateCreated = "01-01-2020";
        AppConfig.currentUser.threeMonthsAllowed = 0;
        waitUntil(() -> list().getAdapter() != null);

        // Row 0 has no lock and its image goes to the store's tracked link; row 2 shows the lock
        // and its image opens the deal detail for voucher 503.
        View open = row(0);
        assertEquals(View.GONE, open.findViewById(R.id.iv_home_item_lock).getVisibility());
        open.findViewById(R.id.img_listitem_home_screen_image).performClick();
        assertEquals("https://www.bol-shop.example/boeken?sub=1001-201-115-115and", nextStarted().getDataString());

        View locked = row(2);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_home_item_lock).getVisibility());
        locked.findViewById(R.id.img_listitem_home_screen_image).performClick();
        Intent held = nextStarted();
        assertEquals(DealDetailActivity.class.getName(), held.getComponent().getClassName());
        assertEquals(503, held.getIntExtra("VoucherId", 0));
    }

    private HomeDetailActivity openDealDetail(int position) throws Exception {
        // Each call builds a new HomeActivity, so home points at the latest one; the tapped row
        // must open HomeDetailActivity, which is then built from that intent.
        openHome();
        row(position).performClick();
        Intent intent = nextStarted();
        assertEquals(HomeDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aDealsDetailEarnsThroughTheTrackedLinkOrTheVoucherCode() throws Exception {
        HomeDetailActivity detail = openDealDetail(0);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("10% extra op boeken"));
        // Row 0's earn button opens the tracked link for store 201.
        detail.findViewById(R.id.home_deal_detail_button_ganaar).performClick();
        assertEquals("https://www.bol-shop.example/boeken?sub=1001-201-115-115and", nextStarted().getDataString());

        detail = openDealDetail(1);
        detail.findViewById(R.id.home_deal_detail_button_ganaar).performClick();
        // Row 1 is a voucher deal: its earn button opens DealDiscountVoucher with the code and,
        // under UrlKey, the tracked link for store 203.
        Intent voucher = nextStarted();
        assertEquals(DealDiscountVoucher.class.getName(), voucher.getComponent().getClassName());
        assertEquals("WINTER20", voucher.getStringExtra("Code"));
        assertEquals("https://www.modehuis.example/jassen?sub=1001-203-115-115and", voucher.getStringExtra("UrlKey"));
        detail.findViewById(R.id.home_deal_detail_button_mail).performClick(); // the sharing row of a deal that isn't social
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void aMemberWhoIsNotSignedInGetsTheSignInMessageFromTheEarnButton() throws Exception {
        HomeDetailActivity detail = openDealDetail(0);
        // userId is cleared after the screen is built, so the sign-in check happens at click time:
        // no screen starts and the sign-in message dialog shows.
        AppConfig.userId = 0;
        detail.findViewById(R.id.home_deal_detail_button_ganaar).performClick();
        assertEquals(null, nextStarted());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(detail.getString(R.string.SIGN_IN_EMAIL_STRING)));
    }
}

/*
 * Robolectric tests for deals: the deals tabs, deal details with code and link vouchers, locked
 * deals, daily deals chosen by city or holiday category (also when opened offline), and the gratis
 * shops with menu sorting. TestApp starts the backend and signs in member 1001 before each test
 * and stops it after; the lock tests switch to member 1002. The deal helper opens
 * DealDetailActivity with the extras a deals list row puts and waits for its title, so clicks land
 * on loaded data. Chooser results are handed to DailyDealsFragment.onActivityResult by the test,
 * because Robolectric does not route them back.
 */
package shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.daily_deals.activities.DailyDealDetail;
import com.velderen.right_menu.daily_deals.activities.DailyDealsCategoryActivity;
import com.velderen.right_menu.deals.activities.DealDetailActivity;
import com.velderen.right_menu.deals.activities.DealDiscountVoucher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;

import app.dailydeals.DailyDealsFragment;
import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        TestApp.signIn(1001);
    }

    @After
    public void tearDown() {
        // TestApp.stop is given the backend to shut down.
        TestApp.stop(backend);
    }

    /** The deal's detail screen, opened with the extras a deals list row puts. */
    private static DealDetailActivity deal(int voucherId, String code, String storeLink) throws Exception {
        // An empty Code makes a link voucher that opens the shop at once; a non-empty one goes
        // through the voucher screen first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class)
                .putExtra("VoucherId", voucherId).putExtra("Code", code).putExtra("StoreUserLink", storeLink);
        DealDetailActivity activity = Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
        android.widget.TextView title = activity.findViewById(R.id.deal_detail_title);
        // Waits for the title, so the deal has loaded before a test clicks its buttons.
        TestApp.waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void eachTabListsItsDealsAndADealOpensItsDetails() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_deals);
        ViewPager pager = home.findViewById(R.id.pager_fragment_deals_main);
        // The deals pager has five tabs.
        assertEquals(5, pager.getAdapter().getCount());
        // texts(pager) joins the shown texts of all the pager's views, so this waits until some
        // tab has loaded its deals.
        TestApp.waitFor(() -> TestApp.texts(pager).contains("Last minute: 15% korting"));
        // instantiateItem on an existing position gives back the fragment of tab 0, whose view
        // holds that tab's list.
        RecyclerView tips = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.rv_fragment_deal_new_refreshable_list);
        assertEquals(2, tips.getAdapter().getItemCount());

        tips.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The first row opens DealDetailActivity with voucher id 601.
        assertEquals(601, opened.getIntExtra("VoucherId", 0));
    }

    @Test
    public void aCodeVoucherShowsItsCodeAndThenOpensTheShop() throws Exception {
        DealDetailActivity detail = deal(601, "BOL5", "https://www.bol-shop.example/welkom?sub=Guide");
        // A deal with a code opens DealDiscountVoucher instead of the browser.
        detail.findViewById(R.id.deal_detail_button_ganaar).performClick();
        Intent voucher = shadowOf(detail).getNextStartedActivity();
        assertEquals(DealDiscountVoucher.class.getName(), voucher.getComponent().getClassName());

        DealDiscountVoucher code = Robolectric.buildActivity(DealDiscountVoucher.class, voucher).setup().get();
        assertTrue(TestApp.texts(code.findViewById(R.id.discountvoucher_code).getRootView()).contains("BOL5"));
        ClipboardManager clipboard = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        // Opening the voucher screen put the code on the clipboard.
        assertEquals("BOL5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The shop opens only after the main looper has been advanced; six simulated seconds are
        // enough for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent browser = shadowOf(code).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // startsWith is used because the query part of the link may be rewritten.
        assertTrue(browser.getDataString().startsWith("https://www.bol-shop.example/welkom"));
    }

    @Test
    public void aLinkVoucherOpensTheShopAtOnce() throws Exception {
        DealDetailActivity detail = deal(602, "", "https://www.reisbureau.example/lastminute?sub=Guide");
        detail.findViewById(R.id.deal_detail_button_ganaar).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://www.reisbureau.example/lastminute"));
        detail.findViewById(R.id.deal_detail_button_mail).performClick();   // the sharing row of a deal that isn't social
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        detail = deal(501, "", "https://www.bol-shop.example/boeken?sub=Guide");   // on the Exclusief tab and on Home
        detail.findViewById(R.id.deal_detail_button_ganaar).performClick();
        // Trace: deal 501's link sub=Guide is opened as sub=1001-201-115-115and, which holds
        // member 1001 and store 201.
        assertEquals("https://www.bol-shop.example/boeken?sub=1001-201-115-115and", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLockedDealDoesNotOpenForAnExpiredSubscription() throws Exception {
        // Overrides setUp's member with 1002, the member the lock tests use.
        TestApp.signIn(1002);
        DealDetailActivity detail = deal(604, "", "https://www.elektrozaak.example/telefoons?sub=Guide");
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.lock_deal_image).getVisibility());
        detail.findViewById(R.id.deal_detail_button_ganaar).performClick();
        // null means the click started no activity, so the locked deal did not open.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * The fragment now in home_container, cast to DailyDealsFragment; the cast fails if another
     * screen is shown.
     */
    private DailyDealsFragment dailyDeals(HomeActivity home) {
        return (DailyDealsFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    @Test
    public void dailyDealsOfTheChosenCityAreShownAndOpenTheirDetails() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_daily_deals);
        RecyclerView list = home.findViewById(R.id.rv_daily_deal);
        TestApp.waitFor(() -> TestApp.texts(list).contains("Rondvaart door de grachten"));
        assertTrue(TestApp.texts(list).contains("Kattenmand van het jaar"));

        home.findViewById(R.id.btn_daily_deal_more).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        DailyDealsCategoryActivity chooser = Robolectric.buildActivity(DailyDealsCategoryActivity.class, choose).setup().get();
        ListView cities = chooser.findViewById(R.id.option_list_view);
        // Waits until all four cities are listed.
        TestApp.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4);
        // Picking the second city finishes the chooser with RESULT_OK and Item_type city_deals.
        cities.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("city_deals", result.getStringExtra("Item_type"));

        // The chooser's result is handed to the fragment with request code 1, as no real activity
        // result is delivered here.
        dailyDeals(home).onActivityResult(1, Activity.RESULT_OK, result);
        // Checks both that the new city's deal appears and that the old one is gone, so a list
        // that only appended would fail.
        TestApp.waitFor(() -> TestApp.texts(list).contains("High tea in de Domtoren") && !TestApp.texts(list).contains("Rondvaart"));
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        DailyDealDetail detail = Robolectric.buildActivity(DailyDealDetail.class, opened).setup().get();
        detail.findViewById(R.id.daily_deal_complete_detail_button_ganaar).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://www.modehuis.example/hightea"));
    }

    @Test
    public void aChosenHolidayCategoryShowsItsProducts() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_daily_deals);
        RecyclerView list = home.findViewById(R.id.rv_daily_deal);
        TestApp.waitFor(() -> TestApp.texts(list).contains("Rondvaart door de grachten"));
        // The category chooser is built directly; tab 1 holds the holiday categories.
        DailyDealsCategoryActivity chooser = Robolectric.buildActivity(DailyDealsCategoryActivity.class).setup().get();
        ((TabLayout) chooser.findViewById(R.id.tablayout_fragment_daily_deals)).getTabAt(1).select();
        TestApp.waitFor(() -> TestApp.texts(chooser.findViewById(R.id.pager_fragment_daily_deals)).contains("Wintersport"));
        ViewPager pager = chooser.findViewById(R.id.pager_fragment_daily_deals);
        ListView categories = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.option_list_view);
        categories.performItemClick(null, 1, 0);
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("category_list", result.getStringExtra("Item_type"));
        // The second holiday category returns Item_type category_list and Item_ID 42.
        assertEquals(42, result.getIntExtra("Item_ID", 0));

        dailyDeals(home).onActivityResult(1, Activity.RESULT_OK, result);
        TestApp.waitFor(() -> TestApp.texts(list).contains("Skireis Oostenrijk"));
        assertFalse(TestApp.texts(list).contains("Rondvaart"));

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept, so it can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null); // opened offline: the message, and no spinner left
        HomeActivity offline = TestApp.open(R.string.nav_daily_deals);
        // Opened without a network, the screen shows the no-internet message.
        assertTrue(TestApp.alertShown(home.getString(R.string.INTERNET_NOT_FOUND_MSG)));
        assertEquals(android.view.View.GONE, offline.findViewById(R.id.container_progress_deily_deals).getVisibility());
        network.setActiveNetworkInfo(online); // then a category is chosen
        // The same category result now loads the list of the screen that was opened offline.
        dailyDeals(offline).onActivityResult(1, Activity.RESULT_OK, result);
        TestApp.waitFor(() -> TestApp.texts(offline.findViewById(R.id.rv_daily_deal)).contains("Skireis Oostenrijk"));
    }

    @Test
    public void gratisShopsPerCategorySortedByTheMenu() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_gratis);
        TabLayout tabs = home.findViewById(R.id.tablayout_fragment_gratis_main);
        // Waits for the three gratis tabs before checking the third tab's title.
        TestApp.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Gratis proberen", String.valueOf(tabs.getTabAt(2).getText()));
        ViewPager pager = home.findViewById(R.id.gratis_main_pager);
        RecyclerView all = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.rv_fragment_gratis_refreshing_list);
        // The first tab lists three gratis shops.
        TestApp.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 3);

        // The bedrag menu item re-sorts the list; the joined text is passed as the message so a
        // failure shows the order that was found.
        shadowOf(home).clickMenuItem(R.id.bedrag);
        TestApp.waitFor(() -> TestApp.texts(all).startsWith("Gratis Tijdschrift"));
        String shown = TestApp.texts(all);
        assertTrue(shown, shown.indexOf("Gratis Loterijlot") < shown.indexOf("Gratis Proefpakket Koffie"));

        all.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The first row after sorting opens ShopDetailActivity for store 303.
        assertEquals(303, opened.getIntExtra("StoreId", 0));
    }
}

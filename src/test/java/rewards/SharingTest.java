/*
 * Robolectric tests that drive the rewards screens of the home activity against a local test
 * backend: a banner, deal sharing, cash mails and a theme. A backend is started and a member is
 * signed in through Rewards before each test, and the backend is stopped after it. Each test opens
 * a screen with Rewards.open and polls with TestApp.waitFor until asynchronous loading has filled
 * the views. It then clicks, and checks the intent that was started, what the backend recorded and
 * the member's balance. storedMailIds reads the app's on-device database directly, so the test can
 * check that a mail's local copy is deleted.
 */
package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapter.ShareListAdapter;
import app.adapters.DealsListAdapter;
import app.db.AppDatabase;
import app.adapters.ShopListAdapter;
import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Backend of the current test; tests read its recorded arrays and member fields to see what
     * the app sent, and tearDown stops it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The backend is started before signing in and kept in the field so tearDown can stop it
        // and the tests can inspect it.
        backend = Rewards.start();
        Rewards.signIn("member@example.com", "geheim123");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Balance of member 1001 as the backend stores it; callers compare it with a 0.001 tolerance
     * because decimal amounts are not exact in a double.
     */
    private double saldo() {
        return backend.member(1001).get("Saldo").getAsDouble();
    }

    @Test
    public void bannerLoadsAndItsButtonOpensTheFilledLinkAndIsPaidOnce() throws Exception {
        HomeActivity home = Rewards.open(R.string.nav_banners);
        TextView title = home.findViewById(R.id.bannertitle);
        ListView deals = home.findViewById(R.id.banner_listView2);
        // Both the list adapter and the title text are polled, because reading the count or the
        // title before loading has finished would see an empty view.
        TestApp.waitFor(() -> deals.getAdapter() != null && title.getText().length() > 0);
        assertEquals(2, deals.getAdapter().getCount());
        assertEquals("Hallo Maria, bekijk de zomeractie van Bol Winkel!", title.getText().toString());

        ((Button) home.findViewById(R.id.bannerbutton)).performClick();
        // Robolectric records the activity a click starts instead of launching it, so this returns
        // the browser intent the banner button produced.
        Intent browser = shadowOf(home).getNextStartedActivity();
        // "Guide" becomes the member's tracking id for the banner's store, then the store suffix
        assertEquals(backend.url() + "go/1001-12-115-115and-store-12", browser.getDataString());
        // The click reaches the backend asynchronously; waiting for exactly one recorded click
        // before reading the balance is what checks that the banner is paid once.
        TestApp.waitFor(() -> backend.array("bannerClicks").size() == 1);
        assertEquals(12.55, saldo(), 0.001);
    }

    @Test
    public void sharingADealIsRecordedOnceAndTheWeeklyCooldownHoldsTheNextShare() throws Exception {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).saveTwitterUsername("maria");   // Twitter linked in the social settings
        HomeActivity home = Rewards.open(R.string.nav_delen);
        RecyclerView list = home.findViewById(R.id.delen_recyclerview);
        // Waits until more than one row is laid out, so getChildAt(1) below is not null.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(4, list.getAdapter().getItemCount());

        // Sharing the second row records one share with store id 12 and credits the balance.
        list.getChildAt(1).findViewById(R.id.verdiantwitter).performClick();
        TestApp.waitFor(() -> backend.array("delenShares").size() == 1);
        assertEquals(12, backend.array("delenShares").get(0).getAsJsonObject().get("storeid").getAsInt());
        assertEquals(12.55, saldo(), 0.001);
        TestApp.waitFor(() -> !ShareListAdapter.progressDialog.isShowing());   // the app has the answer

        // The third row's share comes within the weekly cooldown: the app shows the cooldown alert
        // and the backend still holds only the first share.
        list.getChildAt(2).findViewById(R.id.verdiantwitter).performClick();
        // Rewards.alert() gives the text of the shown alert, which is compared with the string
        // resource.
        TestApp.waitFor(() -> home.getString(R.string.POST_SHARE_FB_WO_CASHBACK_STRING).equals(Rewards.alert()));
        assertEquals(1, backend.array("delenShares").size());
    }

    @Test
    public void cashMailsShowTheMembersUnreadAndReadMails() throws Exception {
        HomeActivity home = Rewards.open(R.string.nav_cashmails);
        RecyclerView list = home.findViewById(R.id.rv_updatedcashmail);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // The updated cash-mail list holds four mails; the read-mails screen below shows only the
        // one already read.
        assertEquals(4, list.getAdapter().getItemCount());

        home = Rewards.open(R.string.nav_cashmails_read);
        ListView read = home.findViewById(R.id.velbelia_item_list);
        TestApp.waitFor(() -> read.getAdapter() != null);
        assertEquals(1, read.getAdapter().getCount());
    }

    @Test
    public void openingAnUnreadMailOpensItsLinkAndDeletesTheLocalCopy() throws Exception {
        HomeActivity home = Rewards.open(R.string.nav_cashmails_unread);
        ListView list = home.findViewById(R.id.velbelia_item_list);
        TestApp.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // storedMailIds wraps every id in commas, so ",501," matches id 501 and not an id such as
        // 1501 or 5010.
        assertTrue(storedMailIds().contains(",501,"));

        // Clicking position 0 with a null view opens a dialog that lists the mail's banner links;
        // TestApp.idle runs the pending main-looper work so the dialog exists before it is looked
        // up.
        list.performItemClick(null, 0, 0);
        TestApp.idle();
        // getLatestDialog returns the dialog the mail click just showed.
        ListView banner = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_velbelia_banner_list);
        banner.performItemClick(null, 0, 0);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(backend.url() + "cashmails/click/501?userid=1001", browser.getDataString());
        // Opening the link removed the mail's row from the local VelbeliaList table.
        assertFalse(storedMailIds().contains(",501,"));

        list.performItemClick(null, 1, 1);   // 503: one link per image
        TestApp.idle();
        banner = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_velbelia_banner_list);
        banner.performItemClick(null, 1, 1);
        String link = shadowOf(home).getNextStartedActivity().getDataString();
        // The second link in the dialog carries link=1, so the index counts from zero.
        assertEquals(backend.url() + "cashmails/click/503?userid=1001&link=1", link);
        // The click URL is fetched from the test backend itself, and the page it serves must lead
        // on to store 16.
        try (java.io.InputStream page = new java.net.URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("go/store-16"));
        }
        assertEquals(12.51, saldo(), 0.001);
    }

    @Test
    public void themeShowsItsDealsAndSwitchesToItsShops() throws Exception {
        HomeActivity home = Rewards.open(R.string.nav_theme);
        TextView title = home.findViewById(R.id.txt_theme_title);
        RecyclerView list = home.findViewById(R.id.rv_fragment_theme_list);
        // Waiting for a DealsListAdapter rather than for any adapter makes sure the theme's deals
        // tab is showing before its items are counted.
        TestApp.waitFor(() -> list.getAdapter() instanceof DealsListAdapter);
        assertEquals("Zomer", title.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        TabLayout tabs = home.findViewById(R.id.tab_theme);
        // Selecting tab 0 swaps the same RecyclerView to a ShopListAdapter; idle lets that switch
        // run before the check.
        tabs.getTabAt(0).select();
        TestApp.idle();
        assertTrue(list.getAdapter() instanceof ShopListAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The ids of the unread cash-mails kept on the device (table VelbeliaList), as ",id,id,". */
    private static String storedMailIds() {
        // Opens the app's database file by path in read-only mode, so the check cannot change what
        // it reads.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("MEINUNGSCLUB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder ids = new StringBuilder(",");
        // try-with-resources closes the cursor and finally closes the database; an empty table
        // gives ",".
        try (Cursor c = db.rawQuery("SELECT * FROM VelbeliaList", null)) {
            int column = c.getColumnIndex("id");
            while (c.moveToNext()) {
                ids.append(c.getString(column)).append(',');
            }
        } finally {
            db.close();
        }
        return ids.toString();
    }
}

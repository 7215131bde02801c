/*
 * Robolectric tests of the balance screen, a balance line's entries, the profile picture upload
 * and the payout status tabs. Each test runs against a Backend that setUp starts, with member 1001
 * signed in. Where a test needs other figures, it edits backend.data inside a lock on that object
 * before opening the screen. It then waits for the screen's asynchronous load to fill its list,
 * and checks the views, the local AppDatabase and the backend's stored member. tearDown sets the
 * static MinorConstants.GIFTS back to true, because one test switches it off and the flag would
 * otherwise carry into later tests.
 */
package account;

import static support.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import com.google.android.material.tabs.TabLayout;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.left_menu.account.activities.CashbackDetail;
import com.velderen.left_menu.account.fragments.BalanceListFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.AppDatabase;
import backend.Backend;

/** Balance, a balance line's entries, the profile picture, payout status. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * Tests change backend.data only inside synchronized blocks on that object.
     */
    Backend backend;
    /**
     * The database that signIn returns; the tests read the stored member's balance and avatar from
     * it.
     */
    AppDatabase db;

    @Before
    public void setUp() throws Exception {
        backend = start();
        db = signIn(backend, 1001);
    }

    @After
    public void tearDown() {
        backend.stop();
        MinorConstants.GIFTS = true;
    }

    @Test
    public void balanceLoadsAndRefreshedBalanceReachesHome() throws Exception {
        // The balance is raised to 20.0 before the screen opens, so the first load already carries
        // it.
        synchronized (backend.data) {
            backend.member(1001).addProperty("Saldo", 20.0);
        }
        HomeActivity home = open(R.string.nav_balance);
        ListView list = home.findViewById(R.id.lv_fragment_balance_list);
        // The list fills only after the balance request returns, so the test waits for the adapter
        // before reading any view.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        TextView name = home.findViewById(R.id.txt_fragment_balance_name);
        assertEquals("Maria Jansen", name.getText().toString());
        // 4 balance lines, the two footers show the balance and the total
        TextView total = home.findViewById(R.id.txt_fragment_balance_totalbalance);
        assertTrue(total.getText().toString().startsWith("20,00"));
        // The refreshed balance must also reach the local database and the home toolbar's
        // subtitle, which shows the decimal-comma form "20,00".
        waitFor(() -> db.getUserData().getBalance() == 20f);
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        waitFor(() -> String.valueOf(toolbar.getSubtitle()).contains("20,00"));
    }

    @Test
    public void balanceLineShowsItsEntries() throws Exception {
        // CashbackDetail reads IDENTIFIER, ISVALUE and TITLE from its intent; "cashback" selects
        // the cashback entries, and the backend holds three of them for member 1001.
        CashbackDetail detail = Robolectric.buildActivity(CashbackDetail.class, new Intent()
                .putExtra("IDENTIFIER", "cashback").putExtra("ISVALUE", "cashback").putExtra("TITLE", "Cashback")).setup().get();
        ListView list = detail.findViewById(R.id.lv_activity_cashback_detail_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_cashback_detail_nodatafound).getVisibility());
    }

    @Test
    public void balanceLineWithoutEntriesShowsNoData() throws Exception {
        // Switches the signed-in member to 1002, so the screen below asks for a member who has no
        // entries.
        signIn(backend, 1002); // no payouts or orders
        CashbackDetail detail = Robolectric.buildActivity(CashbackDetail.class, new Intent()
                .putExtra("IDENTIFIER", "payout").putExtra("ISVALUE", "payout").putExtra("TITLE", "x")).setup().get();
        // With no entries the no-data view becomes visible and no adapter is set, which the next
        // assertion checks.
        waitFor(() -> detail.findViewById(R.id.activity_cashback_detail_nodatafound).getVisibility() == View.VISIBLE);
        assertNull(((ListView) detail.findViewById(R.id.lv_activity_cashback_detail_list)).getAdapter());
    }

    @Test
    public void newProfilePictureIsUploadedAndStored() throws Exception {
        HomeActivity home = open(R.string.nav_balance);
        // The fragment is kept so that the picker's answer can be handed to it directly further
        // down.
        BalanceListFragment balance = (BalanceListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        home.findViewById(R.id.txt_fragment_balance_imagechange).performClick();
        // Tapping "change image" first shows a choice dialog; its positive button leads to the
        // chooser intent checked below.
        Dialog choice = dialog(home.getString(R.string.SELECT_AN_IMAGE));
        ((androidx.appcompat.app.AlertDialog) choice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the picked picture comes back to the fragment
        File picture = new File(home.getCacheDir(), "picked.jpg");
        // A real 600×800 JPEG is written to the cache directory, so the upload has image bytes to
        // read.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the chooser's answer the way the system would: the fragment's request code,
        // RESULT_OK, and the picture's file Uri.
        balance.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The stored avatar contains "avatar_1001" only after the upload's answer is saved; the
        // backend's member must hold the same value.
        waitFor(() -> db.getUserData().getAvatar().contains("avatar_1001"));
        assertEquals(db.getUserData().getAvatar(), backend.member(1001).get("Avatar").getAsString());
    }

    @Test
    public void payoutStatusShowsBankGiftAndAnnualPages() throws Exception {
        synchronized (backend.data) {
            // A copy of the first payout with a new cashoutid and the status "in behandeling" adds
            // one pending payout next to the existing ones.
            JsonObject pending = backend.data.getAsJsonArray("payouts").get(0).getAsJsonObject().deepCopy();
            pending.addProperty("cashoutid", 503);
            pending.addProperty("status", "in behandeling");
            backend.data.getAsJsonArray("payouts").add(pending);
        }
        HomeActivity home = open(R.string.nav_payout_status);
        TabLayout tabs = home.findViewById(R.id.tablayout_fragment_payout_status);
        assertEquals(3, tabs.getTabCount()); // bank, gifts (GIFTS on), annual (ANNUAL off)
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.pager_fragment_payout_status)).getAdapter();
        ExpandableListView bank = pages.getItem(0).getView().findViewById(R.id.fragment_payout_status_detail_exlistview);
        ExpandableListView gifts = pages.getItem(1).getView().findViewById(R.id.fragment_payout_status_detail_exlistview);
        ListView annual = pages.getItem(2).getView().findViewById(R.id.lv_fragment_payout_status_annual_detail);
        // The three tab pages load separately, so the test waits for every adapter before counting
        // rows.
        waitFor(() -> bank.getExpandableListAdapter() != null && gifts.getExpandableListAdapter() != null && annual.getAdapter() != null);
        assertEquals(1, bank.getExpandableListAdapter().getChildrenCount(0)); // pending
        assertEquals(2, bank.getExpandableListAdapter().getChildrenCount(1)); // paid ("betaald")
        assertEquals(0, gifts.getExpandableListAdapter().getChildrenCount(0)); // unsent
        assertEquals(1, gifts.getExpandableListAdapter().getChildrenCount(1)); // sent
        assertEquals(2 + 1, annual.getAdapter().getCount()); // 2023 and 2024 after the header
    }

    @Test
    public void giftsFlagOffLeavesOutTheGiftsTab() throws Exception {
        // The flag must be set before the screen opens, because the tabs are built then; tearDown
        // restores it.
        MinorConstants.GIFTS = false;
        HomeActivity home = open(R.string.nav_payout_status);
        TabLayout tabs = home.findViewById(R.id.tablayout_fragment_payout_status);
        // Without gifts, only the bank and annual tabs remain, so the annual tab moves to index 1.
        assertEquals(2, tabs.getTabCount());
        assertEquals(home.getString(R.string.ANNUAL_SEGMENT_LABEL_STRING), tabs.getTabAt(1).getText().toString());
    }
}

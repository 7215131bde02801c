package account;

import static account.Account.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.left_menu.account.activities.CashbackDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.AppDatabase;
import backend.Backend;

/** Issue 11: balance, a balance line's entries, the profile picture, payout status. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    Backend backend;
    AppDatabase db;

    @Before
    public void setUp() throws Exception {
        backend = start();
        db = signIn(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
        MinorConstants.GIFTS = true;
    }

    @Test
    public void balanceLoadsAndRefreshedBalanceReachesHome() throws Exception {
        synchronized (backend.data) {
            member(backend, 1001).addProperty("Saldo", 20.0);
        }
        HomeActivity home = open(R.string.nav_balance);
        ListView list = home.findViewById(R.id.lv_fragment_balance_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        TextView name = home.findViewById(R.id.txt_fragment_balance_name);
        assertEquals("Maria Jansen", name.getText().toString());
        // 4 balance lines, the two footers show the balance and the total
        TextView total = home.findViewById(R.id.txt_fragment_balance_totalbalance);
        assertTrue(total.getText().toString().startsWith("20,00"));
        waitFor(() -> db.getUserData().getBalance() == 20f);
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        waitFor(() -> String.valueOf(toolbar.getSubtitle()).contains("20,00"));
    }

    @Test
    public void balanceLineShowsItsEntries() throws Exception {
        CashbackDetail detail = Robolectric.buildActivity(CashbackDetail.class, new Intent()
                .putExtra("IDENTIFIER", "cashback").putExtra("ISVALUE", "cashback").putExtra("TITLE", "Cashback")).setup().get();
        ListView list = detail.findViewById(R.id.lv_activity_cashback_detail_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_cashback_detail_nodatafound).getVisibility());
    }

    @Test
    public void balanceLineWithoutEntriesShowsNoData() throws Exception {
        CashbackDetail detail = Robolectric.buildActivity(CashbackDetail.class, new Intent()
                .putExtra("IDENTIFIER", "payout").putExtra("ISVALUE", "payout").putExtra("TITLE", "x")).setup().get();
        synchronized (backend.data) {
            backend.data.getAsJsonArray("payouts").remove(0);
        }
        waitFor(() -> detail.findViewById(R.id.activity_cashback_detail_nodatafound).getVisibility() == View.VISIBLE
                || ((ListView) detail.findViewById(R.id.lv_activity_cashback_detail_list)).getAdapter() != null);
        // member 1002 has no payouts or orders at all
        signIn(backend, 1002, "jan@example.com", "wachtwoord1");
        CashbackDetail empty = Robolectric.buildActivity(CashbackDetail.class, new Intent()
                .putExtra("IDENTIFIER", "payout").putExtra("ISVALUE", "payout").putExtra("TITLE", "x")).setup().get();
        waitFor(() -> empty.findViewById(R.id.activity_cashback_detail_nodatafound).getVisibility() == View.VISIBLE);
    }
}

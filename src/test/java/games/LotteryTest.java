/*
 * Covers the lottery screen and its two detail activities against the local backend.
 * openDrawIntent waits for the open-lottery list, clicks its first row and returns the intent the
 * app started; tests either inspect that intent's extras or replay it into a LotteryActiveDetail
 * to use the lot counter and submit button. Results are read back from the backend's first
 * lottery, through lotsOf, and from the member's balance.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.general.AppUtils;
import com.velderen.right_menu.lottery.LotteryActiveDetail;
import com.velderen.right_menu.lottery.LotteryCompleteDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.model.Lottery;
import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The lottery screen's intent for the open draw (as the app builds it on a row click). */
    private Intent openDrawIntent(HomeActivity home) throws Exception {
        // The list is filled asynchronously, so the click waits until its adapter is set.
        ListView active = home.findViewById(R.id.lottery_listview_active);
        TestApp.waitFor(() -> active.getAdapter() != null);
        active.performItemClick(null, 0, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private int lotsOf(int userId) {
        int n = 0;
        // Counts the lots in the backend's first lottery that belong to userId; member 1001 starts
        // with one.
        for (com.google.gson.JsonElement e : backend.array("lotteries").get(0).getAsJsonObject().getAsJsonArray("lots")) {
            n += e.getAsJsonObject().get("userid").getAsInt() == userId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void openAndDrawnLotteriesLoadAndOpenTheirDetails() throws Exception {
        TestApp.signIn(backend, 1001); // balance 12.50
        HomeActivity home = TestApp.open(R.string.nav_lottery);
        Intent active = openDrawIntent(home);

        ListView done = home.findViewById(R.id.lottery_listview_complete);
        assertEquals("Winterloterij", ((Lottery) ((ListView) home.findViewById(R.id.lottery_listview_active)).getAdapter().getItem(0)).title);
        assertEquals(2, done.getAdapter().getCount());
        assertEquals(LotteryActiveDetail.class.getName(), active.getComponent().getClassName());
        // MaxLots 4 is the upper bound the counter stops at in
        // lotCountStaysBetweenOneAndTheLotsLeft.
        assertEquals(4, active.getIntExtra("MaxLots", 0));
        // prizes arrive unsorted and with a gap (positions 2, 1, 4): listed in order
        String prize = AppUtils.getStringWithAppName(home, R.string.reward_key_competition_label_string);
        String coins = AppUtils.getStringWithAppName(home, R.string.CASH_COINS);
        assertEquals(Arrays.asList(prize + " 1: Tablet", prize + " 2: 500 " + coins, prize + " 4: 100 " + coins),
                active.getStringArrayListExtra("PrizeList"));

        done.performItemClick(null, 0, 0);
        Intent drawn = shadowOf(home).getNextStartedActivity();
        assertEquals(LotteryCompleteDetail.class.getName(), drawn.getComponent().getClassName());
        // The drawn lottery's intent is replayed into a real activity so its winners list can be
        // counted.
        LotteryCompleteDetail detail = Robolectric.buildActivity(LotteryCompleteDetail.class, drawn).setup().get();
        ListView winners = detail.findViewById(R.id.lottery_winner_list);
        assertEquals(2, winners.getAdapter().getCount());
    }

    @Test
    public void buyingLotsEntersTheDrawAndRefreshesTheLotList() throws Exception {
        TestApp.signIn(backend, 1001); // balance 12.50
        Intent intent = openDrawIntent(TestApp.open(R.string.nav_lottery));
        LotteryActiveDetail detail = Robolectric.buildActivity(LotteryActiveDetail.class, intent).setup().get();
        // The counter starts at 1, so two clicks give 3.
        detail.findViewById(R.id.fragment_lottery_image_positive).performClick();
        detail.findViewById(R.id.fragment_lottery_image_positive).performClick();
        assertEquals("3", ((TextView) detail.findViewById(R.id.fragment_lottery_number_of_lots_value)).getText().toString());

        detail.findViewById(R.id.fragment_lottery_submit_button).performClick();
        ListView myLots = detail.findViewById(R.id.fragment_lottery_my_lotnumber_list);
        // Three new lots plus the seeded one make four; the list shows the fourth at index 3.
        TestApp.waitFor(() -> "Lot 4: 12-0004".equals(myLots.getAdapter().getItem(3)));
        assertEquals(4, lotsOf(1001));
        // 12.5 - 9.5 = 3.0 for three lots, so one lot costs 1.0.
        assertEquals(9.5, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
        assertTrue(TestApp.alertShown("Je doet mee met 3 loten."));
    }

    @Test
    public void lotCountStaysBetweenOneAndTheLotsLeft() throws Exception {
        TestApp.signIn(backend, 1001); // balance 12.50
        Intent intent = openDrawIntent(TestApp.open(R.string.nav_lottery));
        LotteryActiveDetail detail = Robolectric.buildActivity(LotteryActiveDetail.class, intent).setup().get();
        TextView count = detail.findViewById(R.id.fragment_lottery_number_of_lots_value);
        // Six increments stop at MaxLots 4.
        for (int i = 0; i < 6; i++) {
            detail.findViewById(R.id.fragment_lottery_image_positive).performClick();
        }
        assertEquals("4", count.getText().toString());
        // Six decrements stop at 1, never 0.
        for (int i = 0; i < 6; i++) {
            detail.findViewById(R.id.fragment_lottery_image_negative).performClick();
        }
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void withoutBalanceNoLotIsBought() throws Exception {
        // Zero balance, so submitting even the default single lot must be refused.
        TestApp.signIn(backend, 1001).updateUserPoints(0f);
        Intent intent = openDrawIntent(TestApp.open(R.string.nav_lottery));
        LotteryActiveDetail detail = Robolectric.buildActivity(LotteryActiveDetail.class, intent).setup().get();
        detail.findViewById(R.id.fragment_lottery_submit_button).performClick();
        TestApp.idle();
        assertTrue(TestApp.alertShown(AppUtils.getStringWithAppName(detail, R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING)));
        // Still only the seeded lot.
        assertEquals(1, lotsOf(1001));
    }
}

/*
 * Drives the jackpot screen against the local backend. setUp signs in member 1001, opens the
 * screen and waits for the heading to show 0.10, so every test starts with the jackpot data
 * loaded. Tests buy a ticket, claim through touch events on the claim image, and check the alert
 * text, the backend's jackpot JSON and the member's balance, then open the winners list from the
 * menu.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.right_menu.jackpot.JacpotWinnerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class JackpotTest {
    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        TestApp.signIn(backend, 1001); // balance 12.50
        home = TestApp.open(R.string.nav_jackpot);
        TextView heading = home.findViewById(R.id.heading_layout);
        TestApp.waitFor(() -> heading.getText().toString().contains("0.10"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The claim image is the first view JackpotFragment adds after the background. */
    private View claimButton() {
        // Changing the order in which views are added to frame_layout breaks this lookup.
        return ((android.view.ViewGroup) home.findViewById(R.id.frame_layout)).getChildAt(1);
    }

    private void tapClaim() {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and position are dispatched rather than calling
        // performClick, so the view's touch handling runs as for a real tap.
        claimButton().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        claimButton().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void jackpotLoadsTakesTicketsPaysTheWinnerAndListsWinners() throws Exception {
        JsonObject jackpot = backend.data.getAsJsonObject("jackpot");
        assertEquals(View.VISIBLE, claimButton().getVisibility());
        assertEquals("Koop een ticket", ((TextView) home.findViewById(R.id.ticket_button)).getText().toString());

        home.findViewById(R.id.ticket_button).performClick();
        TestApp.waitFor(() -> TestApp.alertShown("Je jackpotticket heeft nummer 1."));
        // One ticket raises todayValue to 1260; theJackpotIsPaidOnlyOnce claims without a ticket
        // and gets 1250, so a ticket adds 10 coins.
        assertEquals(1260, jackpot.get("todayValue").getAsInt());

        tapClaim();
        TestApp.waitFor(() -> TestApp.alertShown("Gefeliciteerd! 1260 cash coins zijn bijgeschreven."));
        // The figures fit a 0.10 ticket and 100 coins per unit: 12.50 - 0.10 + 12.60 = 25.0.
        assertEquals(25.0, backend.member(1001).get("Saldo").getAsDouble(), 0.001);

        shadowOf(home).clickMenuItem(R.id.menu_button_crown);
        Intent winners = shadowOf(home).getNextStartedActivity();
        assertEquals(JacpotWinnerActivity.class.getName(), winners.getComponent().getClassName());
        // The intent is replayed into a real activity so its list adapter can be counted.
        JacpotWinnerActivity list = Robolectric.buildActivity(JacpotWinnerActivity.class, winners).setup().get();
        assertEquals(2, ((ListView) list.findViewById(R.id.winner_list)).getAdapter().getCount());
    }

    @Test
    public void theJackpotIsPaidOnlyOnce() throws Exception {
        tapClaim();
        TestApp.waitFor(() -> TestApp.alertShown("Gefeliciteerd! 1250 cash coins zijn bijgeschreven."));
        tapClaim();
        TestApp.waitFor(() -> TestApp.alertShown("Je hebt de jackpot al opgehaald."));
        // A second claim is refused and the balance stays at 25.0 (12.50 + 12.50 from the first
        // claim).
        assertEquals(25.0, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }
}

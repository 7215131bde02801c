/*
 * Checks the predictions screen against the local backend: an open bet accepts one prediction per
 * member, and a finished bet passes its winner's name on to its detail screen. setUp signs in
 * member 1001, opens the screen and waits for the finished-bet list, and predictDraw then opens
 * the first open bet, picks option 2 and submits. Results are read from the alert text and from
 * the backend's sportbetEntries.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.right_menu.pridict.PridictionActiveDetail;
import com.velderen.right_menu.pridict.PridictionCompleteDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PredictionTest {
    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        TestApp.signIn(backend, 1001); // balance 12.50
        home = TestApp.open(R.string.nav_predictions);
        ListView done = home.findViewById(R.id.pridiction_listview_complete);
        // Waits on the finished list's adapter as the sign that the bet lists have loaded.
        TestApp.waitFor(() -> done.getAdapter() != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the open bet, chooses option "Gelijkspel" (key 2) and submits it. */
    private PridictionActiveDetail predictDraw() {
        ((ListView) home.findViewById(R.id.pridiction_listview_active)).performItemClick(null, 0, 0);
        // The intent from the first open bet is replayed into a real detail activity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        PridictionActiveDetail detail = Robolectric.buildActivity(PridictionActiveDetail.class, intent).setup().get();
        Spinner options = detail.findViewById(R.id.fragment_pridict_spinner);
        // Position 2 in the spinner is stored as optionId 2 (checked below), so position and
        // option key coincide for this bet.
        assertEquals("Gelijkspel", options.getItemAtPosition(2));
        options.setSelection(2);
        // Runs the selection callback before submitting, so the chosen option is the one sent.
        TestApp.idle();
        detail.findViewById(R.id.fragment_pridict_submit_button).performClick();
        return detail;
    }

    @Test
    public void openBetTakesThePredictionAndFinishedBetShowsItsWinner() throws Exception {
        predictDraw();
        TestApp.waitFor(() -> TestApp.alertShown("Je voorspelling is geplaatst. Succes!"));
        JsonObject entry = backend.array("sportbetEntries").get(0).getAsJsonObject();
        assertEquals(1001, entry.get("userid").getAsInt());
        // 31 is the id of the seeded open bet the first list row opens.
        assertEquals(31, entry.get("sportbetId").getAsInt());
        assertEquals(2, entry.get("optionId").getAsInt());

        ((ListView) home.findViewById(R.id.pridiction_listview_complete)).performItemClick(null, 0, 0);
        Intent finished = shadowOf(home).getNextStartedActivity();
        assertEquals(PridictionCompleteDetail.class.getName(), finished.getComponent().getClassName());
        // The finished bet's detail is started with its winner's name as an extra.
        assertEquals("Jan de Vries", finished.getStringExtra("WinnerName"));
    }

    @Test
    public void aSecondPredictionOnTheSameBetIsRefused() throws Exception {
        predictDraw();
        TestApp.waitFor(() -> TestApp.alertShown("Je voorspelling is geplaatst. Succes!"));
        // A second prediction on the same bet is refused by the backend, and sportbetEntries keeps
        // one entry.
        predictDraw();
        TestApp.waitFor(() -> TestApp.alertShown("Je hebt al een voorspelling geplaatst."));
        assertEquals(1, backend.array("sportbetEntries").size());
    }
}

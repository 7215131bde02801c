/*
 * Robolectric tests of the competitions list and the CompetitionDetail screen, run against an
 * in-process Backend that is started before each test and stopped after it. Each test signs a
 * member in first. It then uses rowIntent to open the list through Rewards.open, click one row and
 * capture the activity that click would start. detail turns that intent into a live
 * CompetitionDetail, and the test drives its views. Results are checked in the alerts shown and in
 * what the backend stored in its "competitionEntries" and "competitionProofs" arrays. Some tests
 * change the backend's seeded data before opening a screen, so such edits must come before
 * rowIntent or detail.
 */
package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.general.AppUtils;
import com.velderen.right_menu.more.activities.CompetitionDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.model.Competition2;
import app.model.ErrorResult;
import app.network.ShopApi;
import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {
    /**
     * Replaced in every setUp. entry() and the size checks read its arrays, so stored entries
     * never carry over from one test to the next.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test is what lets later tests expect exactly one stored entry (size
        // == 1) or none.
        backend = Rewards.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The competitions screen's intent for the row at this position (0 and 6 are the "active"/"closed" headers). */
    private Intent rowIntent(int position) throws Exception {
        // The list fills asynchronously, so the adapter and its count are awaited rather than read
        // at once.
        HomeActivity home = Rewards.open(R.string.nav_competitions);
        RecyclerView list = home.findViewById(R.id.rv_competition);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // Eight rows in total. With rows 0 and 6 as headers, the competitions sit at positions 1–5
        // and 7, which are the positions the tests pass.
        assertEquals(8, list.getAdapter().getItemCount());
        // Scrolling and idling first lets the row be laid out. Without it,
        // findViewHolderForAdapterPosition returns null for a row off screen and the click throws.
        list.scrollToPosition(position);
        TestApp.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records the started activity instead of launching it. getNextStartedActivity
        // hands back that intent and removes it from the queue.
        return shadowOf(home).getNextStartedActivity();
    }

    private CompetitionDetail detail(int position) throws Exception {
        // setup() runs the activity through create, start and resume, so the screen is loaded as a
        // member would see it.
        return Robolectric.buildActivity(CompetitionDetail.class, rowIntent(position)).setup().get();
    }

    /**
     * Only direct EditText children of the question layout are collected. The list is rebuilt on
     * every call, so waitFor lambdas see fields added after the questions arrive.
     */
    private static ArrayList<EditText> answerFields(Activity a) {
        ArrayList<EditText> fields = new ArrayList<>();
        ViewGroup questions = a.findViewById(R.id.simple_question_layout);
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof EditText) {
                fields.add((EditText) questions.getChildAt(i));
            }
        }
        return fields;
    }

    private JsonObject entry(int n) {
        // Entries are read in the order the backend appended them; n = 0 is the first one stored.
        return backend.array("competitionEntries").get(n).getAsJsonObject();
    }

    @Test
    public void competitionsLoadAndARowOpensItsDetail() throws Exception {
        Rewards.signIn("member@example.com", "geheim123");
        Intent intent = rowIntent(1);
        assertEquals(CompetitionDetail.class.getName(), intent.getComponent().getClassName());
        // The intent carries the whole Competition2 as a serializable extra, and row 1 holds
        // competition 1.
        assertEquals(1, ((Competition2) intent.getSerializableExtra("CompetitionDetail")).compId);
    }

    @Test
    public void answeringTheQuestionsJoinsTheCompetition() throws Exception {
        Rewards.signIn("member@example.com", "geheim123");
        // Holding the questions endpoint keeps the detail screen without questions, which is the
        // state the early submit click below exercises.
        CountDownLatch held = TestApp.hold(backend, "competitions/questions/");
        CompetitionDetail d = detail(2);
        View submit = d.findViewById(R.id.competition_submit_button);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();   // before the questions are in
        // Submitting with no questions loaded must give the generic error alert and must not leave
        // a loading dialog open.
        assertEquals(AppUtils.getStringWithAppName(d, R.string.SOMETHING_WENT_WRONG_MSG), Rewards.alert());
        assertFalse(TestApp.dialogShown(AppUtils.getStringWithAppName(d, R.string.REQUEST_LOADING_STRING)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the release the two question fields arrive, and they are filled in layout order.
        TestApp.release(held);
        TestApp.waitFor(() -> answerFields(d).size() == 2);
        answerFields(d).get(0).setText("Parijs");
        answerFields(d).get(1).setText("Mijn zus");
        d.findViewById(R.id.competition_submit_button).performClick();
        TestApp.waitFor(() -> backend.array("competitionEntries").size() == 1);
        // The answers reach the backend joined by commas in field order: "Parijs" and "Mijn zus"
        // become "Parijs,Mijn zus".
        assertEquals("Parijs,Mijn zus", entry(0).get("answers").getAsString());
        TestApp.idle();
        // After the join, the joined/waiting view replaces the submit button.
        assertEquals(View.VISIBLE, d.findViewById(R.id.competition_joined_or_result_waiting).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.competition_submit_button).getVisibility());
    }

    @Test
    public void aStorePurchaseCompetitionNeedsAPdfProofBeforeJoining() throws Exception {
        Rewards.signIn("member@example.com", "geheim123");
        CompetitionDetail d = detail(5);
        View submit = d.findViewById(R.id.competition_submit_button);
        // Here the button only turns visible once the competition has loaded, so the test waits
        // for it instead of asserting at once.
        TestApp.waitFor(() -> submit.getVisibility() == View.VISIBLE);
        submit.performClick();
        // A store-purchase competition refuses to submit until a PDF has been chosen.
        assertEquals("Kies eerst een PDF-bestand.", Rewards.alert());

        TextView chosen = d.findViewById(R.id.txtpdfFileName);
        String none = chosen.getText().toString();
        // A file URI whose path does not exist must leave the chosen-file label unchanged.
        d.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/geen/map/bon.pdf"))));
        assertEquals(none, chosen.getText().toString());

        Uri pdf = Uri.parse("content://downloads/bon.pdf");
        // a provider's pipe: it tells nothing available before it is read
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pdf,
                new ByteArrayInputStream("%PDF-1.4 bon".getBytes()) {
                    @Override
                    public synchronized int available() {
                        // available() reports 0 although 12 bytes follow. The upload must
                        // therefore read the stream to its end: "%PDF-1.4 bon" is 12 bytes, and
                        // that is the stored size checked at the end.
                        return 0;
                    }
                });
        d.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(pdf));
        submit.performClick();
        // Pausing the activity mid-upload must not stop the entry from being stored.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(d);   // the member switches apps while it uploads
        TestApp.waitFor(() -> backend.array("competitionEntries").size() == 1);
        // The entry's proof must point at the stored proof's path, which ties the upload to the
        // join.
        assertEquals(backend.array("competitionProofs").get(0).getAsJsonObject().get("path").getAsString(),
                entry(0).get("proof").getAsString());
        assertEquals(12, backend.array("competitionProofs").get(0).getAsJsonObject().get("size").getAsInt());
    }

    @Test
    public void anExpiredCompetitionShowsItsWinnersAndCannotBeJoined() throws Exception {
        Rewards.signIn("member@example.com", "geheim123");
        JsonObject noPhoto = new JsonObject();
        noPhoto.addProperty("name", "Piet Jansen"); // a winner without an avatar
        // competitions[5] is the one shown at row 7, and the expected count of 2 winners includes
        // this added one.
        backend.array("competitions").get(5).getAsJsonObject().getAsJsonArray("winners").add(noPhoto);
        CompetitionDetail d = detail(7);
        RecyclerView winners = d.findViewById(R.id.rv_activity_competition_detail_winner_list);
        assertEquals(2, winners.getAdapter().getItemCount());
        // texts() ends each TextView with "|". So "Piet J|" means the winner "Piet Jansen" is
        // shown as first name plus initial, with nothing after it in that view.
        TestApp.waitFor(() -> TestApp.texts(winners).contains("Piet J|"));
        assertEquals(View.GONE, d.findViewById(R.id.competition_submit_button).getVisibility());

        AtomicReference<Object> result = new AtomicReference<>();
        // The API is called directly because the screen hides the submit button. result::set
        // receives whatever the callback delivers, which here must be the server's refusal.
        new ShopApi(d).submitAnswer(result::set, 6, "0", "", "yes", "Free", 0f, "NO_Type_Parameter", 0, "");
        TestApp.waitFor(() -> result.get() != null);
        assertEquals("Deze winactie is afgelopen.", ((ErrorResult) result.get()).message);
    }

    @Test
    public void aMemberWhoseBalanceIsBelowTheFeeCannotJoin() throws Exception {
        // This member's balance is below the fee, so the join must be refused locally.
        Rewards.signIn("jan@example.com", "wachtwoord1");
        CompetitionDetail d = detail(4);
        TestApp.waitFor(() -> answerFields(d).size() == 1);
        answerFields(d).get(0).setText("Bol Winkel");
        d.findViewById(R.id.competition_submit_button).performClick();
        assertEquals(d.getString(R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING), Rewards.alert());
        // Idling lets any request the click might have sent reach the backend before the entries
        // are counted.
        TestApp.idle();
        assertEquals(0, backend.array("competitionEntries").size());
    }
}

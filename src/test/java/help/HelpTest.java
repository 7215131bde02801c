/*
 * Tests the help contact form, missed check-in reports, help ticket lists and FAQ screens under
 * Robolectric. Each test starts a backend through TestApp and signs in as member 1001. It opens a
 * screen with TestApp.open, drives its widgets, waits with TestApp.waitFor and checks either the
 * shown alert or the backend's helpTickets array. tickets() filters that array down to member
 * 1001, and the tests read the newest ticket as its last element.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.left_menu.help.activities.FAQAnswerActivity;
import com.velderen.left_menu.help.activities.FAQsCategoryQuestionsActivity;
import com.velderen.left_menu.help.activities.HelpTicketDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.faq.HelpFragment;
import app.faq.MissedCheckInFragment;
import backend.Backend;
import support.TestApp;

/** Contact, missed check-in, help tickets and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        // Member 1001 must match the id that tickets() filters on and the ticket image prefix
        // checked below.
        TestApp.signIn(backend, 1001);
    }

    @After
    public void tearDown() {
        TestApp.stop(backend);
    }

    /**
     * Keeps the backend's order, so the newest ticket of member 1001 is the last element.
     */
    private List<JsonObject> tickets() {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : backend.array("helpTickets")) {
            if (e.getAsJsonObject().get("userid").getAsInt() == 1001) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    /**
     * Throws a ClassCastException if the view is not a TextView, and a NullPointerException if the
     * id is missing from row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static HomeActivity contactReady() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_help);
        Spinner topics = home.findViewById(R.id.sp_fragment_help_contact_topic);
        // The topics load from the backend, so this polls until the spinner holds its three
        // entries.
        TestApp.waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 3);
        return home;
    }

    @Test
    public void contactMessageIsSentAndAnswered() throws Exception {
        HomeActivity home = contactReady();
        ((Spinner) home.findViewById(R.id.sp_fragment_help_contact_topic)).setSelection(1);
        ((EditText) home.findViewById(R.id.fragment_help_contact_report_edit_text)).setText("Wanneer komt mijn uitbetaling binnen?");
        // Selection 1 is the second topic, and its name is expected below as the new ticket's
        // name.
        home.findViewById(R.id.fragment_help_contact_submit_button).performClick();

        TestApp.waitFor(() -> TestApp.alert().startsWith("Bedankt voor je bericht"));
        // tickets() is re-read after the alert, so its last element is the ticket this submit
        // created.
        JsonObject ticket = tickets().get(tickets().size() - 1);
        assertEquals("Vraag over een uitbetaling", ticket.get("name").getAsString());
        assertEquals("Nieuw", ticket.get("status").getAsString());
        assertEquals("Wanneer komt mijn uitbetaling binnen?", ticket.get("details").getAsString());
    }

    @Test
    public void contactMessageShorterThanThreeIsRefused() throws Exception {
        HomeActivity home = contactReady();
        int before = tickets().size();
        EditText message = home.findViewById(R.id.fragment_help_contact_report_edit_text);
        // Two characters, one under the minimum of three, so the field error is set and no ticket
        // is posted.
        message.setText("Hi");
        home.findViewById(R.id.fragment_help_contact_submit_button).performClick();
        // Idling first means any request the click had started would already have reached the
        // backend before the count is compared.
        TestApp.idle();

        // String.valueOf turns a missing error into "null", so that case fails the comparison
        // instead of throwing.
        assertEquals(home.getString(R.string.CONTACT_US_MESSAGE_LENGTH_STRING), String.valueOf(message.getError()));
        assertEquals(before, tickets().size());
    }

    /** Picks the purchase date in the date dialog of the missed check-in tab. */
    private static void pickDate(HomeActivity home, LocalDate date) {
        home.findViewById(R.id.et_fragment_help_missed_check_in_date_of_purchase).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based while getMonthValue() runs from 1 to 12; for example,
        // March is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Only the positive button delivers the chosen date to the fragment, and idle() runs what
        // follows from it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    @Test
    public void missedCheckInBecomesAnOpenTicket() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_help);
        EditText shop = home.findViewById(R.id.et_fragment_help_missed_check_in_shop);
        // Five days back lies inside the accepted window of three days to a month, so the shop
        // field gets filled.
        pickDate(home, LocalDate.now().minusDays(5));
        TestApp.waitFor(() -> shop.getText().toString().equals("Bol Shop"));

        shop.performClick();
        AlertDialog shops = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = shops.findViewById(R.id.listView_dailog_custom_layout);
        // Position 1 picks the second shop in the dialog's list.
        list.performItemClick(null, 1, 1);
        assertEquals("Modehuis", shop.getText().toString());

        ((EditText) home.findViewById(R.id.et_fragment_help_missed_check_in_order_number)).setText("MH-7001");
        ((EditText) home.findViewById(R.id.et_fragment_help_missed_check_in_total_purchase)).setText("49,95");
        ((EditText) home.findViewById(R.id.et_fragment_help_missed_check_in_remarks)).setText("Geen cashback gezien.");
        File photo = File.createTempFile("receipt", ".jpg");
        // Writes a real 40×30 JPEG, so that BitmapFactory.decodeFile can decode it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Fragment missed = null;
        // Keeps the last MissedCheckInFragment among the help screen's child fragments; it stays
        // null if none is attached.
        for (Fragment f : ((HelpFragment) TestApp.screen(home)).getChildFragmentManager().getFragments()) {
            missed = f instanceof MissedCheckInFragment ? f : missed;
        }
        // the photo as onActivityResult(11) keeps it (its file descriptor path needs --add-opens java.base/java.io on JDK 17)
        ((MissedCheckInFragment) missed).photo = android.graphics.BitmapFactory.decodeFile(photo.getPath());
        // Reflection sets the private emailCopyRequested flag on the fragment before submitting.
        java.lang.reflect.Field chosen = MissedCheckInFragment.class.getDeclaredField("emailCopyRequested");
        chosen.setAccessible(true);
        chosen.set(missed, true);
        home.findViewById(R.id.btn_fragment_help_missed_check_in_submit).performClick();

        TestApp.waitFor(() -> TestApp.alert().startsWith("Je melding is ontvangen"));
        JsonObject ticket = tickets().get(tickets().size() - 1);
        assertEquals("Open", ticket.get("status").getAsString());
        assertEquals("Modehuis", ticket.get("storeName").getAsString());
        assertTrue(ticket.get("details").getAsString().contains("MH-7001"));
        // The stored image path starts with the member id 1001.
        assertTrue(ticket.get("image").getAsString().startsWith("tickets/ticket1001-"));
    }

    @Test
    public void purchaseDatesOutsideThreeDaysToAMonthAreRefused() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_help);
        EditText date = home.findViewById(R.id.et_fragment_help_missed_check_in_date_of_purchase);
        String refused = home.getString(R.string.INVALID_MINIMUM_CLICK_DATE_ERROR_STRING);

        // One day back is too recent and two months back is too old, and both give the same
        // message.
        pickDate(home, LocalDate.now().minusDays(1));
        assertEquals(refused, TestApp.alert());
        // Dismissed so that the next alert() reads the second refusal and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        pickDate(home, LocalDate.now().minusMonths(2));
        assertEquals(refused, TestApp.alert());
        assertEquals("", date.getText().toString());
    }

    @Test
    public void ticketsAreGroupedOpenAndClosedAndOpenTheirDetails() throws Exception {
        // A copy of the member's first ticket gets a new ticket id and status "Nieuw". It is added
        // before the screen opens, so the first fetch includes it and group 0 grows to two rows.
        JsonObject answered = tickets().get(0).deepCopy();
        answered.addProperty("ticketid", 50);
        answered.addProperty("status", "Nieuw");
        backend.array("helpTickets").add(answered);
        HomeActivity home = TestApp.open(R.string.nav_help);
        ExpandableListView list = home.findViewById(R.id.fragment_help_ticket_listview);
        TestApp.waitFor(() -> list.getExpandableListAdapter() != null);

        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        // Builds the first child row of group 1 directly from the adapter, with no convert view,
        // to read its status label.
        assertEquals("Gesloten", text(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), R.id.txt_help_ticket_child_status));

        // Group 1 is expanded first, otherwise its child has no flat list position to click.
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpTicketDetailActivity.class.getName(), intent.getComponent().getClassName());
        HelpTicketDetailActivity detail = Robolectric.buildActivity(HelpTicketDetailActivity.class, intent).setup().get();
        assertEquals("Modehuis", text(detail.getWindow().getDecorView(), R.id.txt_help_ticket_detail_store));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.txt_help_ticket_detail_details).contains("MH-5531"));

        // the member leaves the screen before the tickets arrive
        CountDownLatch held = TestApp.hold(backend, "help/tickets");
        home = TestApp.open(R.string.nav_help);
        home.showScreen(0);
        TestApp.idle();
        TestApp.release(held);
    }

    @Test
    public void faqTopQuestionsAndCategoriesOpenTheirAnswers() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_faq);
        ListView top = home.findViewById(R.id.fragment_top_faqs_mainListView);
        // Polls until the six top questions have loaded.
        TestApp.waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 6);
        assertEquals("Wanneer krijg ik mijn cashback?", text(top.getAdapter().getView(0, null, top), R.id.text));

        top.performItemClick(null, 0, 0);
        Intent answer = shadowOf(home).getNextStartedActivity();
        FAQAnswerActivity page = Robolectric.buildActivity(FAQAnswerActivity.class, answer).setup().get();
        assertEquals("Wanneer krijg ik mijn cashback?", text(page.getWindow().getDecorView(), R.id.txt_activity_faq_answer_question));
        WebView web = page.findViewById(R.id.activity_faq_answer_webview);
        // The answer is loaded into the WebView as data with a base URL, so its HTML is read from
        // that load call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("binnen 8 weken"));

        ListView categories = home.findViewById(R.id.fragment_faqs_categories_mainListView);
        TestApp.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        // Position 2 opens the third category.
        categories.performItemClick(null, 2, 2);
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(FAQsCategoryQuestionsActivity.class.getName(), category.getComponent().getClassName());
        FAQsCategoryQuestionsActivity questions = Robolectric.buildActivity(FAQsCategoryQuestionsActivity.class, category).setup().get();
        ListView list = questions.findViewById(R.id.activity_faq_category_questions_list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 opens the second question of the category, whose answer intent carries the
        // question as q and the FAQ menu label as title.
        list.performItemClick(null, 1, 1);
        Intent second = shadowOf(questions).getNextStartedActivity();
        assertEquals("Hoe lang duurt een uitbetaling?", second.getStringExtra("q"));
        assertEquals(home.getString(R.string.nav_faq), second.getStringExtra("title"));
    }
}

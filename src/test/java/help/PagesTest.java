/*
 * Robolectric tests cover the legal pages, how-it-works pages, news with comments, notifications,
 * the phone-number dialog and the online panel view switch. Each test starts a new backend, signs
 * in member 1001, and resets the static ApiConfig.externalLinkOpened flag before it runs. Some
 * checks read screen state from views or Robolectric shadows: WebView loaded data, toasts, dialogs
 * and started intents. Others read the backend's JSON arrays, for example counting news comments
 * by post id. Helper methods open a screen or a news post and wait until its data is shown, so the
 * tests assert only on loaded content.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.app.Privacy;
import com.velderen.app.WebDisplayActivity;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.left_menu.general.activities.NewsCommentsListActivity;
import com.velderen.left_menu.general.activities.NewsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapters.NotificationsAdapter;
import app.competition.holder.NotificationViewHolder;
import app.model.NumberedLabel;
import app.notifications.NotificationsFragment;
import backend.Backend;
import support.TestApp;

/** Legal pages, how it works, news and comments, notifications, WhatsApp, online panel. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Backend for the current test, started in setUp and stopped in tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        TestApp.signIn(backend, 1001);
        // The flag is static, so it is set back to false here and every test starts from the same
        // value whatever an earlier test left.
        ApiConfig.externalLinkOpened = false;
    }

    @After
    public void tearDown() {
        TestApp.stop(backend);
    }

    /**
     * Waits until the page's WebView has received HTML through loadDataWithBaseURL, then returns
     * that HTML so callers can search it for a page's text.
     */
    private static String shown(Privacy page) throws Exception {
        WebView web = page.findViewById(R.id.fragment_privacy_disclaimer_conditions_webview);
        TestApp.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static Privacy privacy(Intent intent) {
        // setClass points any intent at Privacy, including an ACTION_VIEW link, so extras and link
        // data reach the same activity.
        return Robolectric.buildActivity(Privacy.class, intent.setClass(RuntimeEnvironment.getApplication(), Privacy.class)).setup().get();
    }

    @Test
    public void legalPagesLoadFromTheirUrlsAndTheDeepLink() throws Exception {
        // Each pair is the value of the "Class" extra and a text that the page loaded for it must
        // contain.
        String[][] pages = {{"Algemene voorwaarden", "Lidmaatschap van MeinungsClub is gratis"},
                {"Privacy", "MeinungsClub gebruikt je gegevens"}, {"Impressum", "Postbus 1"}};
        for (String[] page : pages) {
            // page[0] is the assertion message, so a failure names the page that did not load.
            assertTrue(page[0], shown(privacy(new Intent().putExtra("Class", page[0]))).contains(page[1]));
        }

        // The page is named by the Class query parameter of the link instead of an extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meinungsclub.de/privacy?Class=Disclaimer"));
        // Resolving the link through the package manager checks that the manifest routes this URL
        // to Privacy.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(Privacy.class.getName(), target.activityInfo.name);
        assertTrue(shown(privacy(link)).contains("<h2>Disclaimer</h2>"));
        privacy(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meinungsclub.de/privacy"))); // a link that names no page
        // The expected toast text is built with the same app-name substitution the screen uses, so
        // the comparison does not depend on the raw resource.
        assertEquals(AppUtils.getStringWithAppName(RuntimeEnvironment.getApplication(), R.string.SOMETHING_WENT_WRONG_MSG), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void howItWorksShowsTheStepsAndItsLinksOpenNothing() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_how_it_works);
        ListView steps = home.findViewById(R.id.fragment_how_it_works_list);
        // Five rows: one header row plus four steps. Item 1 is therefore the first step, whose
        // title is asserted next.
        assertEquals(1 + 4, steps.getAdapter().getCount());
        assertEquals("Word gratis lid", ((NumberedLabel) steps.getAdapter().getItem(1)).getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_how_it_works_video_view).getVisibility());

        home = TestApp.open(R.string.nav_how_it_works2);
        home.findViewById(R.id.txt_how_it_works2_header_title_link1).performClick();
        // No started activity (null) shows that the header link opens nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Counts the backend's newsComments entries whose newsId matches. Returns 0 when the post has
     * no comments.
     */
    private int comments(int newsId) {
        int n = 0;
        for (JsonElement e : backend.array("newsComments")) {
            n += e.getAsJsonObject().get("newsId").getAsInt() == newsId ? 1 : 0;
        }
        return n;
    }

    /**
     * Opens the news list, clicks the post at this position and builds its detail activity from
     * the captured intent. It returns only once the comment link ends in "reacties", which means
     * the comment count has loaded.
     */
    private static NewsDetailActivity openPost(int position) throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_news);
        ListView list = home.findViewById(R.id.fragment_news_list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, position, position);
        Intent post = shadowOf(home).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, post).setup().get();
        TextView link = detail.findViewById(R.id.activity_news_comments_link);
        TestApp.waitFor(() -> link.getText().toString().endsWith("reacties"));
        return detail;
    }

    @Test
    public void newsNewestFirstOpensWithCommentsAndTakesNewOnes() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_news);
        ListView list = home.findViewById(R.id.fragment_news_list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String order = "";
        for (int i = 0; i < 3; i++) {
            // Each row's date view is read in adapter order and joined with a trailing space,
            // which is why the expected string ends with one.
            order += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.date)).getText() + " ";
        }
        // Dates are day-month-year, and the order runs from the newest to the oldest post.
        assertEquals("03-03-2024 15-01-2024 20-06-2023 ", order);

        // Position 1 holds the post with newsId 1: it starts at three comments, gains one here and
        // one in the list below, giving 5 in comments(1).
        NewsDetailActivity detail = openPost(1);
        TextView link = detail.findViewById(R.id.activity_news_comments_link);
        assertEquals("3 reacties", link.getText().toString());
        // The first comment is shown in its own included view above the link.
        assertTrue(((TextView) detail.findViewById(R.id.inc_first_comment).findViewById(R.id.user_name)).getText().toString().startsWith("Jan"));
        ((EditText) detail.findViewById(R.id.et_activity_news_comments_list_message_text)).setText("Leuk nieuws, ik doe mee!");
        detail.findViewById(R.id.btn_fab_add_comment).performClick();
        // The link is expected to change from 3 to 4 comments after the add completes.
        TestApp.waitFor(() -> link.getText().toString().equals("4 reacties"));

        link.performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        NewsCommentsListActivity comments = Robolectric.buildActivity(NewsCommentsListActivity.class, all).setup().get();
        ListView rows = comments.findViewById(R.id.activity_news_comments_list);
        // The full list already contains the comment added on the detail page, so it starts at 4
        // rows.
        assertEquals(4, rows.getAdapter().getCount());
        ((EditText) comments.findViewById(R.id.et_activity_news_comments_list_message_text)).setText("Nog een reactie van Maria.");
        comments.findViewById(R.id.btn_fab_add_comment).performClick();
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 5);
        assertEquals(5, comments(1));
    }

    @Test
    public void newsCommentShorterThanTenIsRefused() throws Exception {
        // Position 0 holds the post with newsId 2, which has no comments, so any stored comment
        // would make comments(2) non-zero.
        NewsDetailActivity detail = openPost(0);
        ((EditText) detail.findViewById(R.id.et_activity_news_comments_list_message_text)).setText("Te kort");
        detail.findViewById(R.id.btn_fab_add_comment).performClick();
        TestApp.idle();
        assertEquals(detail.getString(R.string.NEWS_COMMENT_LENGTH_ERROR_STRING), TestApp.alert());
        assertEquals(0, comments(2));
    }

    @Test
    public void newsLinksOpenTheInAppBrowserAgainAfterItIsLeft() throws Exception {
        NewsDetailActivity detail = openPost(1);
        WebView web = detail.findViewById(R.id.activity_news_complete_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = "https://www.panel-site.example/nieuws/app";

        // true means the WebView leaves the URL alone and the app handles it, here by starting
        // WebDisplayActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebDisplayActivity.class.getName(), browser.getComponent().getClassName());
        // Leaving the in-app browser with back must not stop the same link from opening again
        // afterwards.
        Robolectric.buildActivity(WebDisplayActivity.class, browser).setup().get().onBackPressed();
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        // The second click must start another activity carrying the same URL in its "url" extra.
        assertEquals(url, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void notificationsLoadNewestFirstAndPullToRefreshReloads() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_notifications);
        RecyclerView list = home.findViewById(R.id.rv_fragment_noti_refreshing_list);
        // Three notifications are expected once the adapter is set; row 0 must be the newest of
        // them.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Je uitbetaling is onderweg.", first(list));

        // A notification is added straight to the backend with a later send time than the seeded
        // ones, so after the reload it must appear first.
        JsonObject fresh = new JsonObject();
        fresh.addProperty("userid", 1001);
        fresh.addProperty("sendDatetime", "01-04-2024 10:00");
        fresh.addProperty("message", "Nieuwe cashmail voor je klaar.");
        backend.array("notifications").add(fresh);
        ((NotificationsFragment) TestApp.screen(home)).onRefresh();
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Nieuwe cashmail voor je klaar.", first(list));
        // The spinner must be stopped once the reload is done.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.lySwipeRefresh_noti_list)).isRefreshing());
    }

    /**
     * Creates a holder and binds position 0 into it directly, so the first title is read without
     * depending on the RecyclerView having laid out its rows.
     */
    private static String first(RecyclerView list) {
        NotificationsAdapter adapter = (NotificationsAdapter) list.getAdapter();
        NotificationViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        return row.titleView.getText().toString();
    }

    /**
     * The dialog counts as ready only when it is showing and already holds the number field; an
     * earlier dialog without that field would not match.
     */
    private static Dialog phoneDialog() throws Exception {
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_mob_no) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void whatsappPageLoadsAndTheNumberIsRegistered() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_whatsapp);
        Dialog dialog = phoneDialog();
        WebView web = home.findViewById(R.id.wtsp_webview_id);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Acties via WhatsApp"));
        EditText phone = dialog.findViewById(R.id.edit_mob_no);
        // The field is prefilled with the number already stored for the member.
        assertEquals("0612345678", phone.getText().toString());

        phone.setText("0611122233");
        dialog.findViewById(R.id.btn_send).performClick();
        TestApp.waitFor(() -> TestApp.alert().startsWith("Bedankt!"));
        // The backend member record must now hold the number typed into the dialog.
        assertEquals("0611122233", backend.member(1001).get("whatsappNumber").getAsString());

        // Reopening the screen must show the success message containing the saved number instead
        // of asking again.
        home = TestApp.open(R.string.nav_whatsapp);
        TextView message = home.findViewById(R.id.successMsgTxt);
        TestApp.waitFor(() -> message.getText().toString().contains("0611122233"));
    }

    @Test
    public void whatsappNumberShorterThanEightIsRefused() throws Exception {
        TestApp.open(R.string.nav_whatsapp);
        Dialog dialog = phoneDialog();
        EditText phone = dialog.findViewById(R.id.edit_mob_no);
        // Seven digits is one below the minimum of eight named by the test.
        phone.setText("0612345");
        dialog.findViewById(R.id.btn_send).performClick();
        TestApp.idle();
        assertEquals("Dit is geen geldig mobiel nummer.", String.valueOf(phone.getError()));
        // A refused number keeps the dialog open and stores no whatsappNumber on the member.
        assertTrue(dialog.isShowing());
        assertFalse(backend.member(1001).has("whatsappNumber"));
    }

    @Test
    public void onlinePanelSubscribeAndUnsubscribeSwitchTheViews() throws Exception {
        // Subscribing and unsubscribing only swap which of the two layouts is visible; each click
        // flips both views.
        HomeActivity home = TestApp.open(R.string.nav_online_panel);
        View subscribe = home.findViewById(R.id.ll_subscribe);
        View unsubscribe = home.findViewById(R.id.ll_unsubscribe);
        home.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(View.GONE, subscribe.getVisibility());
        assertEquals(View.VISIBLE, unsubscribe.getVisibility());
        home.findViewById(R.id.btn_unsub).performClick();
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals(View.GONE, unsubscribe.getVisibility());
    }
}

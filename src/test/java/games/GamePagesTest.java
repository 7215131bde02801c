/*
 * Checks that the bingo rules, auction and coin-wheel screens load HTML from the local backend
 * into their WebView and pass link clicks on to WebDisplayActivity. openPageAndFollow reads the
 * WebView's Robolectric shadow, waits for the last loadDataWithBaseURL call, then calls the view's
 * WebViewClient directly in place of a real tap and inspects the activity that started.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.app.WebDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class GamePagesTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        // One sign-in in setUp serves every screen the test opens afterwards.
        TestApp.signIn(backend, 1001); // balance 12.50
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the screen, waits for its page and follows the given link; returns the started intent. */
    private Intent openPageAndFollow(int titleRes, int webViewId, String expected, String link) throws Exception {
        HomeActivity home = TestApp.open(titleRes);
        WebView web = home.findViewById(webViewId);
        ShadowWebView shadow = shadowOf(web);
        // The page arrives asynchronously from the backend, so the test polls until the WebView
        // has been given data.
        TestApp.waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains(expected));
        // True means the WebView does not load the link itself; the client starts an activity for
        // it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        // getNextStartedActivity consumes the intent, so the second call in the first test sees
        // only the intent its own link started.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebDisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("url"));
        // The started activity gets the opened screen's title string as its title extra.
        assertEquals(home.getString(titleRes), intent.getStringExtra("title"));
        return intent;
    }

    @Test
    public void bingoAndAuctionPagesLoadAndOpenTheirLinks() throws Exception {
        openPageAndFollow(R.string.nav_bingo_page, R.id.webviewbingo, "<h1>Bingo</h1>", backend.url() + "games/page/bingo-rules");
        openPageAndFollow(R.string.nav_auction, R.id.webviewauction, "<h1>Veiling</h1>", backend.url() + "games/page/auction-rules");
    }

    @Test
    public void coinWheelPageLoadsAndOpensItsLinks() throws Exception {
        openPageAndFollow(R.string.nav_coin_wheel, R.id.webview_coinwheel, "Hallo", backend.url() + "games/coinwheel");
    }
}

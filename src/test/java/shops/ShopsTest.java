/*
 * Robolectric tests of the shop screens: favourites, categories, search, shop detail with
 * favourite toggling, reviews, shops to review and top campaigns. Each runs against a Backend from
 * TestApp.start, with member 1001 signed in during setUp. Screens are opened either through
 * TestApp.open on HomeActivity or by building an activity from an intent. Tests wait on the main
 * looper with TestApp.waitFor until loaded text appears, then click. Results are checked in the
 * next started intent's extras and action, in the alerts shown, or in the backend's "favourites"
 * and "reviews" data. tearDown's TestApp.stop also clears the signed-in member from AppConfig, so
 * nothing carries over between tests.
 */
package shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.Shops.activities.ShopReviewListActivity;
import com.velderen.right_menu.Shops.activities.UserReviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
        // Stores member 1001's login in the app database and AppConfig. Tests that need the other
        // member call signIn(1002) again.
        TestApp.signIn(1001);
    }

    @After
    public void tearDown() {
        TestApp.stop(backend);
    }

    private static Intent shop(int storeId) {
        // ShopDetailActivity reads the shop to show from the "StoreId" extra.
        return new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("StoreId", storeId);
    }

    private JsonArray favourites() {
        // Gson hands back the live array inside backend.data, so add() on it changes the backend's
        // state directly.
        return backend.data.getAsJsonObject("favourites").getAsJsonArray("1001");
    }

    /**
     * Counts stored reviews matching both user and shop. A count that stays at 1 is how the tests
     * prove a duplicate was not stored.
     */
    private int reviewsBy(int userId, int storeId) {
        int n = 0;
        for (JsonElement e : backend.array("reviews")) {
            JsonObject r = e.getAsJsonObject();
            n += r.get("userid").getAsInt() == userId && r.get("storeId").getAsInt() == storeId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void favouriteShopsAreListedSortedAndOpenTheShop() throws Exception {
        // Shops 201 and 205 are added to the favourites before the screen opens, so the first load
        // already includes them.
        favourites().add(201);
        favourites().add(205);
        HomeActivity home = TestApp.open(R.string.nav_shops_favourites);
        RecyclerView list = home.findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        TestApp.waitFor(() -> TestApp.texts(list).contains("Dierenwinkel"));

        // The "waardering" menu item re-sorts the list. The wait is for "Dierenwinkel" to come
        // first, not merely to appear.
        shadowOf(home).clickMenuItem(R.id.waardering);
        TestApp.waitFor(() -> TestApp.texts(list).startsWith("Dierenwinkel"));
        String shown = TestApp.texts(list);
        // The whole shown text is passed as the failure message, so a wrong order is visible in
        // the report.
        assertTrue(shown, shown.indexOf("Modehuis") < shown.indexOf("Bol Shop"));

        // After sorting, child 0 is Dierenwinkel, and its click must start the detail screen for
        // store 205.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(205, opened.getIntExtra("StoreId", 0));
    }

    @Test
    public void aCategoryOpensItsShops() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_shop_categories);
        ListView list = home.findViewById(R.id.fragment_shop_category_pull_refresh);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        int computers = -1;
        // Keeps the index of the last item whose toString is "Computers". If none matches it stays
        // -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            computers = "Computers".equals(list.getAdapter().getItem(i).toString()) ? i : computers;
        }
        // The click goes through the adapter position with a null view, which is enough for an
        // item click listener that reads the position.
        list.performItemClick(null, computers, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The category's id travels in the CATEGORY_ID extra; Computers is category 21.
        assertEquals(21, opened.getIntExtra("CATEGORY_ID", 0));

        ShopCategoryDetails details = Robolectric.buildActivity(ShopCategoryDetails.class, opened).setup().get();
        RecyclerView shops = details.findViewById(R.id.rv_shop_category_details);
        // The category screen lists only its own shops: Elektrozaak and Bol Shop, but not
        // Modehuis.
        TestApp.waitFor(() -> TestApp.texts(shops).contains("Elektrozaak"));
        assertTrue(TestApp.texts(shops).contains("Bol Shop"));
        assertFalse(TestApp.texts(shops).contains("Modehuis"));
    }

    @Test
    public void searchShowsShopsDealsAndCategoriesOrTheEmptyState() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_search);
        MaterialSearchView search = home.findViewById(R.id.search_view);
        // Two queries arrive back to back. The pager must end up showing the results for "mode",
        // not those of the first, shorter query.
        search.setQuery("mod", false); // typed on before the first answer came
        search.setQuery("mode", false);
        ViewPager pager = home.findViewById(R.id.pager_registration);
        TestApp.waitFor(() -> pager.isShown() && TestApp.texts(pager).contains("Modehuis"));
        // Three pages, matching the shops, deals and categories named in the test.
        assertEquals(3, pager.getAdapter().getCount());

        // A query with no match must show the no-result label and drop the earlier results.
        search.setQuery("geenwinkel", false);
        String none = home.getString(R.string.NO_RESULT_LABEL_STRING);
        TestApp.waitFor(() -> TestApp.texts(pager).contains(none));
        assertFalse(TestApp.texts(pager).contains("Modehuis"));
    }

    @Test
    public void aShopShowsItsDetailsIsMadeAndUnmadeAFavouriteAndOpensTheShop() throws Exception {
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, shop(201)).setup().get();
        View go = activity.findViewById(R.id.shop_complete_button_ganaar);
        TestApp.waitFor(() -> go.getVisibility() == View.VISIBLE);
        assertTrue(TestApp.texts(activity.findViewById(R.id.contentlayout_shop_details)).contains("Bol Shop"));
        // The second list on the detail screen holds two items for shop 201.
        assertEquals(2, ((ListView) activity.findViewById(R.id.shop_complete_list_2)).getAdapter().getCount());

        // The same menu item toggles: the first click adds the shop to the favourites, the second
        // removes it, and each step shows its own alert.
        shadowOf(activity).clickMenuItem(R.id.add_to_favourite);
        TestApp.waitFor(() -> TestApp.alertShown(activity.getString(R.string.STORE_ADDED_TO_FAV_STRING)));
        // The backend's favourites array is checked as a string, so containing "201" is enough to
        // count as stored.
        assertTrue(favourites().toString().contains("201"));
        shadowOf(activity).clickMenuItem(R.id.add_to_favourite);
        TestApp.waitFor(() -> TestApp.alertShown(activity.getString(R.string.STORE_REMOVED_FROM_FAV_STRING)));
        assertFalse(favourites().toString().contains("201"));

        // The go button opens the shop's deeplink in a browser via an ACTION_VIEW intent.
        go.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://www.bol-shop.example/deeplink"));
    }

    @Test
    public void aLockedShopDoesNotOpenForAnExpiredSubscription() throws Exception {
        // Member 1002's profile from TestApp.current has threeMonthsAllowed 0 and a 2024 creation
        // date, which is the state that keeps shop 204 locked.
        TestApp.signIn(1002);
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, shop(204)).setup().get();
        View go = activity.findViewById(R.id.shop_complete_button_ganaar);
        TestApp.waitFor(() -> go.getVisibility() == View.VISIBLE);
        // The lock icon is shown, and clicking go starts no activity at all.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_shop_image).getVisibility());
        go.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theReviewsOfAShopAreListed() throws Exception {
        // Holding the detail endpoint lets the rating be clicked before the shop's details arrive.
        // The click must still start the review list.
        CountDownLatch held = TestApp.hold(backend, "stores/detail/");
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, shop(203)).setup().get();
        shop.findViewById(R.id.shop_rating_click).performClick();   // before the shop's details are in
        assertEquals(ShopReviewListActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        TestApp.release(held);
        // The review list is built from a fresh intent with StoreId 203 and a name, rather than
        // from the intent captured above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopReviewListActivity.class)
                .putExtra("StoreId", 203).putExtra("Name", "Modehuis");
        ShopReviewListActivity activity = Robolectric.buildActivity(ShopReviewListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_shop_review_list);
        TestApp.waitFor(() -> TestApp.texts(list).contains("Snel geleverd"));
        assertTrue(TestApp.texts(list).contains("Jan de Vries"));

        // The add button starts the form. reviewForm(Intent) builds it from that very intent so
        // its result can be returned to this list.
        activity.findViewById(R.id.shop_add_review_button).performClick(); // the member's own review joins the list
        Intent write = shadowOf(activity).getNextStartedActivity();
        UserReviewActivity form = reviewForm(write);
        ((EditText) form.findViewById(R.id.et_review)).setText(text(220));
        form.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> TestApp.alertShown(form.getString(R.string.REVIEW_SUCCESS_STRING)));
        // The form's result code and intent are handed back as if it had finished. Only then must
        // the list show the new review's text.
        shadowOf(activity).receiveResult(write, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestApp.waitFor(() -> TestApp.texts(list).contains("Prima winkel"));
    }

    /**
     * Always passes the name "Bol Shop" and isReview 0, whatever storeId is given.
     */
    private UserReviewActivity reviewForm(int storeId) throws Exception {
        return reviewForm(new Intent(RuntimeEnvironment.getApplication(), UserReviewActivity.class)
                .putExtra("StoreId", storeId).putExtra("Name", "Bol Shop").putExtra("isReview", 0));
    }

    private UserReviewActivity reviewForm(Intent intent) throws Exception {
        UserReviewActivity form = Robolectric.buildActivity(UserReviewActivity.class, intent).setup().get();
        // The label reading "Jouw review" is taken as the sign that the form has finished loading.
        TestApp.waitFor(() -> "Jouw review".equals(String.valueOf(((android.widget.TextView) form.findViewById(R.id.tv_label_review)).getText())));
        return form;
    }

    /**
     * Repeats the 14-character "Prima winkel. " and cuts to length. For example, 199 gives 14 full
     * copies (196 characters) plus "Pri".
     */
    private static String text(int length) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) {
            s.append("Prima winkel. ");
        }
        return s.substring(0, length);
    }

    @Test
    public void aReviewShorterThan200CharactersIsRefusedAndALongerOneIsStored() throws Exception {
        UserReviewActivity form = reviewForm(201);
        EditText review = form.findViewById(R.id.et_review);
        // 199 characters falls one short of the 200 limit, so the form shows the length error on
        // the field and sends nothing.
        review.setText(text(199));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.REVIEW_MESSAGE_LENGTH_ERROR_STRING), String.valueOf(review.getError()));

        review.setText(text(220));
        form.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> TestApp.alertShown(form.getString(R.string.REVIEW_SUCCESS_STRING)));
        // The 220-character review is stored exactly once for member 1001 and shop 201.
        assertEquals(1, reviewsBy(1001, 201));
    }

    @Test
    public void aSecondReviewOfTheSameShopIsRefused() throws Exception {
        UserReviewActivity first = reviewForm(202);
        ((EditText) first.findViewById(R.id.et_review)).setText(text(210));
        first.findViewById(R.id.btn_submit).performClick();
        // Waiting for the first review to be stored makes sure the second one meets an existing
        // review.
        TestApp.waitFor(() -> reviewsBy(1001, 202) == 1);

        UserReviewActivity second = reviewForm(202);
        ((EditText) second.findViewById(R.id.et_review)).setText(text(210));
        second.findViewById(R.id.btn_submit).performClick();
        // The refusal comes from the server's message, and the stored count must stay at 1.
        TestApp.waitFor(() -> TestApp.alertShown("Je hebt deze winkel al beoordeeld."));
        assertEquals(1, reviewsBy(1001, 202));
    }

    @Test
    public void shopsToReviewOpenTheFormAndTopCampaignsOpenTheirLink() throws Exception {
        HomeActivity home = TestApp.open(R.string.nav_shops_to_review);
        RecyclerView list = home.findViewById(R.id.recyclerview_fragment_cashboost);
        // The shops-to-review list is awaited with Dierenwinkel first, so the click on child 0
        // opens the form for store 205.
        TestApp.waitFor(() -> TestApp.texts(list).startsWith("Dierenwinkel"));
        list.getChildAt(0).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(UserReviewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(205, form.getIntExtra("StoreId", 0));

        // Top campaigns use the same list id as the shops-to-review screen, but on a newly opened
        // HomeActivity.
        HomeActivity campaigns = TestApp.open(R.string.nav_top_campaigns);
        RecyclerView offers = campaigns.findViewById(R.id.recyclerview_fragment_cashboost);
        TestApp.waitFor(() -> TestApp.texts(offers).contains("Dubbele cashback bij Modehuis"));
        offers.getChildAt(0).performClick();
        Intent browser = shadowOf(campaigns).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The offer's link must match exactly, including its sub parameter, so the whole data
        // string is compared.
        assertEquals("https://www.modehuis.example/actie?sub=1001-203-115-115and", browser.getDataString());
    }
}

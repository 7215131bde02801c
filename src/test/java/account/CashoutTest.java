/*
 * Tests the cash-out flows against a Backend started for each test, with member 1001 signed into
 * the local AppDatabase. Each test builds a payout or order screen with Robolectric, using the
 * limits that limits() reads from the backend's cashoutPage data. It then drives the screen by
 * clicks and confirms with the password dialog. It polls with waitFor until the backend's JSON
 * (payouts, giftOrders, member fields) or the local database shows the result. Most flows first
 * run sendToAnErrorPage, so each screen is shown to recover from an error page before the real
 * send.
 */
package account;

import static support.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppConfig;
import com.velderen.general.FeatureFlags;
import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.activities.CashoutGiftActivity;
import com.velderen.left_menu.account.activities.UpdateUserProfileActivity;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.velderen.left_menu.account.fragments.MasterCardActivity;
import com.velderen.left_menu.account.fragments.PaypalDetailActivity;
import com.velderen.left_menu.account.fragments.UpdateCashoutActivity;
import com.paypal.android.sdk.payments.PayPalService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.competition.holder.GiftCardViewHolder;
import app.db.AppDatabase;
import app.model.CashoutLimits;
import backend.Backend;

/** Cash-out options, bank payout, gifts and gift cards, the profile for an order. */
@RunWith(RobolectricTestRunner.class)
public class CashoutTest {

    /**
     * The server the tests read and change; setUp starts it and tearDown stops it.
     */
    Backend backend;
    /**
     * Local store of the signed-in member; a test reassigns it when it signs in another member.
     */
    AppDatabase db;

    @Before
    public void setUp() throws Exception {
        // start() must come first because signIn needs the backend it returns.
        backend = start();
        db = signIn(backend, 1001); // member 1001, balance 12.50; limits: bank 10, gifts 5, MasterCard 15
    }

    @After
    public void tearDown() {
        // Placed in @After so the backend is stopped even when an assertion in the test fails.
        backend.stop();
    }

    /**
     * Builds the start intent for a cash-out screen. The Gson cashoutValues are turned into text
     * and parsed again as org.json, because CashoutLimits.fromJson takes a JSONObject. The result
     * goes in the extra cashoutLimitItemDetail, next to a title.
     */
    Intent limits(Class<?> screen) throws Exception {
        // Reading the limits from backend.data keeps the screen's minimums equal to what the
        // backend enforces: bank 10, gifts 5, card 15.
        JsonObject values = backend.data.getAsJsonObject("cashoutPage").getAsJsonObject("cashoutValues");
        return new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("cashoutLimitItemDetail", CashoutLimits.fromJson(new JSONObject(values.toString())))
                .putExtra("title", "Uitbetalen");
    }

    /**
     * Types the password into the latest dialog and presses OK. The cast throws if another dialog
     * is the latest, so call this only right after a click that asks for the password.
     */
    static void confirm(String password) {
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Fails the test if the dialog was already dismissed, for example one left over from an
        // earlier step.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_dialog_confirm_password)).setText(password);
        dialog.findViewById(R.id.btn_dialog_confirm_ok).performClick();
    }

    /** Sends with the server answering by an error page: the error shows, the progress is gone, the member taps OK. */
    void sendToAnErrorPage(Activity screen, int button, String path, int progress) throws Exception {
        // Arms the backend so the request to this path answers with an error page. The callers'
        // next click is expected to go through, as their later counts show.
        errorPageOnce(backend, path);
        screen.findViewById(button).performClick();
        confirm("geheim123");
        // Waits until the alert text equals the generic error message, so the failure was shown to
        // the member rather than swallowed.
        waitFor(() -> screen.getString(R.string.SOMETHING_WENT_WRONG_MSG).equals(alert()));
        // The progress dialog must be gone; if it stayed up, the screen would stay blocked for the
        // retry.
        assertFalse(dialogShown(screen.getString(progress)));
        // Closes the error alert so the caller's next click reaches the screen.
        DetailsTest.pressPositive();
    }

    /**
     * Counts the stored payouts. The backend starts with 2, as wrongPasswordSendsNoPayout asserts,
     * so a successful payout makes 3 and sits at index 2.
     */
    int payouts() {
        // Locked because the backend may change the array while the test polls it.
        synchronized (backend.data) {
            return backend.data.getAsJsonArray("payouts").size();
        }
    }

    @Test
    public void optionOpensOnlyWhenTheBalanceIsAboveItsLimit() throws Exception {
        HomeActivity home = open(R.string.nav_cashout);
        LinearLayout options = home.findViewById(R.id.ll_cashout_options_container);
        // The option rows load asynchronously, so the test waits for all five before clicking by
        // index.
        waitFor(() -> options.getChildCount() == 5);
        options.getChildAt(0).performClick(); // bank, limit 10
        // The balance of 12.50 is at least the bank limit of 10, so the bank payout screen starts.
        assertEquals(UpdateCashoutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        options.getChildAt(3).performClick(); // MasterCard, limit 15: the balance blinks
        // getNextStartedActivity consumes the intent taken above, so null here means the card
        // option started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bankPayoutIsConfirmedWithThePasswordAndStoredAsPending() throws Exception {
        // setup() runs create, start and resume, so the form is already filled from the member's
        // stored data.
        UpdateCashoutActivity screen = Robolectric.buildActivity(UpdateCashoutActivity.class, limits(UpdateCashoutActivity.class)).setup().get();
        // The IBAN is prefilled from the member's stored account.
        assertEquals("NL91ABNA0417164300", ((EditText) screen.findViewById(R.id.et_fragment_update_cashout_iban)).getText().toString());
        // The first send meets an error page, so nothing may be stored yet.
        sendToAnErrorPage(screen, R.id.btn_fragment_update_cashout_submit, "cashout/request", R.string.REQUEST_CASHOUT_LOADING_STRING);
        screen.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        confirm("geheim123");
        // Three payouts: the two seeded ones plus this one.
        waitFor(() -> payouts() == 3);
        JsonObject payout = backend.data.getAsJsonArray("payouts").get(2).getAsJsonObject();
        assertEquals("in behandeling", payout.get("status").getAsString());
        // The spinner's default amount is 10.00, the bank limit; the balance drops from 12.50 to
        // 2.50, as the next check shows.
        assertEquals(10.0, payout.get("paidAmount").getAsDouble(), 0.001);
        assertEquals(2.5, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }

    @Test
    public void amountAboveTheBalanceIsRefused() throws Exception {
        UpdateCashoutActivity screen = Robolectric.buildActivity(UpdateCashoutActivity.class, limits(UpdateCashoutActivity.class)).setup().get();
        ((Spinner) screen.findViewById(R.id.sp_fragment_update_cashout_amount)).setSelection(1); // 15,00 > 12,50
        screen.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        // The refusal comes from the screen itself, before any password is asked.
        assertTrue(dialogShown(screen.getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    @Test
    public void ibanWithAWrongCheckIsRefused() throws Exception {
        UpdateCashoutActivity screen = Robolectric.buildActivity(UpdateCashoutActivity.class, limits(UpdateCashoutActivity.class)).setup().get();
        EditText iban = screen.findViewById(R.id.et_fragment_update_cashout_iban);
        // Differs from the valid prefilled IBAN only in its last digit, so the format is right but
        // the check fails.
        iban.setText("NL91ABNA0417164301");
        screen.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        // The error sits on the field and no dialog opens at all, so validation runs before the
        // confirmation step.
        assertNotNull(iban.getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordSendsNoPayout() throws Exception {
        UpdateCashoutActivity screen = Robolectric.buildActivity(UpdateCashoutActivity.class, limits(UpdateCashoutActivity.class)).setup().get();
        screen.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        confirm("geraden");
        assertTrue(dialogShown(screen.getString(R.string.err_wrong_current_password)));
        // The pause plus idle give any request time to arrive; without them a late payout could be
        // missed and the count would pass wrongly.
        Thread.sleep(300);
        idle();
        // Still only the two seeded payouts.
        assertEquals(2, payouts());
    }

    /** Binds row position of the catalogue and taps its cart button. */
    static void tapCart(RecyclerView list, int position) {
        // Creating and binding a holder by hand runs the adapter's wiring for that position
        // without depending on the list having laid out its rows.
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is cast to GiftCardViewHolder; the catalogue's adapter must produce that
        // holder.
        GiftCardViewHolder holder = (GiftCardViewHolder) adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.cardious_image_cart).performClick();
    }

    @Test
    public void giftsAreOrderedWithTheShippingOfTheirWeight() throws Exception {
        // payType selects the catalogue: gifts here, gift cards in the next tests.
        CashoutCardGiftActivity catalogue = Robolectric.buildActivity(CashoutCardGiftActivity.class,
                limits(CashoutCardGiftActivity.class).putExtra("payType", FeatureFlags.giftsPayType)).setup().get();
        RecyclerView list = catalogue.findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        // The adapter is set only after the catalogue has loaded.
        waitFor(() -> list.getAdapter() != null);
        tapCart(list, 0); // Bioscoopbon 5,00, 50 g
        tapCart(list, 1); // Koffiemok 4,00, 400 g
        catalogue.findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button).performClick();
        Intent checkout = shadowOf(catalogue).getNextStartedActivity();
        // The checkout intent carries the gifts limit of 5 in cadeaus_limit.
        assertEquals(5f, checkout.getFloatExtra("cadeaus_limit", 0), 0.001);

        // The cart is built from the intent the catalogue started, so it sees the same extras.
        CashoutGiftActivity cart = Robolectric.buildActivity(CashoutGiftActivity.class, checkout).setup().get();
        ListView rows = cart.findViewById(R.id.lv_activity_cashout_gift_list);
        waitFor(() -> rows.getAdapter() != null);
        // 450 g falls in the tier 101-1000 g: shipping 2,50, total 11,50
        assertTrue(((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.textView2)).getText().toString().contains("2,50"));
        assertTrue(((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.textView2)).getText().toString().contains("11,50"));
        sendToAnErrorPage(cart, R.id.btn_activity_cashout_gift_order_list_button, "cashout/order", R.string.PROCESSING_LOADING_STRING);
        cart.findViewById(R.id.btn_activity_cashout_gift_order_list_button).performClick();
        confirm("geheim123");
        // giftOrders holds one seeded entry, so the new order is at index 1.
        waitFor(() -> backend.data.getAsJsonArray("giftOrders").size() == 2);
        JsonObject order = backend.data.getAsJsonArray("giftOrders").get(1).getAsJsonObject();
        assertEquals(11.5, order.get("totalPrice").getAsDouble(), 0.001);
        // Both gifts are in one order.
        assertEquals(2, order.get("totalProducts").getAsInt());
        // the refreshed member is stored and stays signed in
        waitFor(() -> db.getUserData().getBalance() == 1.0f);
        // Storing the refreshed member did not clear the signed-in user id.
        assertEquals(1001, db.getUserData().getUserId());
    }

    @Test
    public void giftCardsOfOneKindAreOrderedAndMixedKindsRefused() throws Exception {
        CashoutCardGiftActivity catalogue = Robolectric.buildActivity(CashoutCardGiftActivity.class,
                limits(CashoutCardGiftActivity.class).putExtra("payType", FeatureFlags.giftCardsPayType)).setup().get();
        RecyclerView list = catalogue.findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Also waits for the gift-card label in AppConfig to load before any cart tap.
        waitFor(() -> AppConfig.labels.giftcardLimitLabel != null);
        tapCart(list, 1); // Bol.com 10,00 (digital)
        tapCart(list, 2); // VVV 10,00 (post): another kind, refused
        // cardItems is static and kept only the first card. Being static, it outlives the test,
        // which is why the next test clears it.
        assertEquals(1, CashoutCardGiftActivity.cardItems.size());
        catalogue.findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button).performClick();
        CashoutCardActivity cart = Robolectric.buildActivity(CashoutCardActivity.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
        sendToAnErrorPage(cart, R.id.btn_activity_cashout_card_gift_order_list_button, "cashout/order", R.string.PROCESSING_LOADING_STRING);
        cart.findViewById(R.id.btn_activity_cashout_card_gift_order_list_button).performClick();
        confirm("geheim123");
        waitFor(() -> backend.data.getAsJsonArray("giftOrders").size() == 2);
        // The order carries the kind of the single accepted card.
        assertEquals("digital", backend.data.getAsJsonArray("giftOrders").get(1).getAsJsonObject().get("type").getAsString());
        // 12.50 − 10.00 leaves 2.50.
        assertEquals(2.5, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }

    @Test
    public void incompleteProfileIsCompletedBeforeAnOrderAndSaved() throws Exception {
        db = signIn(backend, 1002); // no phone, no date of birth, balance 3,75
        // Clears cards a previous test left in the static list, so the cart holds only the card
        // tapped below.
        CashoutCardGiftActivity.cardItems.clear();
        CashoutCardGiftActivity catalogue = Robolectric.buildActivity(CashoutCardGiftActivity.class,
                limits(CashoutCardGiftActivity.class).putExtra("payType", FeatureFlags.giftCardsPayType)).setup().get();
        RecyclerView list = catalogue.findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        tapCart(list, 0); // 5,00
        catalogue.findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button).performClick();
        CashoutCardActivity cart = Robolectric.buildActivity(CashoutCardActivity.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
        cart.findViewById(R.id.btn_activity_cashout_card_gift_order_list_button).performClick();
        assertTrue(dialogShown(cart.getString(R.string.CADEAU_CASHOUT_MINIMUM_CASH_ERROR_STRING))); // 3,75 is below the limit 5

        synchronized (backend.data) {
            // The balance is raised in both the backend, under the lock, and the local store, so
            // the limit check passes whichever one the screen reads.
            backend.member(1002).addProperty("Saldo", 20.0);
        }
        db.updateUserPoints(20f);
        cart.findViewById(R.id.btn_activity_cashout_card_gift_order_list_button).performClick();
        // With enough balance, the incomplete profile sends the member to the profile form instead
        // of the password dialog.
        Intent form = shadowOf(cart).getNextStartedActivity();
        assertEquals(UpdateUserProfileActivity.class.getName(), form.getComponent().getClassName());

        UpdateUserProfileActivity profile = Robolectric.buildActivity(UpdateUserProfileActivity.class, form).setup().get();
        ((EditText) profile.findViewById(R.id.et_fragment_update_user_profile_mobile)).setText("0687654321");
        ((TextView) profile.findViewById(R.id.txt_fragment_update_user_profile_dob)).setText("02-07-1990");
        profile.findViewById(R.id.btn_fragment_update_user_profile_submit).performClick();
        // The backend gets the phone first; the birth date then shows the same submit carried it
        // too.
        waitFor(() -> "0687654321".equals(backend.member(1002).get("Phone").getAsString()));
        assertEquals("02-07-1990", backend.member(1002).get("dob").getAsString());
        // The local store is updated after the backend answers.
        waitFor(() -> "0687654321".equals(db.getUserData().phone));
    }

    /** The activity the caller started for a result, created as Android does: it knows its caller. */
    static Activity startedBy(Activity caller) throws Exception {
        // Consumes the caller's pending intent, so each call picks up the next screen in the
        // chain.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /** Hands the finished activity's result to its caller. */
    static void returnResult(Activity finished, Activity caller) throws Exception {
        // Waits until the finished activity calls finish, then delivers its result code and data
        // to the caller. receiveResult matches the request by the finished activity's start
        // intent.
        waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void paypalAccountIsLinkedAndPaidOut() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        PaypalDetailActivity screen = Robolectric.buildActivity(PaypalDetailActivity.class, limits(PaypalDetailActivity.class)).setup().get();
        // the host's part: Robolectric creates no service for a bind, so the SDK's PayPalService is handed in
        Intent started = shadowOf(app).getNextStartedService();
        // Creating and starting the service runs it as the platform would for startService.
        PayPalService service = Robolectric.buildService(PayPalService.class, started).create().startCommand(0, 1).get();
        // Registers the service's binder, so the screen's bindService gets this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayPalService.class), service.onBind(started));
        // Starts the account-linking chain of the SDK's screens.
        screen.findViewById(R.id.btn_paypal_detail_connect).performClick();
        // PayPal's own screens in the SDK's offline mode: profile sharing, its consent, PayPal's log-in
        Activity sharing = startedBy(screen);
        // The sharing screen starts its next screen asynchronously, so the test waits before
        // taking it.
        waitFor(() -> shadowOf(sharing).peekNextStartedActivityForResult() != null);
        Activity consent = startedBy(sharing);
        Activity login = startedBy(consent);
        ((EditText) login.findViewById(43020)).setText("maria.paypal@example.com");
        ((EditText) login.findViewById(43021)).setText("paypal123");
        login.findViewById(43022).performClick();   // "Log In"
        // Results go back innermost first, from log-in to consent, consent to sharing, and sharing
        // to the screen, as the activity stack would unwind.
        returnResult(login, consent);
        // The consent screen shows what is shared only after the log-in result arrives.
        waitFor(() -> texts(consent.getWindow().getDecorView()).contains("Share the following: Email address."));
        consent.findViewById(1).performClick();   // "Agree"
        returnResult(consent, sharing);
        returnResult(sharing, screen);
        // TokenTask trades PayPal's authorization code for the account's user info
        TextView account = screen.findViewById(R.id.txt_paypal_detail_account);
        waitFor(() -> "maria.paypal@example.com".equals(account.getText().toString()));
        screen.findViewById(R.id.btn_paypal_detail_submit).performClick();
        confirm("geheim123");
        // Three payouts: the two seeded ones plus this one.
        waitFor(() -> payouts() == 3);
        JsonObject payout = backend.data.getAsJsonArray("payouts").get(2).getAsJsonObject();
        assertEquals("paypal", payout.get("method").getAsString());
        // The linked account's e-mail is stored as the payout's account number.
        assertEquals("maria.paypal@example.com", payout.get("accountNumber").getAsString());
    }

    @Test
    public void masterCardPayoutGoesToTheMembersCard() throws Exception {
        synchronized (backend.data) {
            // Writes are made under the lock the backend data is polled with.
            backend.member(1001).addProperty("masterCardNumber", "5500000000000004");
            backend.member(1001).addProperty("Saldo", 20.0);
        }
        // Keeps the local balance at 20 too, so it passes the card limit of 15.
        db.updateUserPoints(20f);
        MasterCardActivity screen = Robolectric.buildActivity(MasterCardActivity.class, limits(MasterCardActivity.class)).setup().get();
        EditText number = screen.findViewById(R.id.et_master_card_cashout_number);
        // The card number is filled asynchronously from the backend's member record.
        waitFor(() -> "5500000000000004".equals(number.getText().toString()));
        ((Spinner) screen.findViewById(R.id.sp_master_card_cashout_amount)).setSelection(1); // 15,00
        screen.findViewById(R.id.btn_master_card_cashout_submit).performClick();
        confirm("geheim123");
        waitFor(() -> payouts() == 3);
        JsonObject payout = backend.data.getAsJsonArray("payouts").get(2).getAsJsonObject();
        assertEquals("mastercard", payout.get("method").getAsString());
        // 20 − 15 leaves 5.
        assertEquals(5.0, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }
}

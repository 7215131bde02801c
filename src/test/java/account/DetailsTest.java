/*
 * Tests the member's own-details screens: profile, fingerprint switch, e-mail and password, bank
 * and card details, card order, extra questions, birth date, mail preferences with a pause, and
 * closing the account. Each test starts a Backend and signs in member 1001, and some switch to
 * 1002. It opens a screen through open() or builds an activity directly, then fills views and
 * clicks. It polls with waitFor until the backend's member JSON or the local AppDatabase shows the
 * change. setUp resets the static pause calendars of InformedByEmailFragment, and pressPositive is
 * also used by CashoutTest.
 */
package account;

import static support.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.app.SplashScreen;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ApiResponseParser;
import com.velderen.left_menu.details.InformedByEmailFragment;
import com.velderen.left_menu.details.Order_Master_Card;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import app.db.AppDatabase;
import backend.Backend;

/** My details. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * The server the tests read and change; stopped in tearDown.
     */
    Backend backend;
    /**
     * Local store of the signed-in member; reassigned when a test signs in member 1002.
     */
    AppDatabase db;

    @Before
    public void setUp() throws Exception {
        backend = start();
        db = signIn(backend, 1001);
        // These calendars are static and outlive a test, so a date picked in one test would leak
        // into the next test's pause.
        InformedByEmailFragment.fromCalendar = null;
        InformedByEmailFragment.toCalendar = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The TextView cast also covers EditText fields, since EditText extends TextView.
     */
    static void set(HomeActivity home, int id, String text) {
        ((TextView) home.findViewById(id)).setText(text);
    }

    static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Presses OK on the latest dialog, which must be an AlertDialog. idle then runs the queued
     * work, so dismissal and any request it starts happen before the caller goes on.
     */
    static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void profileIsEditedAndSavedAndTheSetBirthDateStaysFixed() throws Exception {
        HomeActivity home = open(R.string.nav_profile);
        // The profile form is prefilled from member 1001's stored address.
        assertEquals("Kerkstraat", ((EditText) home.findViewById(R.id.et_fragment_update_user_profile_street)).getText().toString());
        click(home, R.id.txt_fragment_update_user_profile_dob); // date of birth already set: no picker
        assertNull(home.getSupportFragmentManager().findFragmentByTag("datePicker"));
        set(home, R.id.et_fragment_update_user_profile_city, "Amersfoort");
        click(home, R.id.btn_fragment_update_user_profile_submit);
        // First the backend stores the new city.
        waitFor(() -> "Amersfoort".equals(backend.member(1001).get("city").getAsString()));
        // Then the local store has it, and the backend has set the profile bonus flag to 1.
        waitFor(() -> "Amersfoort".equals(db.getUserData().city) && backend.member(1001).get("isProfileBonus").getAsInt() == 1);
    }

    @Test
    public void fingerprintSwitchStoresTheChoiceAfterTheCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up a device with fingerprint hardware, the permission, one enrolled fingerprint and
        // a secure lock screen, so the switch can start a fingerprint check.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        HomeActivity home = open(R.string.nav_profile);
        Switch touchId = home.findViewById(R.id.switch_fragment_update_user_profile_touchid_label);
        // Marked as pressed before it is checked, as a finger would be.
        touchId.setPressed(true);
        touchId.setChecked(true);
        // Reports success to the pending fingerprint authentication; idle runs the work that
        // follows.
        fingerprints.authenticationSucceeds();
        idle();
        // The choice is stored where ApiResponseParser reads it, and the switch stays on.
        assertTrue(new ApiResponseParser(home).isTouchIdEnabled());
        assertTrue(touchId.isChecked());
    }

    @Test
    public void passwordIsCheckedAgainstTheOldOneAndSaved() throws Exception {
        HomeActivity home = open(R.string.nav_email_password);
        set(home, R.id.et_fragment_update_password_email_newemail, "maria@example.com");
        set(home, R.id.et_fragment_update_password_email_confirmnewemail, "maria@example.com");
        click(home, R.id.btn_fragment_update_email_submit);
        ShadowDialog.getLatestDialog().cancel(); // the e-mail change is left with Back
        EditText oldPassword = home.findViewById(R.id.et_fragment_update_password_email_oldpassword);
        EditText newPassword = home.findViewById(R.id.et_fragment_update_password_email_newpassword);
        oldPassword.setText("verkeerd1");
        newPassword.setText("nieuw12345");
        // The password is checked first against the old one, then for length, and saved only when
        // both pass.
        click(home, R.id.btn_fragment_update_pasword_submit);
        assertNotNull(oldPassword.getError()); // not the stored password
        oldPassword.setText("geheim123");
        newPassword.setText("kort");
        click(home, R.id.btn_fragment_update_pasword_submit);
        assertNotNull(newPassword.getError()); // 6 to 20 characters
        newPassword.setText("nieuw12345");
        click(home, R.id.btn_fragment_update_pasword_submit);
        // The backend stores the MD5 of the password, not the password itself.
        waitFor(() -> Backend.md5("nieuw12345").equals(backend.member(1001).get("passwordMd5").getAsString()));
        // The stored login's value is the new password.
        waitFor(() -> "nieuw12345".equals(db.getLogin().value));
        // The auth header is rebuilt from the unchanged e-mail and the new password, so later
        // requests are not refused.
        assertEquals(AppUtils.basicAuthHeader("member@example.com", "nieuw12345"), AppConfig.authToken);
        click(home, R.id.btn_fragment_update_email_submit); // now confirmed with the new password
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_confirm_password)).setText("nieuw12345");
        dialog.findViewById(R.id.btn_dialog_confirm_ok).performClick();
        // The e-mail change that was cancelled earlier now goes through with the new password.
        waitFor(() -> "maria@example.com".equals(backend.member(1001).get("eMail").getAsString()));
    }

    @Test
    public void newEmailIsConfirmedWithThePasswordAndSaved() throws Exception {
        HomeActivity home = open(R.string.nav_email_password);
        set(home, R.id.et_fragment_update_password_email_newemail, "maria@example.com");
        set(home, R.id.et_fragment_update_password_email_confirmnewemail, "maria@example.com");
        click(home, R.id.btn_fragment_update_email_submit);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_confirm_password)).setText("geheim123");
        // Only confirming with the password sends the change.
        dialog.findViewById(R.id.btn_dialog_confirm_ok).performClick();
        waitFor(() -> "maria@example.com".equals(backend.member(1001).get("eMail").getAsString()));
        // The stored login's key becomes the new e-mail, so a later sign-in uses it.
        waitFor(() -> "maria@example.com".equals(db.getLogin().key));
    }

    @Test
    public void passwordPartIsHiddenForSocialSignIn() throws Exception {
        // Storing a social login medium hides the password part of the screen.
        db.saveLoginMedium("GoogleLogin");
        HomeActivity home = open(R.string.nav_email_password);
        assertEquals(View.GONE, home.findViewById(R.id.rl_update_password_content_container).getVisibility());
    }

    @Test
    public void bankDetailsAndMasterCardNumberAreSaved() throws Exception {
        HomeActivity home = open(R.string.nav_bank_details);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.pager_fragment_update_bank_detail)).getAdapter();
        // Two tabs: bank details and card number.
        assertEquals(2, tabs.getCount()); // MASTERCARD_ENABLED
        // Tab fragments are taken from the adapter, since only the visible one is attached.
        View bank = tabs.getItem(0).getView();
        EditText iban = bank.findViewById(R.id.et_fragment_update_cashout_iban);
        iban.setText("NL20INGB0001234568");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertTrue(dialogShown(home.getString(R.string.INVALID_ACCOUNT_NUMBER_STRING))); // check digits do not match
        // Changing the last digit from 8 to 7 makes the check digits match.
        iban.setText("NL20INGB0001234567");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        waitFor(() -> "NL20INGB0001234567".equals(backend.member(1001).get("accountNumber").getAsString()));
        // The account number reaches both the backend and the local store.
        waitFor(() -> "NL20INGB0001234567".equals(db.getUserData().accountNumber));

        View card = tabs.getItem(1).getView();
        ((EditText) card.findViewById(R.id.et_fragment_update_master_card_number)).setText("5500000000000004");
        card.findViewById(R.id.btn_fragment_master_card_submit).performClick();
        waitFor(() -> "5500000000000004".equals(backend.member(1001).get("masterCardNumber").getAsString()));
        // A confirmation dialog follows the card save.
        waitFor(() -> dialogShown(home.getString(R.string.ACCOUNT_UPDATE_STRING)));

        // the answers come after the member has left the screen
        CountDownLatch held = hold(backend, "account/update");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        // Switching the home screen away detaches the bank tab before its answer arrives.
        home.showScreen(0);
        idle();
        release(held);
        // Same for the card: its answer is released only after the activity has been recreated.
        held = hold(backend, "account/mastercard");
        HomeActivity turned = open(R.string.nav_bank_details);
        card = ((FragmentPagerAdapter) ((ViewPager) turned.findViewById(R.id.pager_fragment_update_bank_detail)).getAdapter()).getItem(1).getView();
        card.findViewById(R.id.btn_fragment_master_card_submit).performClick();
        turned.recreate();   // the phone is turned
        idle();
        // No assertion follows; the test fails only if a late answer throws on the detached or
        // recreated screen.
        release(held);
    }

    @Test
    public void masterCardIsOrderedOnlyWithTheTermsAccepted() throws Exception {
        // Built directly, without extras; the order form reads the signed-in member's data.
        Order_Master_Card form = Robolectric.buildActivity(Order_Master_Card.class).setup().get();
        ((EditText) form.findViewById(R.id.et_activity_order_master_card_email)).setText("member@example.com");
        ((EditText) form.findViewById(R.id.et_activity_order_master_card_name_on_card)).setText("M JANSEN");
        form.findViewById(R.id.btn_activity_order_master_card_submit).performClick();
        // Submitting without the terms box checked is refused with the licence message.
        assertTrue(dialogShown(form.getString(R.string.mastercard_agree_license_string)));
        form.findViewById(R.id.cb_mastercard_termsandcondition_activity_order_master_card).performClick();
        form.findViewById(R.id.btn_activity_order_master_card_submit).performClick();
        waitFor(() -> backend.data.getAsJsonArray("mastercardOrders").size() == 1);
        JsonObject order = backend.data.getAsJsonArray("mastercardOrders").get(0).getAsJsonObject();
        // The birth date comes from member 1001's stored data, in the order's year-month-day form.
        assertEquals("1985-03-14", order.get("dob").getAsString());
        // The name typed for the card is stored on the member as its card title.
        assertEquals("M JANSEN", backend.member(1001).get("masterCardTitle").getAsString());
    }

    @Test
    public void extraInformationAnswersAreSubmitted() throws Exception {
        HomeActivity home = open(R.string.nav_extra_info);
        ListView list = home.findViewById(R.id.lv_fragment_extra_information_List);
        // Two questions load asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            Spinner options = list.getAdapter().getView(i, null, list).findViewById(R.id.options);
            // Calls the row spinner's listener directly instead of selecting through the spinner.
            options.getOnItemSelectedListener().onItemSelected(options, null, 2, 2); // the second option
        }
        click(home, R.id.btn_fragment_extra_information_submit);
        waitFor(() -> backend.data.getAsJsonObject("extraInfoAnswers").has("1001"));
        // Answers are keyed by member id, then question id.
        assertEquals("2", backend.data.getAsJsonObject("extraInfoAnswers").getAsJsonObject("1001").get("1").getAsString());
        // Answering pays a reward: 12.50 becomes 12.60.
        assertEquals(12.6, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }

    @Test
    public void birthDateIsPickedAndSubmittedOnce() throws Exception {
        db = signIn(backend, 1002); // no date of birth yet
        HomeActivity home = open(R.string.nav_birthday);
        click(home, R.id.txt_fragment_birthday_card_dob_edit_field);
        idle();
        ((DatePickerFragment) home.getSupportFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 1990, Calendar.JULY, 2);
        assertEquals("02-07-1990", ((TextView) home.findViewById(R.id.txt_fragment_birthday_card_dob_edit_field)).getText().toString());
        click(home, R.id.btn_fragment_birthday_card_update_account);
        waitFor(() -> "02-07-1990".equals(backend.member(1002).get("dob").getAsString()));
        // The local store records that the birth date is set, which hides the send button when the
        // screen is opened again.
        waitFor(() -> db.getUserData().getDobSet() == 1);
        // opened again: the date shows, it cannot be sent again
        HomeActivity again = open(R.string.nav_birthday);
        assertEquals(View.GONE, again.findViewById(R.id.btn_fragment_birthday_card_update_account).getVisibility());
        assertEquals("02-07-1990", ((TextView) again.findViewById(R.id.txt_fragment_birthday_card_dob_edit_field)).getText().toString());
    }

    /**
     * Opens the date picker, sets the date, then removes the picker with commitNow. Without the
     * removal, the next pick's lookup by tag could find this old picker instead of the new one.
     */
    static void pick(HomeActivity home, int field, Calendar date) {
        click(home, field);
        idle();
        ((DatePickerFragment) home.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentByTag("datePicker")).commitNow();
    }

    @Test
    public void mailListsAndPauseAreSaved() throws Exception {
        HomeActivity home = open(R.string.nav_mail_preferences);
        ListView list = home.findViewById(R.id.lv_email_preferences);
        // Four mailing lists plus one extra row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 1);
        View third = list.getAdapter().getView(2, null, list); // "3" (partners), not chosen yet
        // Checking the third list adds 3 to the chosen 1 and 2.
        third.findViewById(R.id.cb_email_preference_item).performClick();
        click(home, R.id.btn_fragment_informed_by_email_update_submit);
        waitFor(() -> "1,2,3".equals(backend.member(1001).get("userMailList").getAsString()));

        // The pause runs from 3 days ahead to 10 days ahead, so its start comes before its end.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 3);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 10);
        pick(home, R.id.et_fragment_informed_by_email_from, from);
        pick(home, R.id.et_fragment_informed_by_email_to, to);
        click(home, R.id.btn_fragment_informed_by_email_duration_submit);
        // The pause start starts empty and is filled when the backend saves it.
        waitFor(() -> !backend.member(1001).get("blockNotificationStart").getAsString().isEmpty());
        // The end date is compared in the same dd-MM-yyyy form the backend stores.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(to.getTime()),
                backend.member(1001).get("blockNotificationTo").getAsString());
    }

    @Test
    public void pauseEndingBeforeItStartsIsRefused() throws Exception {
        HomeActivity home = open(R.string.nav_mail_preferences);
        ListView list = home.findViewById(R.id.lv_email_preferences);
        waitFor(() -> list.getAdapter() != null);
        // Reversed dates: the start is 10 days ahead and the end 3 days ahead.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 10);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 3);
        pick(home, R.id.et_fragment_informed_by_email_from, from);
        pick(home, R.id.et_fragment_informed_by_email_to, to);
        click(home, R.id.btn_fragment_informed_by_email_duration_submit);
        assertTrue(dialogShown(home.getString(R.string.INVALID_FROM_TO_VELBELIA_DATE_STRING)));
        // The start stays empty, so nothing was sent.
        assertEquals("", backend.member(1001).get("blockNotificationStart").getAsString());
    }

    @Test
    public void accountIsClosedWithAReasonAndTheMemberSignedOut() throws Exception {
        HomeActivity home = open(R.string.nav_close_account);
        TextView text = home.findViewById(R.id.txt_fragment_account_terminate_text);
        // The explanation text loads asynchronously.
        waitFor(() -> text.getText().toString().startsWith("Jammer"));
        click(home, R.id.btn_fragment_account_terminate_submit); // first the reasons
        RadioGroup reasons = home.findViewById(R.id.rg_fragment_account_terminate_alloptions);
        // Three reasons are shown.
        waitFor(() -> reasons.getChildCount() == 3);
        ((RadioButton) reasons.findViewById(3)).setChecked(true); // "Anders": asks for a text
        // Choosing this reason appends a text field as the group's last child.
        EditText answer = (EditText) reasons.getChildAt(reasons.getChildCount() - 1);
        answer.setText("Ik verhuis");
        click(home, R.id.btn_fragment_account_terminate_submit);
        pressPositive(); // "terminate?"
        waitFor(() -> backend.data.getAsJsonArray("closedAccounts").size() == 1);
        // The typed reason is sent with the closing.
        assertEquals("Ik verhuis", backend.data.getAsJsonArray("closedAccounts").get(0).getAsJsonObject().get("answer").getAsString());
        waitFor(() -> dialogShown(home.getString(R.string.TERMINATE_SUCCESS_STRING)));
        pressPositive();
        // Confirming the success message signs out to the splash screen.
        assertEquals(SplashScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The local member is cleared to user id 0.
        assertEquals(0, db.getUserData().getUserId());
        // the closed account can't sign in again; the next member gets his own profile, not the closed one's
        signInWith("member@example.com", "geheim123");
        // The backend refuses the closed account with this message.
        waitFor(() -> alertShown("Dit account is opgezegd."));
        pressPositive();
        signInWithGoogle();   // nor through Google
        waitFor(() -> alertShown("Dit account is opgezegd."));
        signInWith("jan@example.com", "wachtwoord1");
        // Another member signs in normally afterwards.
        waitFor(() -> db.getUserData().getUserId() == 1002);
        // Member 1002's own city shows, not data left from the closed account.
        assertEquals("Zwolle", db.getUserData().city);
    }

    @Test
    public void stayingIsRewardedOnce() throws Exception {
        HomeActivity home = open(R.string.nav_close_account);
        click(home, R.id.btn_fragment_account_terminate_submit);
        // The offer to stay appears after the first tap on the terminate button.
        waitFor(() -> home.findViewById(R.id.fl_fragment_account_reactivate_submit).getVisibility() == View.VISIBLE);
        click(home, R.id.btn_fragment_account_reactivate_submit);
        // Staying is rewarded once: 12.50 + 2.50 = 15.00.
        waitFor(() -> backend.member(1001).get("Saldo").getAsDouble() == 15.0);
        click(home, R.id.btn_fragment_account_reactivate_submit);
        // A second claim is refused as already received, and the balance stays 15.00.
        waitFor(() -> dialogShown("al ontvangen"));
        assertEquals(15.0, backend.member(1001).get("Saldo").getAsDouble(), 0.001);
    }
}

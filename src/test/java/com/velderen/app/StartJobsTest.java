/*
 * Walks the app's start-up flows, sign-in, password reset, registration and sign-out, against a
 * backend that TestApp starts for each test and stops after it. Each test drives one screen, then
 * waits with TestApp.waitFor for an alert text or for the next started activity. Where a flow
 * sends mail, the test reads the backend's recorded mails and takes the next step as the member
 * would, opening the mailed link or signing in with the mailed password.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.db.AppDatabase;
import backend.Backend;
import support.TestApp;

/** The start jobs: app start, sign-in, password reset, registration and sign-out, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Backend backend;
    /**
     * The Robolectric application, taken when the test instance is made; it serves resources,
     * system services and AppDatabase.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop(backend);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Within each poll, pops starts until one names expected, dropping screens started before it;
     * the poll succeeds as soon as a match is found.
     */
    private void waitForStart(Class<? extends Activity> expected) throws InterruptedException {
        final Intent[] started = new Intent[1];
        TestApp.waitFor(() -> {
            Intent next = nextStarted();
            while (next != null && !next.getComponent().getClassName().equals(expected.getName())) {
                next = nextStarted();
            }
            started[0] = next;
            return next != null;
        });
    }

    @Test
    public void aStoredLoginSignsInAutomaticallyAtStart() throws Exception {
        TestApp.signIn(1001);
        // With a stored login, SplashScreen goes on to HomeActivity without showing the login
        // screen.
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitForStart(HomeActivity.class);
    }

    @Test
    public void withoutANetworkTheStartShowsTheNoInternetDialog() throws Exception {
        TestApp.signIn(1001);
        // A null active network makes ConnectivityManager report no connection when the splash
        // screen checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreen.class).setup();
        String message = app.getString(R.string.INTERNET_NOT_FOUND_MSG);
        TestApp.waitFor(() -> TestApp.alertShown(message));
    }

    @Test
    public void signingInWithEmailAndPasswordSavesTheMemberAndOpensHome() throws Exception {
        TestApp.signInWith("member@example.com", "geheim123");
        waitForStart(HomeActivity.class);
        // After signing in, both AppDatabase and the static AppConfig.userId hold member 1001.
        assertEquals(1001, AppDatabase.getInstance(app).getUserData().getUserId());
        assertEquals(1001, AppConfig.userId);
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() throws Exception {
        TestApp.signInWith("member@example.com", "verkeerd1");
        // The alert shows the backend's own message text, not a string resource, and no screen
        // starts.
        TestApp.waitFor(() -> TestApp.alertShown("Onjuist e-mailadres of wachtwoord."));
        assertNull(nextStarted());
    }

    @Test
    public void aPasswordResetMailsANewPassword() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_logintextfieldemail_activity_login)).setText("jan@example.com");
        // Only the email field is filled before the forgot-password button is pressed.
        login.findViewById(R.id.btn_forgetpasswordbuttonsignin_activity_login).performClick();
        TestApp.waitFor(() -> TestApp.alertShown(app.getString(R.string.PASSWORD_REQUEST_SENT)));
        // Takes the first mail recorded by this test's backend; the pattern captures the run of
        // non-whitespace after the label, which is the new password, and a basic auth header built
        // from it must be accepted.
        Matcher mail = Pattern.compile("wachtwoord is: (\\S+)").matcher(backend.mails.get(0).get("text").getAsString());
        assertTrue(mail.find());
        assertTrue(backend.authenticate(com.velderen.general.AppUtils.basicAuthHeader("jan@example.com", mail.group(1))) != null);
    }

    @Test
    public void registrationIsConfirmedByTheMailedLinkAndLeadsToTheStart() throws Exception {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        ((EditText) registration.findViewById(R.id.registration_email)).setText("nieuw@example.com");
        ((EditText) registration.findViewById(R.id.registration_password)).setText("welkom123");
        registration.findViewById(R.id.registration_button).performClick();
        // Registration starts the confirmation screen for a result, so the test waits for that
        // request and takes its intent.
        TestApp.waitFor(() -> shadowOf(registration).peekNextStartedActivityForResult() != null);
        Intent confirmation = shadowOf(registration).getNextStartedActivityForResult().intent;
        assertEquals(RegistrationConfirmation.class.getName(), confirmation.getComponent().getClassName());

        // The first run of non-whitespace starting with "http" in the mail is the confirmation
        // link.
        Matcher link = Pattern.compile("(http\\S+)").matcher(backend.mails.get(0).get("text").getAsString());
        assertTrue(link.find());
        // openStream sends the GET, as the member's click would; one byte is read and
        // try-with-resources closes the stream.
        try (InputStream in = new URL(link.group(1)).openStream()) {
            in.read();
        }
        RegistrationConfirmation screen = Robolectric.buildActivity(RegistrationConfirmation.class, confirmation).setup().get();
        // The link was opened first, so the check finds the address confirmed and the screen sets
        // RESULT_OK.
        screen.findViewById(R.id.check_for_conformation).performClick();
        TestApp.waitFor(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);

        // Delivering that result to Registration makes it go back to SplashScreen.
        shadowOf(registration).receiveResult(confirmation, Activity.RESULT_OK, null);
        waitForStart(SplashScreen.class);
    }

    @Test
    public void anAddressAlreadyRegisteredGetsTheBackendsMessage() throws Exception {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        ((EditText) registration.findViewById(R.id.registration_email)).setText("member@example.com");
        ((EditText) registration.findViewById(R.id.registration_password)).setText("welkom123");
        registration.findViewById(R.id.registration_button).performClick();
        TestApp.waitFor(() -> TestApp.alertShown(
                "Dit e-mailadres is al geregistreerd. Log in of vraag een nieuw wachtwoord aan."));
    }

    @Test
    public void theLogoutExtraSignsTheMemberOutAndReturnsToTheStart() throws Exception {
        TestApp.signIn(1001);
        // The logout extra signs out when HomeActivity is created: SplashScreen starts and both
        // the stored user id and AppConfig.userId drop to 0.
        Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("logout", true)).setup();
        waitForStart(SplashScreen.class);
        assertEquals(0, AppDatabase.getInstance(app).getUserData().getUserId());
        assertEquals(0, AppConfig.userId);
    }
}

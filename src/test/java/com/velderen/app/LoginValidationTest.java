/*
 * Drives the Login activity's e-mail and password fields and buttons, and checks which field error
 * each bad input produces. Each refused case must also leave three things untouched: LoginTask's
 * static progress dialog stays null, no dialog opens and no activity starts. The static dialog is
 * cleared before and after every test because it outlives a single test.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.velderen.MeinungsClub.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.auth.LoginTask;

// Login's own input checks: what it refuses before any sign-in request is made
@RunWith(RobolectricTestRunner.class)
public class LoginValidationTest {

    private ActivityController<Login> controller;
    private Login login;
    private EditText email;
    private EditText password;

    @Before
    public void setUp() {
        // assertRefused takes a null progressDialog to mean no request began, so a value left by
        // another test must be cleared first.
        LoginTask.progressDialog = null;
        controller = Robolectric.buildActivity(Login.class).setup();
        login = controller.get();
        email = login.findViewById(R.id.et_logintextfieldemail_activity_login);
        password = login.findViewById(R.id.et_logintextfieldpassword_activity_login);
    }

    @After
    public void tearDown() {
        LoginTask.progressDialog = null;
    }

    private void signIn(String mail, String pass) {
        email.setText(mail);
        password.setText(pass);
        // The click runs the sign-in listener synchronously, so the checks that follow see its
        // result at once.
        login.findViewById(R.id.btn_loginbuttonsignin_activity_login).performClick();
    }

    private String text(int id) {
        return login.getString(id);
    }

    /**
     * All three checks must hold: no progress dialog, no dialog seen by ShadowDialog, no started
     * activity.
     */
    private void assertRefused() {
        assertNull("no sign-in request may start", LoginTask.progressDialog);
        assertNull("no dialog may open", ShadowDialog.getLatestDialog());
        assertNull("no screen may open", shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyEmailIsRefused() {
        signIn("", "secret12");
        // getError returns a CharSequence; String.valueOf makes it comparable with the resource
        // string, and a missing error shows up as "null".
        assertEquals(text(R.string.ENTER_USERNAME_STRING), String.valueOf(email.getError()));
        assertNull(password.getError());
        assertRefused();
    }

    @Test
    public void malformedEmailIsRefused() {
        // An address without "@" gets the invalid-username message, not the empty-field one.
        signIn("jan.example.nl", "secret12");
        assertEquals(text(R.string.INVALID_USERNAME_STRING), String.valueOf(email.getError()));
        assertRefused();
    }

    @Test
    public void emptyPasswordIsRefused() {
        signIn("jan@example.nl", "");
        assertEquals(text(R.string.ENTER_PASSWORD_STRING), String.valueOf(password.getError()));
        assertRefused();
    }

    @Test
    public void shortPasswordIsRefused() {
        // "abc12" has 5 characters and gets the length message. The e-mail is valid, so its field
        // has no error.
        signIn("jan@example.nl", "abc12");
        assertEquals(text(R.string.PASSWORD_LENGTH_STRING), String.valueOf(password.getError()));
        assertNull(email.getError());
        assertRefused();
    }

    @Test
    public void passwordResetRefusesMalformedEmail() {
        email.setText("not-an-address");
        login.findViewById(R.id.btn_forgetpasswordbuttonsignin_activity_login).performClick();
        // The reset button answers a malformed address with the enter-username message, not the
        // invalid-username one, and opens no dialog.
        assertEquals(text(R.string.ENTER_USERNAME_STRING), String.valueOf(email.getError()));
        assertNull(ShadowDialog.getLatestDialog());
    }

}

/*
 * Checks AppDatabase's storage of the current member and of the saved login, each test on a newly
 * built instance. A member counts as current only if saved as signed in, and the most recent such
 * save wins. After resetSignedUsers the database returns an empty profile with id 0, not a missing
 * one.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.KeyValuePair;
import app.model.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase db;

    /**
     * Sets the static fields "instance" and "helper" to null through reflection, so getInstance
     * builds them again on this test's application.
     */
    @Before
    public void openFreshDatabase() throws Exception {
        // the singleton outlives a test's application: start each test on the new one
        for (String name : new String[]{"instance", "helper"}) {
            Field f = AppDatabase.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Context context = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(context);
    }

    /**
     * Builds a profile through the positional constructor, with the id, e-mail and signed-in flag
     * varied. The other values are fixed, e.g. suffix "a", date of birth "01-02-1990" and balance
     * 12.5f.
     */
    private static UserProfile member(int id, String email, boolean signedIn) {
        UserProfile u = new UserProfile("user" + id, "", id, email, "Anna", "de Vries", "", "", "female", 12.5f,
                signedIn, "key" + id, "0612345678", "01-02-1990", "12", "a", "Kerkstraat", "Utrecht", "3511AB",
                "", 2, "", "", "", "", 1, 0, 0, 0, "");
        return u;
    }

    @Test
    public void savedSignedInMemberIsReadBack() {
        // saveUserData reports success as a boolean, and the fields read back must match what was
        // passed in.
        assertTrue(db.saveUserData(member(41, "anna@example.nl", true)));

        UserProfile u = db.getUserData();
        assertEquals(41, u.getUserId());
        assertEquals("anna@example.nl", u.getEmail());
        assertTrue(u.isActive());
        assertEquals("a", u.suffix);
        assertEquals("01-02-1990", u.dob);
        assertEquals(12.5f, u.getBalance(), 0.001f);
    }

    @Test
    public void onlyTheLastSignedInMemberCountsAndSignOutForgetsIt() {
        db.saveUserData(member(41, "anna@example.nl", true));
        db.saveUserData(member(42, "bert@example.nl", true));
        // Both members were saved as signed in; only the later one, 42, is returned.
        assertEquals(42, db.getUserData().getUserId());

        db.resetSignedUsers();
        UserProfile u = db.getUserData();
        // After the reset, getUserData still returns a profile, with id 0 and not active.
        assertEquals(0, u.getUserId());
        assertFalse(u.isActive());
    }

    @Test
    public void memberSavedSignedOutIsNotTheCurrentUser() {
        db.saveUserData(member(43, "carla@example.nl", false));
        // Saving a member with the signed-in flag false leaves no current user, so the id reads 0.
        assertEquals(0, db.getUserData().getUserId());
    }

    @Test
    public void balanceUpdateReachesTheStoredMember() {
        db.saveUserData(member(41, "anna@example.nl", true));
        // updateUserPoints needs no member id; the new balance lands on the stored signed-in
        // member.
        db.updateUserPoints(30.25f);
        assertEquals(30.25f, db.getUserData().getBalance(), 0.001f);
    }

    @Test
    public void storedLoginIsReadBack() {
        // The e-mail and password come back as the key and value of one KeyValuePair.
        assertTrue(db.saveLogin("anna@example.nl", "geheim1"));
        KeyValuePair login = db.getLogin();
        assertEquals("anna@example.nl", login.key);
        assertEquals("geheim1", login.value);
    }
}

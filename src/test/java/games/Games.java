package games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velderen.app.HomeActivity;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.callbacks.ApiEndpoints;
import app.db.AppDatabase;
import app.model.UserProfile;
import backend.Backend;

/** Shared steps of the games tests: backend, signed-in member, a screen of HomeActivity, waiting. */
final class Games {

    static Backend start() {
        Backend backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
        return backend;
    }

    /** Stores the seeded member 1001 as sign-in does, with the given balance on the device. */
    static void signIn(float balance) throws Exception {
        for (String name : new String[]{"instance", "helper"}) {
            Field f = AppDatabase.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        UserProfile member = new UserProfile();
        member.setUserId(1001);
        member.setEmail("member@example.com");
        member.setBalance(balance);
        member.setActive(1);
        db.saveUserData(member);
        db.saveLogin("member@example.com", "geheim123");
        AppConfig.userId = 1001;
        AppConfig.authToken = AppUtils.basicAuthHeader("member@example.com", "geheim123");
    }

    /** HomeActivity showing the screen of the given navigation title. */
    static HomeActivity open(int titleRes) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView nav = home.findViewById(com.velderen.MeinungsClub.R.id.home_nav_list);
        String title = home.getString(titleRes);
        for (int i = 0; i < nav.getAdapter().getCount(); i++) {
            if (title.equals(nav.getAdapter().getItem(i))) {
                home.showScreen(i);
            }
        }
        idle();
        return home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most about 8 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Whether an alert with exactly this message is showing. */
    static boolean alertShown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject section(Backend backend, String name) {
        return backend.data.getAsJsonObject(name);
    }
}

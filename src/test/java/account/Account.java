package account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import backend.Backend;

/** Shared steps of the account tests: backend, signed-in member, a screen of HomeActivity, waiting, dialogs. */
final class Account {

    static Backend start() throws Exception {
        // AppUtils keeps its last dialog; one of an earlier test's screen cannot be reused
        Field dialog = AppUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        Backend backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
        return backend;
    }

    /** Stores the seeded member as sign-in does (his data from the backend, password login). */
    static AppDatabase signIn(Backend backend, int userId, String email, String password) throws Exception {
        for (String name : new String[]{"instance", "helper"}) {
            Field f = AppDatabase.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        app.model.UserProfile member = app.model.UserProfile.fromJson(new org.json.JSONObject(backend.member(userId).toString()));
        member.setActive(1);
        db.saveUserData(member);
        db.saveLogin(email, password);
        db.saveLoginMedium("AppLogin");
        AppConfig.userId = userId;
        AppConfig.authToken = AppUtils.basicAuthHeader(email, password);
        return db;
    }

    static AppDatabase signIn(Backend backend) throws Exception {
        return signIn(backend, 1001, "member@example.com", "geheim123");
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

    /** The showing dialog whose message (or any text) contains the text, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && contains(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    static boolean dialogShown(String text) {
        return dialog(text) != null;
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject member(Backend backend, int userId) {
        return backend.member(userId);
    }
}

package help;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velderen.app.HomeActivity;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.callbacks.ApiEndpoints;
import app.db.AppDatabase;
import app.model.UserProfile;
import app.network.ApiService;
import backend.Backend;

/** Shared steps of the help and pages tests: backend, the seeded member signed in, a HomeActivity screen, waiting. */
final class HelpArea {

    static Backend start() throws Exception {
        for (String[] f : new String[][]{{"app.db.AppDatabase", "instance"}, {"app.db.AppDatabase", "helper"},
                {"com.velderen.general.AppUtils", "dialog"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Backend backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
        return backend;
    }

    static void stop(Backend backend) {
        backend.stop();
        AppConfig.userId = 0;
        AppConfig.authToken = null;
        AppConfig.currentUser = null;
    }

    /** Signs member 1001 in as LoginTask does: login and the profile from the backend stored, AppConfig set. */
    static void signIn() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveLogin("member@example.com", "geheim123");
        AppConfig.authToken = AppUtils.basicAuthHeader("member@example.com", "geheim123");
        AtomicReference<Object> user = new AtomicReference<>();
        new ApiService(RuntimeEnvironment.getApplication()).fetchCurrentUser(user::set);
        waitFor(() -> user.get() != null);
        UserProfile member = (UserProfile) user.get();
        member.setActive(1);
        db.saveUserData(member);
        AppConfig.userId = member.getUserId();
        AppConfig.currentUser = db.getUserData();
    }

    /** HomeActivity showing the screen of this navigation title. */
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

    /** The screen HomeActivity shows. */
    static Fragment screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(com.velderen.MeinungsClub.R.id.home_container);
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

    /** The message of the newest alert dialog if it is showing, else "". */
    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
    }
}

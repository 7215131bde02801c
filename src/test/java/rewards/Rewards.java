package rewards;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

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

/** Shared steps of the rewards tests: backend, a member signed in as LoginTask does, a HomeActivity screen, waiting. */
final class Rewards {

    static Backend start() throws Exception {
        // a fresh app process: no dialog left over from an earlier test
        Field dialog = AppUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // as installing the app would: the manifest's normal permissions granted, its providers created
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.velderen.MeinungsClub.FacebookInitProvider");
        Backend backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
        return backend;
    }

    /** Signs the seeded member in: login and profile (fetched from the backend) stored, AppConfig set, labels cached. */
    static UserProfile signIn(String email, String password) throws Exception {
        for (String name : new String[]{"instance", "helper"}) {
            Field f = AppDatabase.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveLogin(email, password);
        AppConfig.authToken = AppUtils.basicAuthHeader(email, password);
        ApiService api = new ApiService(RuntimeEnvironment.getApplication());
        final AtomicReference<Object> user = new AtomicReference<>();
        api.fetchCurrentUser(user::set);
        waitFor(() -> user.get() != null);
        UserProfile member = (UserProfile) user.get();
        member.setActive(1);   // LoginTask stores the signed-in member as active
        db.saveUserData(member);
        AppConfig.userId = member.getUserId();
        AppConfig.currentUser = AppConfig.userData = db.getUserData();
        final AtomicReference<Object> labels = new AtomicReference<>();
        api.searchAndCache(labels::set, "'lbl_upload_pdf_file','err_upload_pdf_file'");
        waitFor(() -> labels.get() != null);
        return member;
    }

    /** HomeActivity showing the screen with this navigation title. */
    static HomeActivity open(int titleRes) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView nav = home.findViewById(com.velderen.MeinungsClub.R.id.home_nav_list);
        String title = home.getString(titleRes);
        for (int i = 0; i < nav.getAdapter().getCount(); i++) {
            if (title.equals(nav.getAdapter().getItem(i))) {
                nav.performItemClick(null, i, i);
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
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** The message of the newest alert dialog that is showing, or null. */
    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            return String.valueOf(shadowOf((AlertDialog) d).getMessage());
        }
        if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
            android.widget.TextView message = d.findViewById(android.R.id.message);
            assertNotNull(message);
            return String.valueOf(message.getText());
        }
        return null;
    }
}

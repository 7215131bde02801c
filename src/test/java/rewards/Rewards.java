package rewards;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.velderen.app.HomeActivity;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.db.AppDatabase;
import app.model.UserProfile;
import app.network.ApiService;
import backend.Backend;
import support.TestApp;

/** Shared steps of the rewards tests: backend, a member signed in as LoginTask does, a HomeActivity screen, waiting. */
final class Rewards {

    static Backend start() throws Exception {
        // as installing the app would: the manifest's normal permissions granted, its providers created
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.velderen.MeinungsClub.FacebookInitProvider");
        return TestApp.start();   // a fresh app process: no dialog or database left over from an earlier test
    }

    /** Signs the seeded member in: login and profile (fetched from the backend) stored, AppConfig set, labels cached. */
    static UserProfile signIn(String email, String password) throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveLogin(email, password);
        // Requests authenticate with this basic-auth header, so it must be set before the first
        // call.
        AppConfig.authToken = AppUtils.basicAuthHeader(email, password);
        ApiService api = new ApiService(RuntimeEnvironment.getApplication());
        final AtomicReference<Object> user = new AtomicReference<>();
        // The profile comes from the backend, so the ids and fields match the seeded member.
        api.fetchCurrentUser(user::set);
        TestApp.waitFor(() -> user.get() != null);
        UserProfile member = (UserProfile) user.get();
        member.setActive(1);   // LoginTask stores the signed-in member as active
        db.saveUserData(member);
        AppConfig.userId = member.getUserId();
        // Both fields point at the row read back from the database, which is what the screens
        // read.
        AppConfig.currentUser = AppConfig.userData = db.getUserData();
        final AtomicReference<Object> labels = new AtomicReference<>();
        // Keys go as a quoted, comma-separated list. The PDF upload labels must be cached before
        // the competition screens use them.
        api.searchAndCache(labels::set, "'lbl_upload_pdf_file','err_upload_pdf_file'");
        TestApp.waitFor(() -> labels.get() != null);
        return member;
    }

    /** HomeActivity showing the screen with this navigation title. */
    static HomeActivity open(int titleRes) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView nav = home.findViewById(com.velderen.MeinungsClub.R.id.home_nav_list);
        String title = home.getString(titleRes);
        // Clicks every entry with this title. An unknown title leaves the default screen open
        // without failing here.
        for (int i = 0; i < nav.getAdapter().getCount(); i++) {
            if (title.equals(nav.getAdapter().getItem(i))) {
                nav.performItemClick(null, i, i);
            }
        }
        TestApp.idle();
        return home;
    }

    /** The message of the newest alert dialog that is showing, or null. */
    static String alert() {
        // Only the newest dialog is checked, so an older alert still showing behind it returns
        // null. Platform and appcompat alerts are read differently because the shadow covers only
        // the platform one.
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

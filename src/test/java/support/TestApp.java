package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.velderen.app.HomeActivity;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.callbacks.ApiEndpoints;
import app.db.AppDatabase;
import app.model.UserProfile;
import backend.Backend;

/** Shared steps of the tests: backend, signed-in member, a screen of HomeActivity, waiting. */
public final class TestApp {

    public static Backend start() throws Exception {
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

    public static void stop(Backend backend) {
        backend.stop();
        AppConfig.userId = 0;
        AppConfig.authToken = null;
        AppConfig.currentUser = null;
    }

    /** Stores a seeded member (1001 maria, 1002 jan) as sign-in does and makes it the current member. */
    public static void signIn(int userId) {
        String email = userId == 1001 ? "member@example.com" : "jan@example.com";
        String password = userId == 1001 ? "geheim123" : "wachtwoord1";
        UserProfile member = new UserProfile();
        member.setUserId(userId);
        member.setEmail(email);
        member.setFirstName(userId == 1001 ? "Maria" : "Jan");
        member.setActive(1);
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveUserData(member);
        db.saveLogin(email, password);
        AppConfig.userId = userId;
        AppConfig.authToken = AppUtils.basicAuthHeader(email, password);
        current(userId);
    }

    /** The sign-in screen, filled in and sent. */
    public static com.velderen.app.Login signInWith(String email, String password) {
        com.velderen.app.Login login = Robolectric.buildActivity(com.velderen.app.Login.class).setup().get();
        ((TextView) login.findViewById(com.velderen.MeinungsClub.R.id.et_logintextfieldemail_activity_login)).setText(email);
        ((TextView) login.findViewById(com.velderen.MeinungsClub.R.id.et_logintextfieldpassword_activity_login)).setText(password);
        login.findViewById(com.velderen.MeinungsClub.R.id.btn_loginbuttonsignin_activity_login).performClick();
        return login;
    }

    /** The sign-in screen's Google button, with Maria's account as Google's sign-in activity returns it. */
    public static com.velderen.app.Login signInWithGoogle() {
        com.velderen.app.Login login = Robolectric.buildActivity(com.velderen.app.Login.class).setup().get();
        login.findViewById(com.velderen.MeinungsClub.R.id.btn_loginbuttongoogle_activity_login).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("g-42", null, "member@example.com",
                "Maria Jansen", "Maria", "Jansen", null, Long.MAX_VALUE / 1000, "g-42", new HashSet<>()));
        result.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        return login;
    }

    /** Signs the member in as signIn(userId) does, storing his full record from the backend. */
    public static AppDatabase signIn(Backend backend, int userId) throws Exception {
        signIn(userId);
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        UserProfile member = UserProfile.fromJson(new JSONObject(backend.member(userId).toString()));
        member.setActive(1);
        db.saveUserData(member);
        db.saveLoginMedium("AppLogin");
        AppConfig.currentUser = db.getUserData();
        return db;
    }

    /** The member's subscription as the server sends it (1001 may see all shops, 1002 joined in 2024). */
    public static void current(int userId) {
        UserProfile profile = new UserProfile();
        profile.setUserId(userId);
        profile.dateCreated = userId == 1001 ? "10-05-2019" : "01-02-2024";
        profile.threeMonthsAllowed = userId == 1001 ? 1 : 0;
        AppConfig.currentUser = profile;
    }

    /** HomeActivity showing the screen of the given navigation title. */
    public static HomeActivity open(int titleRes) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        current(AppConfig.userId);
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
    public static Fragment screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(com.velderen.MeinungsClub.R.id.home_container);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (at most about 8 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean reached = false;
        for (int i = 0; i < 3000 && !(reached = condition.getAsBoolean()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", reached);
    }

    @SuppressWarnings("unchecked")
    private static Backend.Handler handler(Backend backend, String path) throws Exception {
        Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((Map<String, Backend.Handler>) routes.get(backend)).get(path);
    }

    /** Holds the backend's answers on the path until the returned latch is counted down. */
    public static CountDownLatch hold(Backend backend, String path) throws Exception {
        Backend.Handler handler = handler(backend, path);
        CountDownLatch held = new CountDownLatch(1);
        backend.route(path, request -> {
            held.await();
            return handler.handle(request);
        });
        return held;
    }

    /** The next answer on the path is the web server's error page instead of the backend's JSON. */
    public static void errorPageOnce(Backend backend, String path) throws Exception {
        Backend.Handler handler = handler(backend, path);
        backend.route(path, request -> {
            backend.route(path, handler);
            return Backend.Reply.html("<html><body><h1>502 Bad Gateway</h1></body></html>");
        });
    }

    /** Lets the held answer go and runs the main looper until the app has had it. */
    public static void release(CountDownLatch held) throws InterruptedException {
        held.countDown();
        Thread.sleep(300);
        idle();
    }

    /** All texts shown under the view, "|"-separated. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Whether an alert with this message is showing. */
    public static boolean alertShown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /** The message of the newest alert if it is showing, else "". */
    public static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
    }

    /** The showing dialog with a text containing this one, or null. */
    public static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    public static boolean dialogShown(String text) {
        return dialog(text) != null;
    }
}

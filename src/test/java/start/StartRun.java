/*
 * Drives the app through its screens in one Robolectric test and prints what each screen shows to
 * standard output. The field current holds the activity that show() built last, and every later
 * step reads it. follow() builds each activity that was started in turn. settle() gives queued
 * main-looper work and background replies time to run before anything is printed. The navigation
 * walk runs only if sign-in ends on HomeActivity, and the backend is stopped in a finally block
 * whatever happens.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velderen.app.HomeActivity;
import com.velderen.app.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/**
 * The start run (README): starts the stand-in backend and the app in Robolectric, follows the
 * screens from the splash screen, signs in as a seeded member, walks HomeActivity's navigation
 * and prints what the user sees on each screen. Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * Set only by show(); the sign-in steps look up views in it, so it must be a login screen by
     * then.
     */
    private Activity current;

    @Test
    public void run() throws Exception {
        // The port comes from the start.port system property, 0 when it is unset.
        Backend backend = Backend.start(Integer.getInteger("start.port", 0));
        System.setProperty("api.base.url", backend.url());
        try {
            show(Robolectric.buildActivity(SplashScreen.class).setup());
            follow();
            // When following the splash screen ended on another activity, a login screen is built
            // directly, since the field lookups below need its views.
            if (!(current instanceof com.velderen.app.Login)) {
                show(Robolectric.buildActivity(com.velderen.app.Login.class).setup());
            }
            ((EditText) current.findViewById(com.velderen.MeinungsClub.R.id.et_logintextfieldemail_activity_login))
                    .setText(System.getProperty("start.user", "member@example.com"));
            ((EditText) current.findViewById(com.velderen.MeinungsClub.R.id.et_logintextfieldpassword_activity_login))
                    .setText(System.getProperty("start.password", "geheim123"));
            // The start.user and start.password properties, when set, replace the e-mail and
            // password typed above.
            System.out.println("> sign in");
            current.findViewById(com.velderen.MeinungsClub.R.id.btn_loginbuttonsignin_activity_login).performClick();
            follow();
            if (current instanceof HomeActivity) {
                ListView nav = (ListView) current.findViewById(com.velderen.MeinungsClub.R.id.home_nav_list);
                // Row i of the navigation list is passed to showScreen(i), so list order and
                // screen index must match; the printed label is the item's toString.
                for (int i = 0; i < nav.getAdapter().getCount(); i++) {
                    System.out.println("> menu: " + nav.getAdapter().getItem(i));
                    ((HomeActivity) current).showScreen(i);
                    settle();
                    print(current);
                }
            }
        } finally {
            backend.stop();
        }
    }

    /** Starts every activity the current one starts, until none is started any more. */
    private void follow() throws Exception {
        Intent next;
        settle();
        // Each call removes the intent it returns from the application's queue, so the loop ends
        // once no activity built here has started another; every intent must name a component
        // class that is an Activity.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent lets its extras reach the new activity.
            show(Robolectric.buildActivity(cls, next).setup());
            settle();
        }
    }

    private void show(ActivityController<? extends Activity> controller) throws Exception {
        current = controller.get();
        settle();
        print(current);
    }

    /**
     * Thirty rounds of idling and sleeping 100 ms take at least 3 s; the sleeps let other threads
     * post results, which the next idle then runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void print(Activity activity) {
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + " [" + title + "]");
        // Only the newest dialog is checked, and it is printed only while still showing, ahead of
        // the activity's own views.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView(), "     ");
        }
        print(activity.getWindow().getDecorView(), "   ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint: an empty field with hint Name prints as (Name), and a view with
            // neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat depth-first list.
                print(group.getChildAt(i), indent);
            }
        }
    }
}

/*
 * Robolectric tests for writing a testimonial, the rule that a member writes only one, picking
 * three to five favourite shops, and the referral screen. A backend is started before each test
 * and stopped after it, but each test signs in itself, because the tests use different members:
 * one without a testimonial and one (user id 1002) who already has one. The testimonials helper
 * opens the list and checks that two testimonials are stored before the test goes on. Results that
 * a real app would get from other activities are fed to the form by calling onActivityResult
 * directly.
 */
package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.right_menu.more.activities.TestimonialActivity;
import com.velderen.right_menu.more.activities.TestimonialAddStoresActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.db.AppDatabase;
import app.model.ErrorResult;
import app.network.ApiService;
import backend.Backend;
import support.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TestimonialTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Rewards.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Opens the testimonial list and waits for its adapter; two testimonials exist beforehand,
     * which is why the writing test waits for a third.
     */
    private HomeActivity testimonials() throws Exception {
        HomeActivity home = Rewards.open(R.string.nav_testimonials);
        RecyclerView list = home.findViewById(R.id.rv_fragment_testimonial_recyclerview);
        TestApp.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        return home;
    }

    @Test
    public void aMemberWritesATestimonialOnce() throws Exception {
        Rewards.signIn("member@example.com", "geheim123");
        HomeActivity home = testimonials();
        View add = home.findViewById(R.id.btn_fab_add_testimonial);
        // The add button is visible for a member who has no testimonial yet.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The form is built from the captured intent, because Robolectric does not start the
        // activity on its own.
        TestimonialActivity form = Robolectric.buildActivity(TestimonialActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Writes a real 120 by 160 JPEG into the cache directory, so the form gets an image file
        // it can read.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 160, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        form.findViewById(R.id.testimonialchooseimagelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_container_select_gallery).performClick();
        // The gallery option starts a chooser; no gallery runs here, so the next line hands the
        // photo back to the form itself.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).getNextStartedActivity().getAction());
        form.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Delivers the shop picker's answer in the shape TestimonialAddStoresActivity returns:
        // result code 2 and comma-terminated id and name lists.
        form.onActivityResult(2, 2, new Intent().putExtra("MESSAGE", "12,14,16,").putExtra("NAMES", "Bol Winkel,Schoenenhuis,Tuincentrum,"));
        ((EditText) form.findViewById(R.id.testimonialtitlefield)).setText("Snel mijn geld terug");
        ((EditText) form.findViewById(R.id.testimonialbespaardfield)).setText("60");
        // Six repeats of this 34-character sentence plus "Top!" give a 208-character review.
        String review = "Ik bestel bijna alles via de app. ";
        ((EditText) form.findViewById(R.id.testimonialreviewfield)).setText(review + review + review + review + review + review + "Top!");
        form.findViewById(R.id.testimonialbutton).performClick();

        // The new testimonial is appended after the two stored ones, so it is read from index 2.
        TestApp.waitFor(() -> backend.array("testimonials").size() == 3);
        JsonObject posted = backend.array("testimonials").get(2).getAsJsonObject();
        // The names are posted without the trailing comma that the NAMES extra carried.
        assertEquals("Bol Winkel,Schoenenhuis,Tuincentrum", posted.get("storeNames").getAsString());
        assertEquals("Yes", backend.member(1001).get("is_testimonial").getAsString());
        // The backend flags the member, and the local user data is polled until it shows the same
        // flag.
        TestApp.waitFor(() -> "Yes".equals(AppDatabase.getInstance(form).getUserData().getTestimonial()));
    }

    @Test
    public void aMemberWithATestimonialGetsNoAddButtonAndIsRefused() throws Exception {
        Rewards.signIn("jan@example.com", "wachtwoord1");
        HomeActivity home = testimonials();
        // For a member who already wrote a testimonial, the add button is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.btn_fab_add_testimonial).getVisibility());

        // The callback can run off the test thread; AtomicReference carries its value so waitFor
        // can poll it.
        AtomicReference<Object> result = new AtomicReference<>();
        // Posts through ApiService directly, without the hidden button, to show that the backend
        // refuses a second testimonial with an ErrorResult message.
        new ApiService(home).postAndReadMessage(result::set, ApiService.pairs("userid", "1002", "title", "Nog een keer"));
        TestApp.waitFor(() -> result.get() != null);
        assertEquals("Je hebt al een ervaring geschreven.", ((ErrorResult) result.get()).message);
    }

    @Test
    public void favouriteShopsNeedThreeToFive() throws Exception {
        Rewards.signIn("member@example.com", "geheim123");
        // Built without an intent; the member's two stored favourites are preselected.
        TestimonialAddStoresActivity pick = Robolectric.buildActivity(TestimonialAddStoresActivity.class).setup().get();
        ListView list = pick.findViewById(R.id.mainListView);
        TestApp.waitFor(() -> list.getAdapter() != null);
        View add = pick.findViewById(R.id.testimonial_add_store_button);
        add.performClick();   // the two stored favourites are not enough
        assertEquals(pick.getString(R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING), Rewards.alert());

        // Trace: two stored plus 16, 18 and 20 make five; the click on 22 would make six, so it is
        // refused with the maximum alert.
        for (int position = 4; position <= 7; position++) {   // after the second header: 16, 18, 20, 22
            // A real row view is passed so a click listener that reads the row gets one.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        }
        assertEquals(pick.getString(R.string.TESTIMONIAL_FAVOURITE_SHOPS_MAXIMUM_STRING), Rewards.alert());
        add.performClick();
        assertEquals(2, shadowOf(pick).getResultCode());
        // The result keeps stored and picked ids in order, each followed by a comma, which is the
        // MESSAGE format the form test feeds in.
        assertEquals("12,14,16,18,20,", shadowOf(pick).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void referralTextsLoadAndTheMailCarriesTheMembersLink() throws Exception {
        Rewards.signIn("member@example.com", "geheim123");
        HomeActivity home = Rewards.open(R.string.nav_referral);
        TextView heading = home.findViewById(R.id.refferlheadingtext);
        // Referral texts load asynchronously; waiting for a non-empty heading avoids reading an
        // empty view.
        TestApp.waitFor(() -> heading.getText().length() > 0);
        assertEquals("Nodig je vrienden uit", heading.getText().toString());

        home.findViewById(R.id.refferelemailbutton).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share chooser wraps the mail intent in EXTRA_INTENT; its text must carry the
        // member's /u/25005 link.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/u/25005"));

        home.findViewById(R.id.refferelwhatsappbutton).performClick();
        // The WhatsApp button ends in the WhatsApp error alert here.
        assertEquals(home.getString(R.string.WHATS_APP_ERROR), Rewards.alert());
    }
}

package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import app.adapters.CashbackAdapter2;
import app.adapters.HomeScreenAdapter;
import app.callbacks.ApiEndpoints;
import app.db.AppDatabase;
import app.model.UserProfile;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() {
        backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
        AppConfig.userId = 0;
        AppConfig.authToken = null;
    }

    /** The seeded member, stored as sign-in stores them. */
    static void signIn() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveLogin("member@example.com", "geheim123");
        db.saveUserData(new UserProfile("member@example.com", "MJ1001", 1001, "member@example.com", "Maria", "Jansen",
                "", "", "female", 12.5f, true, "k1001", "0612345678", "14-03-1985", "12", "A", "Kerkstraat", "Utrecht",
                "3511AB", "", 1, "", "", "", "", 1, 0, 0, 0, ""));
        AppConfig.userId = 1001;
        AppConfig.authToken = AppUtils.basicAuthHeader("member@example.com", "geheim123");
    }

    static void waitUntil(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("not shown within 5 s");
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private RecyclerView list() {
        return home.findViewById(R.id.rv_fragment_welcome_screen_list);
    }

    private TabLayout tabs() {
        return home.findViewById(R.id.tablayout_fragment_welcome_screen);
    }

    @Test
    public void homeShowsBannersAndTheListsOfItsTabs() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> list().getAdapter() != null);

        ViewPager banners = home.findViewById(R.id.fragment_welcome_screen_view_pager);
        assertEquals("the pop-up banner is left out", 3, banners.getAdapter().getCount());
        assertTrue(list().getAdapter() instanceof HomeScreenAdapter);
        waitUntil(() -> texts(list()).contains("10% extra op boeken"));
        assertTrue(texts(list()).contains("Kortingscode winterjassen"));

        tabs().getTabAt(0).select();
        waitUntil(() -> texts(list()).contains("Gratis Proefpakket Koffie"));
        assertTrue(texts(list()).contains("Gratis Loterijlot"));

        tabs().getTabAt(2).select();
        ViewPager week = home.findViewById(R.id.vp_double_cashback);
        assertEquals(View.VISIBLE, week.getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(2, week.getAdapter().getCount());
        waitUntil(() -> texts(week).contains("Cashcoins"));
    }

    @Test
    public void tabChosenWhileLoadingShowsTheDayCashbackOnceLoaded() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tabs().getTabAt(2).select();
        assertEquals("nothing switches while loading", View.GONE, home.findViewById(R.id.vp_double_cashback).getVisibility());

        waitUntil(() -> list().getAdapter() != null);
        assertTrue(list().getAdapter() instanceof CashbackAdapter2);
        assertEquals(1, list().getAdapter().getItemCount());
        waitUntil(() -> texts(list()).contains("Cashcoins"));
    }
}

/*
 * Sets up process-wide services when the application starts: multidex class loading, the Dexter
 * permission helper, and OneSignal push notifications whose opened events go to
 * NotificationOpenedHandler. It also keeps a static application Context and hands out Google
 * Analytics trackers, building each TrackerType on its first request and reusing that same tracker
 * afterwards.
 */
package com.velderen.app;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.velderen.MeinungsClub.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.onesignal.OneSignal;

import notifications.NotificationOpenedHandler;

import java.util.HashMap;

public class CBKApplication extends MultiDexApplication {

    public static Context appContext;

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * Written and read only inside the synchronized getTracker, so two first requests for one type
     * still build a single tracker.
     */
    static HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    public static synchronized Tracker getTracker(Context context, TrackerType trackerId) {
        // Trackers are created once per type and cached
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

            Tracker t;

            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);

            } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker("YOUR_GA_TRACKING_ID");

            } else {
                // Reached only by ECOMMERCE_TRACKER, the one enum value left after the first two
                // checks.
                t = analytics.newTracker(R.xml.ecommerce_tracker);

            }

            trackers.put(trackerId, t);
        }

        return trackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Installed in attachBaseContext, before any other application code runs, so classes kept
        // in secondary dex files can be loaded.
        MultiDex.install(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Dexter.initialize(getApplicationContext());

        appContext = this.getApplicationContext();
        // The first level governs logcat output (verbose) and the second governs on-screen alerts
        // (none).
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler(this));
    }
}

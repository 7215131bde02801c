// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal is not served): records what the app sets, sends nothing.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Only stores the log levels, context, app id, opened handler and merged tags in static fields;
 * nothing is sent or logged.
 */
public class OneSignal {

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static LOG_LEVEL logLevel = LOG_LEVEL.WARN;
    public static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    public static Context appContext;
    public static String appId;
    public static OSNotificationOpenedHandler notificationOpenedHandler;
    /** The tags sent so far, merged as the service keeps them. */
    public static final JSONObject tags = new JSONObject();

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        logLevel = logCatLevel;
        visualLogLevel = visualLevel;
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler callback) {
        notificationOpenedHandler = callback;
    }

    public static void sendTags(JSONObject keyValues) {
        if (keyValues == null) {
            return;
        }
        synchronized (tags) {
            Iterator<String> keys = keyValues.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    tags.put(key, keyValues.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

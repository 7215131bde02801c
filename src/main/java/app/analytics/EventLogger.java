package app.analytics;

import android.util.Log;

// Records the app's analytics events (AppUtils.trackEvent) in the device log.
public class EventLogger {
	private static EventLogger instance;

	public static synchronized EventLogger getInstance() {
		if (instance == null)
			instance = new EventLogger();
		return instance;
	}

	public void log(String event) {
		Log.i("EventLogger", event);
	}
}

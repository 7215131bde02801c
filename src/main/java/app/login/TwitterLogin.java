/*
 * Wraps TwitterSession for logout and status posts, building a new session with the same fixed
 * consumer values on every call. The constructors store the context in a static Activity shared by
 * all instances and turn off StrictMode thread checks for the calling thread.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.StrictMode;

import com.velderen.general.AppUtils;

import app.twitter.TwitterSession;
import app.social.SocialSettingsFragment;

/**
 * Twitter login
 */

public final class TwitterLogin {

	private String userEmail;

	public SocialSettingsFragment callbackHandler;

	public static ProgressDialog progressDialog;

	/**
	 * Static, so the most recently constructed instance decides which Activity every instance
	 * passes to TwitterSession.
	 */
	static Activity activity;

	public static boolean loggedIn = false;

	public TwitterLogin(Context context) {

		// permitAll disables every StrictMode thread check on the calling thread, and that setting
		// stays after this object is gone.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		activity = (Activity) context;
	}

	public TwitterLogin(Context context, SocialSettingsFragment fragment) {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		activity = (Activity) context;
		// Passed to each TwitterSession; null when the one-argument constructor was used.
		callbackHandler = fragment;
	}

	/**
	 * Logout from twitter
	 * 
	 * @return message
	 */
	public String logout() {
		TwitterSession session = new TwitterSession(activity,
				"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET",
				callbackHandler);
		session.logout();
		// Returns the same fixed message whatever session.logout did.
		return "U bent succesvol logout formulier twitter";

	}

	/**
	 * Post status with dialog
	 * 
	 * @param dialog
	 * @param imgPath
	 * @param status
	 */
	public void postStatusWithDialog(ProgressDialog dialog, String imgPath,
			String status) {
		// The imgPath argument is kept in userEmail and passed on as the image path.
		userEmail = imgPath;
		TwitterSession session = new TwitterSession(activity,
				"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET",
				callbackHandler);
		// Failures while posting are logged and not rethrown to the caller.
		try {
			session.postWithDialog(dialog, userEmail, status);
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}

	}

	/**
	 * Post status
	 * 
	 * @param imgPath
	 * @param status
	 */
	public void postStatus(String imgPath, String status) {
		userEmail = imgPath;
		TwitterSession session = new TwitterSession(activity,
				"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET",
				callbackHandler);
		try {
			session.post(userEmail, status);
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}

	}

}

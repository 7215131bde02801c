/*
 * Drives the Facebook SDK for login, logout and link sharing through one shared instance whose
 * Activity is replaced on every getInstance call. Each login call registers a new CallbackManager
 * with LoginManager, casting the current Activity to the LoginResult callback. It then either
 * opens the SDK login or, when a token already exists, goes straight to requestProfile.
 * requestProfile reads id, name, email and names from the Graph API, stores the linked name and
 * refreshes the social settings views when they exist. It then hands the profile to
 * FacebookAccountLogin, fetching the IP address first when AppConfig has none. The object itself
 * is the callback for share results.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.ServerProtocol;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.network.IpFetcher;
import app.social.SocialSettingsFragment;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook login
 */
public class FacebookLogin implements FacebookCallback<Sharer.Result> {

	/**
	 * Read when requestProfile creates FacebookAccountLogin, so it must be set before the profile
	 * reply arrives; null is passed on as is.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * Lazily created by getInstance and then reused for the life of the process.
	 */
	private static FacebookLogin instance;

	/**
	 * Replaced on each login call; handleActivityResult forwards results to it and does nothing
	 * while it is null.
	 */
	private CallbackManager callbackManager;

	private Activity activity;

	/**
	 * Shown after a successful share only when it is non-null and non-empty.
	 */
	private String successMessage;

	private FacebookUser userInfo;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	private FacebookLogin(Activity activity) {
		this.activity = activity;
		successMessage = "";
	}

	/**
	 * Request facebook profile
	 */
	private void requestProfile() {
		// Asynchronous request for the logged-in user with the current access token; the callback
		// below does the rest of the login.
		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						// A null object means the Graph request failed, and only the generic error
						// dialog is shown.
						if (object != null) {
							ServerProtocol.getDefaultAPIVersion();

							userInfo = FacebookUser.fromJson(object);
							// the linked account, shown in the social settings
							String linkedName = object.optString("name", userInfo.getFirstName() + " " + userInfo.getLastName());
							AppDatabase.getInstance(activity).saveFacebookUsername(linkedName);
							// The static views are only touched when facebookName is set, and
							// facebookAction is then assumed set as well.
							if (SocialSettingsFragment.facebookName != null) {
								SocialSettingsFragment.facebookName.setText(linkedName);
								SocialSettingsFragment.facebookAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_OUT_STRING));
							}

							// Creating FacebookAccountLogin starts the backend login; without an
							// IP address an IpFetcher runs first and the login is created in its
							// callback whatever it returns.
							if (AppConfig.ipAddress != null)
								new FacebookAccountLogin(activity,
										progressDialog, userInfo);
							else
								new IpFetcher(activity)
										.fetchIpAddress(new CompletionListener() {
											@Override
											public void onComplete(
													Object arg0) {
												new FacebookAccountLogin(
														activity,
														progressDialog,
														userInfo);
											}
										});

						} else {
							AppUtils.showAlertDialog(
									activity,
									AppUtils.getStringWithAppName(
											activity,
											R.string.SOMETHING_WENT_WRONG_MSG));
						}

					}
				});

		Bundle parameters = new Bundle();
		// These fields must match what FacebookUser.fromJson and the name lookup above read.
		parameters.putString("fields", "id,name,email,first_name,last_name");
		request.setParameters(parameters);
		request.executeAsync();

	}

	/**
	 * Get facebook login instance
	 * 
	 * @param activity
	 * @return instance
	 */
	public static FacebookLogin getInstance(Activity activity) {
		// Only the first call creates the object; later calls just swap the activity, so userInfo
		// and callbackManager carry over.
		if (instance == null)
			instance = new FacebookLogin(activity);
		else
			instance.setActivity(activity);

		return instance;
	}

	/**
	 * Set callback after login
	 */
	private void registerLoginCallback() {
		// Create callback manager.
		callbackManager = CallbackManager.Factory.create();

		// Register the callback.
		LoginManager.getInstance().registerCallback(callbackManager,
				(FacebookCallback<LoginResult>) activity);
	}

	/**
	 * Logout from facebook
	 */
	public void logout() {
		// Without a token there is nothing to revoke or log out.
		if (AccessToken.getCurrentAccessToken() == null) {
			return;
		}

		// Revokes the granted permissions on the server and clears the local session in the
		// completion callback, which runs whether or not the revoke succeeded.
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/permissions/",
				null,
				HttpMethod.DELETE,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse graphResponse) {
						LoginManager.getInstance().logOut();
					}
				}).executeAsync();
	}

	/**
	 * Login with publish permission
	 */
	public void loginWithPublishPermissions() {
		// Registration comes first so the SDK login result reaches the activity's callback.
		registerLoginCallback();

		// An existing token skips the SDK login screen and fetches the profile directly.
		if (AccessToken.getCurrentAccessToken() == null)
			LoginManager.getInstance().logInWithPublishPermissions(activity,
					Arrays.asList("publish_actions"));
		else
			requestProfile();

	}

	/**
	 * Login with read permissions
	 */
	public void loginWithReadPermissions() {
		registerLoginCallback();

		if (AccessToken.getCurrentAccessToken() == null)
			LoginManager.getInstance().logInWithReadPermissions(activity,
					Arrays.asList(new String[] { "public_profile", "email" }));
		else
			requestProfile();

	}

	/**
	 * Handle activity result
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results that arrive before any login call are dropped.
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(Sharer.Result result) {

		if (successMessage != null && !successMessage.equalsIgnoreCase(""))
			if (activity != null)
				AppUtils.showAlertDialog(activity, successMessage);

	}

	/**
	 * On login success
	 * 
	 * @param loginResult
	 */
	public void onLoginResult(LoginResult loginResult) {
		// Second step of a login: once the SDK reports success, the profile request starts the
		// backend login.
		requestProfile();
	}

	/**
	 * Set Activity
	 * 
	 * @param activity
	 */
	public void setActivity(Activity activity) {
		// Called by getInstance on each reuse; later dialogs, requests and casts use this
		// activity.
		this.activity = activity;
	}

	/**
	 * Set Message
	 * 
	 * @param message
	 */
	public void setSuccessMessage(String message) {
		this.successMessage = message;
	}

	/**
	 * Share link
	 * 
	 * @param headline
	 * @param content
	 * @param caption
	 * @param link
	 * @param imageURL
	 */
	public void shareLink(String headline, String content, String caption,
			String link, String imageURL) {
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(link)).setContentTitle(headline)
				.setContentDescription(content).setImageUrl(Uri.parse(imageURL))
				.build();
		FacebookDialogBase<ShareContent, Sharer.Result> base = new ShareDialog(
				activity);
		base.show(linkContent);

		CallbackManager callbackManager = CallbackManager.Factory.create();

		// Registers this object as the share callback, so onSuccess, onCancel and onError below
		// handle the outcome.
		base.registerCallback(callbackManager, this);

	}

	@Override
	public void onCancel() {
		// A cancelled share shows the same generic error as a failed one.
		AppUtils.showAlertDialog(activity, AppUtils.getStringWithAppName(
				activity, R.string.SOMETHING_WENT_WRONG_MSG));
	}

	@Override
	public void onError(FacebookException error) {
		// Errors are ignored while no activity is set.
		if (activity != null)
			AppUtils.showAlertDialog(activity, AppUtils.getStringWithAppName(
					activity, R.string.SOMETHING_WENT_WRONG_MSG));
	}
}

/*
 * Logs a user into the app with Facebook profile data. The constructor starts the flow at once:
 * init calls login, which calls sendFacebookLogin to post the Facebook fields under a basic-auth
 * header. On SUCCESS it fills the instance fields from the response, fetches the current user
 * profile and merges the two into a new UserProfile. It then stores that profile in AppConfig and
 * AppDatabase, and finishLogin opens HomeActivity. On FAILURE it shows the server message, logs
 * out of Facebook and clears the stored Facebook username.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.velderen.MeinungsClub.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.UserProfile;
import app.network.ApiService;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook account login
 */
public class FacebookAccountLogin {

	/**
	 * Static, so each new instance replaces the dialog that finishLogin later dismisses.
	 */
	public static ProgressDialog progressDialog;

	private String password;

	/**
	 * finishLogin branches on status: SUCCESS, FAILURE, or any other value including the empty
	 * default.
	 */
	private String status = "", message = "";

	/**
	 * Stays 0.0f when "Saldo" cannot be parsed as a float.
	 */
	private Float balance = 0.0f;

	/**
	 * Filled from the response "data" array; with several entries the last one wins, and with none
	 * they keep their empty defaults.
	 */
	private String userName = "", uniqueCode = "", userId = "",
			registerKey = "", email = "", avatar = "";

	private AppDatabase session;

	/**
	 * Used as the password half of both basic-auth headers and passed to every saveLogin call.
	 */
	private String encryptionKey = "111111";

	/**
	 * Must be an Activity, because it is cast for finish() and FacebookLogin.getInstance.
	 */
	private final Context context;

	private FacebookUser userInfo;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param progress
	 * @param userInfo
	 */
	public FacebookAccountLogin(Context context, ProgressDialog progress,
			FacebookUser userInfo) {
		this.context = context;
		progressDialog = progress;
		this.userInfo = userInfo;

		// Runs after the fields are assigned, because the request reads userInfo and its callbacks
		// read context.
		init();
	}

	/**
	 * Send facebook login
	 */
	private void sendFacebookLogin() {

		// The header pairs the Facebook email with encryptionKey; AppConfig.authToken later pairs
		// the returned userName with the same key.
		String authorization = AppUtils.basicAuthHeader(userInfo.getEmail(),
				encryptionKey);

		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("first_name", userInfo.getFirstName()));
		params.add(new BasicNameValuePair("last_name", userInfo.getLastName()));
		params.add(new BasicNameValuePair("email", userInfo.getEmail()));
		params.add(new BasicNameValuePair("sourceid", userInfo.getId()));
		params.add(new BasicNameValuePair("os", "andriod"));
		params.add(new BasicNameValuePair("source", "facebook"));
		params.add(new BasicNameValuePair("subpartner", "115and"));
		params.add(new BasicNameValuePair("ip_address", AppConfig.ipAddress));

		// The request is asynchronous, so all results are handled inside this callback.
		new ApiService(context).postWithAuthParams(
				new CompletionListener() {
					@Override
					public void onComplete(Object response) {
						try {
							// Any cast, JSON or parse error lands in the catch below, which only
							// logs it; the progress dialog stays open.
							JSONObject obj = new JSONObject((String) response);
							status = obj.getString("status");
							if (status.equalsIgnoreCase("SUCCESS")) {

								// Get tracker.
								com.google.android.gms.analytics.Tracker t = CBKApplication
										.getTracker(context,
												CBKApplication.TrackerType.APP_TRACKER);

								// Build and send an Event.
								com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
								eventBuilder.setCategory("Login");
								eventBuilder.setAction("Log In successfully");
								eventBuilder.setLabel("Success");
								t.send(eventBuilder.build());

								JSONArray responseArray = null;

								// getJSONArray throws if "data" is missing, so no fields are
								// stored.
								responseArray = obj.getJSONArray("data");
								for (int i = 0; i < responseArray.length(); i++) {
									JSONObject c = responseArray.getJSONObject(i);
									// Storing each json item in variable
									userName = c.getString("userName");
									password = c.getString("dbPassword");
									uniqueCode = c.getString("uniqueCode");
									userId = c.getString("userid");
									try {
										balance = Float.parseFloat(c
												.getString("Saldo"));
									} catch (Exception ex) {
										balance = 0.0f;
									}
									String sAvatar = c.getString("Avatar");
									// The placeholder "no_photo.jpg" is stored as an empty avatar.
									avatar = sAvatar.equals("no_photo.jpg") ? ""
											: sAvatar;
									registerKey = c.getString("registerKey");
									email = c.getString("eMail");
								}

								session = AppDatabase.getInstance(context);

								// Saves the login under userName now; it is saved again under
								// email after the profile fetch.
								session.saveLogin(userName, encryptionKey);

								// The second request's result is cast to UserProfile and merged
								// with the values stored above.
								new ApiService(context)
										.fetchCurrentUser(new CompletionListener() {
											@Override
											public void onComplete(Object object) {
												UserProfile user = (UserProfile) object;
												// The balance from the login response replaces the
												// fetched profile's balance.
												user.setBalance(balance);
												String location = user.location;
												// Empty names on the fetched profile fall back to
												// the Facebook first and last names.
												if (user.getFirstName()
														.equalsIgnoreCase(""))
													user.setFirstName(userInfo
															.getFirstName());
												if (user.getLastName()
														.equalsIgnoreCase(""))
													user.setLastName(userInfo
															.getLastName());
												// Takes identity fields from the login response and
												// the rest from the fetched profile. userId is
												// parsed to an int, so "42" gives 42, while a
												// non-numeric or empty value throws.
												UserProfile currentUser = new UserProfile(
														userName,
														uniqueCode,
														Integer.parseInt(userId),
														email, user
																.getFirstName(),
														user.getLastName(), "",
														avatar, user
																.getGender(),
														user.getBalance(), true,
														registerKey,
														user.phone,
														user.dob,
														user.houseNumber,
														user.suffix,
														user.street,
														user.city,
														user.postCode,
														"",
														0,
														user.accountTitle,
														user.accountNumber,
														user.blockNotificationStart,
														user.blockNotificationTo,
														user.allowVelbelia,
														user.topActionsAllowed,
														user.monthlyAccountAllowed,
														user.profileBonus,
														user.bicCode);

												currentUser.setActive(1);

												currentUser.location = location;

												currentUser
														.setTestimonial(currentUser
																.getTestimonial());

												// These are global fields that other code reads as
												// the signed-in user.
												AppConfig.userId = currentUser
														.getUserId();

												AppConfig.currentUser = currentUser;

												AppConfig.authToken = AppUtils
														.basicAuthHeader(
																currentUser
																		.getUserName(),
																encryptionKey);

												AppUtils.sendUserSegment(currentUser.getUserId(), currentUser.getGender(), currentUser.dob, currentUser.postCode, currentUser.groupId, currentUser.lastPurchaseDate);

												session.saveLogin(email,
														encryptionKey);

												session.saveUserData(currentUser);

												// The only place in this flow where finishLogin is
												// called, after the user data is saved.
												finishLogin();

											}
										});

							} else if (status.equalsIgnoreCase("FAILURE")) {

								message = obj.getString("message");
								AppUtils.showAlertDialog(
										context,
										message);
								FacebookLogin.getInstance((Activity) context).logout();
								AppDatabase.getInstance(context).updateFacebookUsername(null);
							}
						} catch (Exception ex) {
							AppUtils.logException(ex);
						}
					}
				}, authorization, params);

	}

	/**
	 * Finish login
	 */
	protected void finishLogin() {
		// A failure while dismissing is only printed, and navigation still proceeds.
		try {
			if ((progressDialog != null) && progressDialog.isShowing())

				progressDialog.dismiss();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		// When offline, the method does nothing after dismissing the dialog.
		if (NetworkUtil.isOnline(context)) {

			if (status.equalsIgnoreCase("SUCCESS")) {

				AppDatabase session = AppDatabase.getInstance(context);
				// Records the Facebook sign-in and login medium before HomeActivity starts and the
				// current activity finishes.
				session.setSignViaFacebook(true);
				Intent intent = new Intent(context, HomeActivity.class);

				session.saveLoginMedium("FacebookLogin");

				context.startActivity(intent);
				((Activity) context).finish();

			} else if (status.equalsIgnoreCase("FAILURE")) {
				AppUtils.showDialog(context, message);
				FacebookLogin.getInstance((Activity) context).logout();
				AppDatabase.getInstance(context).updateFacebookUsername(null);
			} else {
				// Reached when status is neither SUCCESS nor FAILURE, such as the empty default.
				AppUtils.showDialog(
						context,
						AppUtils.getStringWithAppName(
								context,
								R.string.SOMETHING_WENT_WRONG_MSG));
			}

		}
	}

	/**
	 * Initialize process
	 */
	protected void init() {
		// Kept separate from login so the start of the flow passes through two overridable steps.
		login();
	}

	/**
	 * Login
	 */
	protected void login() {
		sendFacebookLogin();
	}

}

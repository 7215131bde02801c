/*
 * Logs a Google-authenticated user into the app's backend. loginWithDialog shows a non-cancelable
 * progress dialog and passes display name, photo URL, email and Google id to startLogin, which
 * calls sendLoginRequest. That method splits the display name, adds the device's Wi-Fi IPv4
 * address, and posts the fields with a Basic auth header; the reply's status and message are
 * stored in fields before handleLoginResult acts on them. On SUCCESS it fetches the current user
 * profile, merges it with the reply into a saved UserProfile and opens HomeActivity; other
 * statuses except CONNECTION_TIME_OUT show a dialog.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.velderen.MeinungsClub.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.model.UserProfile;
import app.network.ApiService;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Account Login Class
 */
public class GoogleAccountLogin {

	/**
	 * Static; loginWithDialog replaces it with a new dialog on each call and handleLoginResult
	 * dismisses it.
	 */
	public static ProgressDialog progressDialog;

	String userName;

	String avatar;

	String userId;

	/**
	 * Backend status that selects the branch in handleLoginResult; null until set, which counts as
	 * neither SUCCESS nor CONNECTION_TIME_OUT.
	 */
	String status;

	String email;

	String uniqueCode = "";

	String registerKey = "";

	private String message;

	Float balance = 0.0f;

	AppDatabase session;

	/**
	 * Second argument of every basicAuthHeader and saveLogin call in this class.
	 */
	String encryptionKey = "111111";

	Context context;

	Activity activity;

	/**
	 * Parsed reply kept so handleLoginResult can read its data array.
	 */
	JSONObject response;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param activity
	 */
	public GoogleAccountLogin(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Start login process
	 * 
	 * @param params
	 */
	protected void startLogin(String... params) {
		// Expects at least four values in this order: display name, avatar URL, email, Google id;
		// fewer throws ArrayIndexOutOfBoundsException.
		this.userName = params[0];
		this.avatar = params[1];
		this.email = params[2];
		this.userId = params[3];
		// Stores whatever status holds when sendLoginRequest returns; the reply callback sets the
		// field again when it runs.
		this.status = sendLoginRequest(userName, avatar, email, userId);
	}

	/**
	 * Google login request
	 */
	public String sendLoginRequest(String userName, String avatar,
			String email, String userId) {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService("wifi");
		// The int holds the lowest byte first; example: 0x0A01A8C0 gives 192.168.1.10.
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

		// The address holds its lowest byte first
		String ipAddressString = String.format("%d.%d.%d.%d",
				ipAddress & 0xff, ipAddress >> 8 & 0xff,
				ipAddress >> 16 & 0xff, ipAddress >> 24 & 0xff);

		String auth = AppUtils.basicAuthHeader(email, encryptionKey);

		ArrayList<BasicNameValuePair> headers = new ArrayList<>();

		headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));

		headers.add(new BasicNameValuePair("Authorization", auth));

		ArrayList<BasicNameValuePair> params = new ArrayList<>();

		// Values used when userName is null: an empty first name and a single space as last name.
		String firstname = "", lastname = " ";

		if (userName != null) {
			// Splits on single spaces and sends only the first two parts, so "A B C" gives A and
			// B; a name without spaces gives an empty last name, and a name of only spaces splits
			// to nothing and is sent whole as the first name.
			String[] names = userName.split(" ");
			if (names.length > 1) {
				firstname = names[0];
				lastname = names[1];
			} else if (names.length == 1) {
				firstname = names[0];
				lastname = "";
			} else {
				firstname = userName;
				lastname = " ";
			}
		}

		params.add(new BasicNameValuePair("first_name", firstname));

		params.add(new BasicNameValuePair("last_name", lastname));

		params.add(new BasicNameValuePair("email", email));

		params.add(new BasicNameValuePair("sourceid", userId));

		params.add(new BasicNameValuePair("os", "andriod"));

		params.add(new BasicNameValuePair("source", "google"));

		params.add(new BasicNameValuePair("subpartner", "115and"));

		params.add(new BasicNameValuePair("ip_address", ipAddressString));

		try {
			// Exceptions from starting the request are logged and handleLoginResult still runs
			// with the current status, so the dialog is still dismissed.
			new ApiService(activity).postWithAuthOptions(
					new CompletionListener() {
						@Override
						public void onComplete(Object response) {
							try {
								// A reply that is not JSON leaves status and message as they were,
								// and handleLoginResult still runs.
								GoogleAccountLogin.this.response = new JSONObject(
										(String) response);
								status = AppUtils.getSafeString(
										GoogleAccountLogin.this.response,
										"status");
								message = AppUtils.getSafeString(
										GoogleAccountLogin.this.response,
										"message");
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
							handleLoginResult();
						}
					}, auth, params);
		} catch (Exception ex) {
			AppUtils.logException(ex);
			handleLoginResult();
		}

		return status;
	}

	/**
	 * Finish login process
	 */
	protected void handleLoginResult() {
		try {
			// Constant on the left, so a null status just counts as not SUCCESS.
			if ("SUCCESS".equalsIgnoreCase(status)) {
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
				responseArray = response.getJSONArray("data");
				// Each pass overwrites the same fields, so the last entry of the data array wins.
				for (int i = 0; i < responseArray.length(); i++) {
					JSONObject c = responseArray.getJSONObject(i);
					userName = c.getString("userName");
					c.getString("dbPassword");
					uniqueCode = c.getString("uniqueCode");
					userId = c.getString("userid");
					try {
						// Example: Saldo "12.5" gives 12.5f; a non-numeric value throws and leaves
						// 0.0f.
						balance = Float.parseFloat(c.getString("Saldo"));
					} catch (Exception ex) {
						balance = 0.0f;
					}
					String sAvatar = c.getString("Avatar");
					// A reply avatar of exactly no_photo.jpg is stored as an empty string.
					avatar = sAvatar.equals("no_photo.jpg") ? "" : sAvatar;
					registerKey = c.getString("registerKey");
					email = c.getString("eMail");
				}

				session = AppDatabase.getInstance(context);

				// First save under the server username; the profile callback saves again under the
				// email.
				session.saveLogin(userName, encryptionKey);

				new ApiService(context)
						.fetchCurrentUser(new CompletionListener() {
							@Override
							public void onComplete(Object object) {
								UserProfile user = (UserProfile) object;
								user.setBalance(balance);
								String location = user.location;
								// An empty first name falls back to the display name; an empty
								// last name stays empty.
								if (user.getFirstName().equalsIgnoreCase(""))
									user.setFirstName(userName);
								if (user.getLastName().equalsIgnoreCase(""))
									user.setLastName("");
								// userId now holds the backend userid from the reply, not the
								// Google id, and must parse as an integer.
								UserProfile currentUser = new UserProfile(
										userName, uniqueCode,
										Integer.parseInt(userId), email,
										user.getFirstName(), user.getLastName(),
										"", avatar, user.getGender(),
										user.getBalance(),
										true,
										registerKey, user.phone, user.dob,
										user.houseNumber, user.suffix,
										user.street, user.city, user.postCode,
										"", 0, user.accountTitle,
										user.accountNumber,
										user.blockNotificationStart,
										user.blockNotificationTo,
										user.allowVelbelia,
										user.topActionsAllowed,
										user.monthlyAccountAllowed,
										user.profileBonus,
										user.bicCode);

								currentUser.location = location;

								currentUser
										.setTestimonial(currentUser
												.getTestimonial());

								session.saveLogin(email, encryptionKey);

								session.saveUserData(currentUser);

								session.setSignViaGoogle(true);

								AppConfig.userId = currentUser.getUserId();

								AppConfig.currentUser = currentUser;

								AppConfig.authToken = AppUtils.basicAuthHeader(
										currentUser.getUserName(),
										encryptionKey);

								AppUtils.sendUserSegment(currentUser.getUserId(), currentUser.getGender(), currentUser.dob, currentUser.postCode, currentUser.groupId, currentUser.lastPurchaseDate);

								Intent intent = new Intent(context,
										HomeActivity.class);

								session.saveLoginMedium("GoogleLogin");

								// Navigation needs the Activity, not just the context.
								activity.startActivity(intent);

								activity.finish();

							}
						});

			} else if (!"CONNECTION_TIME_OUT".equalsIgnoreCase(status)) {
				if ("FAILURE".equalsIgnoreCase(status)) {
					AppUtils.showDialog(activity, message);
				} else {
					AppUtils.showDialog(
							activity,
							AppUtils.getStringWithAppName(context,
									R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}

			try {
				// Runs for every status, including SUCCESS while the profile fetch is still
				// pending; a null dialog throws and is only printed.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Login process with dialog
	 * 
	 * @param params
	 */
	public void loginWithDialog(String... params) {

		// Kept in the static field so handleLoginResult can close it later.
		progressDialog = new ProgressDialog(context);

		progressDialog.setMessage(AppUtils.getStringWithAppName(context,
				R.string.AUTHENTICATION_LOADING_STRING));

		progressDialog.setIndeterminate(true);

		// Not cancelable, so the dialog only closes when handleLoginResult dismisses it.
		progressDialog.setCancelable(false);

		progressDialog.show();

		startLogin(params);
	}
}

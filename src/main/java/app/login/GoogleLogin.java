package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Google login
 */
public class GoogleLogin implements GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks {

	/**
	 * Set by connectWithDialog and hidden on connection failure, suspension and sign-in result.
	 */
	public static ProgressDialog progressDialog;

	private static GoogleLogin instance;

	private GoogleApiClient apiClient;

	private boolean connectPending;

	private Activity activity;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	private GoogleLogin(Activity activity) {
		this.activity = activity;
		buildClient();
	}

	/**
	 * Get google login instance
	 * 
	 * @param activity
	 * @return login instance
	 */
	public static GoogleLogin getInstance(Activity activity) {
		if (GoogleLogin.instance == null)
			GoogleLogin.instance = new GoogleLogin(activity);
		else if (GoogleLogin.instance.activity != activity) {
			GoogleLogin.instance.setActivity(activity);
			GoogleLogin.instance.buildClient();
		}

		return GoogleLogin.instance;
	}

	/**
	 * Handle google sign in result
	 * 
	 * @param result
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		// Hidden first, because GoogleAccountLogin opens its own dialog.
		hideProgress();
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();

			// The order must match GoogleAccountLogin.startLogin: name, photo URL or "", e-mail,
			// id.
			String[] params = new String[] { acct.getDisplayName(),
					(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString()
							: ""), acct.getEmail(), acct.getId() };

			GoogleAccountLogin login = new GoogleAccountLogin(activity, activity);
			login.loginWithDialog(params);

		} else {
			AppUtils.showAlertDialog(activity, AppUtils.getStringWithAppName(
					activity, R.string.SOMETHING_WENT_WRONG_MSG));
		}
	}

	/**
	 * Build google client
	 */
	private void buildClient() {
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN);
		builder.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"));
		builder.requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"));
		builder.requestEmail();

		GoogleSignInOptions opts = builder.build();

		GoogleApiClient.Builder builder2 = new GoogleApiClient.Builder(
				activity);

		builder2.addConnectionCallbacks(this);
		builder2.addOnConnectionFailedListener(this);
		// enableAutoManage needs the activity to be an AppCompatActivity here. The client then
		// connects and disconnects with that activity.
		builder2.enableAutoManage((AppCompatActivity) activity, this);
		// (AppIndex.API is not added: the App Indexing API is not served)
		builder2.addApi(Auth.GOOGLE_SIGN_IN_API, opts);

		apiClient = builder2.build();
		apiClient.connect();
	}

	/**
	 * Report the login page to app indexing and sign out when connected
	 */
	public void signOut() {

		// (the App Indexing view-end report is left out: the AppIndex API is not served)

		if (apiClient.isConnected()) {

			// Sign-out happens only on a connected client. Otherwise nothing is done.
			Auth.GoogleSignInApi.signOut(apiClient);

			apiClient.disconnect();
		}
	}

	/**
	 * Hide progress dialog
	 */
	public void hideProgress() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		hideProgress();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// A sign-in requested before the connection finished is resumed here, reusing the stored
		// dialog.
		if (connectPending) {
			connectPending = false;
			connectWithDialog(progressDialog);
		} else {

			// (the App Indexing view-start report is left out: the AppIndex API is not served)
		}
	}

	/**
	 * On activity result
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 10 is the request code used when starting the sign-in intent in connectWithDialog.
		if (requestCode == 10) {
			GoogleSignInResult result2 = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result2);
		}
	}

	/**
	 * Set Activity
	 * 
	 * @param activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Connect google client
	 * 
	 * @param dialog
	 */
	public void connectWithDialog(ProgressDialog dialog) {
		GoogleLogin.progressDialog = dialog;
		// Connecting: wait for onConnected. Connected: start sign-in now. Otherwise: connect and
		// resume sign-in in onConnected.
		if (apiClient.isConnecting())
			connectPending = true;
		else if (apiClient.isConnected()) {
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
			activity.startActivityForResult(signInIntent, 10);
		} else {
			connectPending = true;
			apiClient.connect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		hideProgress();
	}
}

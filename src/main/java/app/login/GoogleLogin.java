package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Google login
 */
public class GoogleLogin implements GoogleApiClient.c_2,
		GoogleApiClient.b_2 {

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
		else
			GoogleLogin.instance.setActivity(activity);

		return GoogleLogin.instance;
	}

	/**
	 * Handle google sign in result
	 * 
	 * @param result
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		hideProgress();
		if (result.b()) {
			GoogleSignInAccount acct = result.a();

			String[] params = new String[] { acct.k(),
					(acct.x() != null ? acct.x().toString()
							: ""), acct.l(), acct.r() };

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
				GoogleSignInOptions.t);
		builder.e(new Scope("https://www.googleapis.com/auth/plus.login"));
		builder.e(new Scope("https://www.googleapis.com/auth/plus.me"));
		builder.b();

		GoogleSignInOptions opts = builder.a();

		GoogleApiClient.Builder builder2 = new GoogleApiClient.Builder(
				activity);

		builder2.c(this);
		builder2.d(this);
		builder2.h((AppCompatActivity) activity, this);
		builder2.a(e.d.a.b.b.b_2.a);
		builder2.b(e.d.a.b.c.a.a.e_4, opts);

		apiClient = builder2.e();
		apiClient.connect();
	}

	/**
	 * Report the login page to app indexing and sign out when connected
	 */
	public void signOut() {

		e.d.a.b.b.a action = e.d.a.b.b.a.b(
				"http://schema.org/ViewAction", /* Action */
				"Login Page", /* Object */
				Uri.parse("http://host/path"), /* Object Web URL */
				Uri.parse("android-app://"
						+ activity.getPackageName()
						+ "/http/host/path") /* Object App URI */
		);

		e.d.a.b.b.b_2.b.a(apiClient, action);

		if (apiClient.l()) {

			e.d.a.b.c.a.a.f.c(apiClient);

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
	public void d(int cause) {
		hideProgress();
	}

	@Override
	public void e(Bundle connectionHint) {
		if (connectPending) {
			connectPending = false;
			connectWithDialog(progressDialog);
		} else {

			e.d.a.b.b.a action = e.d.a.b.b.a.b(
					"http://schema.org/ViewAction", /* Action */
					"Login Page", /* Object */
					Uri.parse("http://host/path"), /* Object Web URL */
					Uri.parse("android-app://"
							+ activity.getPackageName()
							+ "/http/host/path") /* Object App URI */
			);

			e.d.a.b.b.b_2.b.b(apiClient, action);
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
		if (requestCode == 10) {
			GoogleSignInResult result2 = e.d.a.b.c.a.a.f.b(data);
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
		if (apiClient.m())
			connectPending = true;
		else if (apiClient.l()) {
			Intent signInIntent = e.d.a.b.c.a.a.f.a(apiClient);
			activity.startActivityForResult(signInIntent, 10);
		} else {
			connectPending = true;
			apiClient.connect();
		}
	}

	@Override
	public void m(e.d.a.b.e.b_2 connectionResult) {
		hideProgress();
	}
}

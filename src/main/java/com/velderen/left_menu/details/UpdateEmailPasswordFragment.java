/*
 * Lets a signed-in user change the account email or password and keeps the stored login and the
 * shared auth header in step with the server. onCreateView binds the views, loads the stored login
 * (key used as the email, value as the password), and hides the password section for Google and
 * Facebook logins. The password button validates the inputs and sends the request at once. The
 * email button validates, then opens a ConfirmDialog that is given this fragment as its callback,
 * and onPasswordConfirmed sends the request. The updatingEmail and updatingPassword flags choose
 * the request parameters and what is saved on success, and both are cleared after each response.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import app.db.AppDatabase;
import app.model.KeyValuePair;
import app.callback.LifecycleCallbacks;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.ApiService;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment is for Updating user Email or Password.
 */
public class UpdateEmailPasswordFragment extends Fragment implements
		View.OnClickListener, LifecycleCallbacks {

	EditText newEmailInput, confirmNewEmailInput, oldPasswordInput,
			newPasswordInput, currentEmailInput;

	Button emailSubmitButton, passwordSubmitButton;

	/**
	 * Static, so it is shared by every instance; sendUpdateRequest creates and shows it, and the
	 * response callback dismisses it.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * Filled from the server's JSON reply and read afterwards by showUpdateResult; both keep their
	 * last values between requests.
	 */
	String status, message;

	String confirmationMessage;

	AppDatabase session;

	/**
	 * username and password come from the stored login; username is the current email sent to the
	 * server, and password is what the old-password input is checked against.
	 */
	String username, password,loginType;
	/**
	 * Holds the validated new email from attemptEmailUpdate through the password dialog until the
	 * response is handled.
	 */
	String pendingEmail;

	String oldPassword, newPassword;

	// current is email address,confirm is typed in confirm edit text
	String email, newEmail, newEmailRetype;

	/**
	 * sendUpdateRequest tests updatingEmail first, so if both are true the email request wins.
	 */
	boolean updatingEmail = false, updatingPassword = false;

	Context context;

	/** Reference to user info. */
	KeyValuePair userInfo;

	/** Dialog for checking password */
	ConfirmDialog passwordDialog;

	/**
	 * Copy of the stored password handed to the confirm dialog.
	 */
	String currentPassword;


	TextView emailTitle;
	TextView passwordTitle;
	private RelativeLayout passwordContainer;


	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
	      Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container.
		View view = inflator.inflate(R.layout.fragment_update_password_email,
		      container, false);

		// bindViews must run first: applyTypeface, loadUserInfo, setClickListeners and
		// updateLoginVisibility all use the bound fields.
		bindViews(view);
		context = getActivity();

		session = AppDatabase.getInstance(context);
		userInfo = session.getLogin();
		applyTypeface();

		loadUserInfo();

		setClickListeners();
		updateLoginVisibility();

		return view;
	}

	/**
	 * Hides the password section for Google and Facebook logins.
	 */
	private void updateLoginVisibility() {
		try {
			if (session != null) {
				// Any other value, or null, leaves the password section as the layout defines it.
				loginType= session.getLoginMedium();
				if (loginType != null) {
					if (loginType.equals("GoogleLogin") || loginType.equals("FacebookLogin")) {
						passwordContainer.setVisibility(View.GONE);
					} else if (loginType.equals("AppLogin")) {
						passwordContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show custom dialog for entering old password to confirm update email
	 * request.
	 */
	private void showPasswordDialog() {
		currentPassword = password;
		passwordDialog = new ConfirmDialog(this, context, currentPassword, "", confirmationMessage);
		// Color 0 is fully transparent, so only the dialog's own layout is visible, without the
		// default window background.
		passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		passwordDialog.show();
	}

	private void bindViews(View view) {
		currentEmailInput = (EditText) view
				.findViewById(R.id.et_fragment_update_password_email_currentemail);
		newEmailInput = (EditText) view
		      .findViewById(R.id.et_fragment_update_password_email_newemail);
		confirmNewEmailInput = (EditText) view
		      .findViewById(R.id.et_fragment_update_password_email_confirmnewemail);
		oldPasswordInput = (EditText) view
		      .findViewById(R.id.et_fragment_update_password_email_oldpassword);
		newPasswordInput = (EditText) view
		      .findViewById(R.id.et_fragment_update_password_email_newpassword);

		emailSubmitButton = (Button) view
		      .findViewById(R.id.btn_fragment_update_email_submit);
		passwordSubmitButton = (Button) view
		      .findViewById(R.id.btn_fragment_update_pasword_submit);

		emailTitle = (TextView) view
				.findViewById(R.id.txt_fragment_update_password_email_title);
		passwordTitle = (TextView) view
				.findViewById(R.id.txt_fragment_update_password_title);
		// Kept as a field because updateLoginVisibility later toggles it.
		passwordContainer=(RelativeLayout) view.findViewById(R.id.rl_update_password_content_container);
		RelativeLayout emailContainer=(RelativeLayout) view.findViewById(R.id.rl_update_email_content_container);
		CardView emailpasswordcontainer=(CardView) view.findViewById(R.id.cardview_fragment_update_password_email_email);

	}

	private void setClickListeners() {
		emailSubmitButton.setOnClickListener(this);
		passwordSubmitButton.setOnClickListener(this);
	}

	private void applyTypeface() {
		currentEmailInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		newEmailInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		confirmNewEmailInput.setTypeface(AppUtils
				.getRegularTypeface(getActivity()));
		oldPasswordInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		newPasswordInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));

		emailSubmitButton.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		passwordSubmitButton.setTypeface(AppUtils
				.getRegularTypeface(getActivity()));
		emailTitle.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		passwordTitle.setTypeface(AppUtils.getRegularTypeface(getActivity()));
	}

	private void loadUserInfo() {


		// Prepared here for showPasswordDialog, which passes it to the confirm dialog.
		confirmationMessage = AppUtils.getStringWithAppName(context, R.string.lbl_email_changing_confirmation_msg);

		session = AppDatabase.getInstance(getActivity()
		      .getApplicationContext());
		KeyValuePair user = session.getLogin();

		// With no stored login both become empty, so a password change cannot pass: an empty old
		// password is rejected as missing and any other one fails the equality check.
		if (user == null) {
			username = "";
			password = "";
		} else {
			username = user.key;
			password = user.value;
		}

		currentEmailInput.setText(username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_update_email_submit:
			attemptEmailUpdate();
			break;
		case R.id.btn_fragment_update_pasword_submit:
			attemptPasswordUpdate();
			break;
		default:
			break;
		}
	}

	private void attemptPasswordUpdate() {

		// The network check comes first, so no input is validated or sent while offline.
		if (!NetworkUtil.isOnline(getActivity())) {
			AppUtils.showDialog(getActivity(),
			      getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		if (session.isSignedViaFacebook()) {
			AppUtils.showDialog(getActivity(),
			      getString(R.string.UPDATE_PASSWORD_VIA_FACEBOOK));
			return;
		}

		// The current-email field is prefilled from username but editable; this value is only
		// validated here and, on success, used for the auth header and saved login, while the
		// request itself sends username.
		email = (currentEmailInput.getText().toString().trim());
		oldPassword = oldPasswordInput.getText().toString();
		newPassword = newPasswordInput.getText().toString();

		if (!AppUtils.isValidEmail(email)) {
			currentEmailInput
			      .setError(AppUtils
			            .getStringWithAppName(getActivity(), R.string.INVALID_EMAIL_STRING));
			return;
		}

		if (oldPassword.length() == 0) {
			oldPasswordInput.setError(AppUtils.getStringWithAppName(getActivity(),
			      R.string.ENTER_OLD_PASSWORD_STRING));
			return;
		}

		// Checked locally against the stored plain-text password before anything is sent.
		if (!oldPassword.equals(password)) {
			oldPasswordInput.setError(AppUtils.getStringWithAppName(getActivity(),
			      R.string.INVALID_OLD_PASSWORD_STRING));
			return;
		}

		if (newPassword.length() == 0) {
			newPasswordInput.setError(AppUtils.getStringWithAppName(getActivity(),
			      R.string.ENTER_NEW_PASSWORD_STRING));
			return;
		} else if (newPassword.length() < 6 || newPassword.length() > 20) {
			newPasswordInput.setError(AppUtils.getStringWithAppName(getActivity(),
			      R.string.PASSWORD_LENGTH_STRING));
			return;
		}

		// Everything fine, send update request
		updatingEmail = false;
		updatingPassword = true;
		// Unlike an email change, a password change needs no confirm dialog.
		sendUpdateRequest();
	}

	private void attemptEmailUpdate() {
		if (!NetworkUtil.isOnline(getActivity())) {
			AppUtils.showDialog(getActivity(),
			      getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		if (session.isSignedViaFacebook()) {
			AppUtils.showDialog(getActivity(),
			      getString(R.string.UPDATE_PASSWORD_VIA_FACEBOOK));
			return;
		}

		email = (currentEmailInput.getText().toString().trim());
		newEmail = newEmailInput.getText().toString().trim();
		newEmailRetype = confirmNewEmailInput.getText().toString().trim();

		if (!AppUtils.isValidEmail(email)) {
			currentEmailInput
			      .setError(AppUtils
			            .getStringWithAppName(getActivity(), R.string.INVALID_EMAIL_STRING));
			return;
		}

		if (newEmail.length() == 0) {
			newEmailInput
			      .setError(AppUtils.getStringWithAppName(getActivity(),
			            R.string.ENTER_NEW_EMAIL_STRING));
			return;
		} else if (!AppUtils.isValidEmail(newEmail)) {
			newEmailInput
			      .setError(AppUtils.getStringWithAppName(getActivity(),
			            R.string.INVALID_NEW_EMAIL_STRING));
			return;
		}

		if (newEmailRetype.length() == 0) {
			confirmNewEmailInput
			      .setError(AppUtils.getStringWithAppName(getActivity(),
			            R.string.ENTER_NEW_EMAIL_RETYPE_STRING));
			return;
		}

		if (!newEmail.equals(newEmailRetype)) {
			AppUtils.showDialog(getActivity(),
			      getString(R.string.INVALID_NEW_EMAIL_RETYPE_STRING));
			return;
		}

		// Stored for sendUpdateRequest and for filling the failure message; updatingPassword is
		// not touched here.
		pendingEmail = newEmail;
		updatingEmail = true;
		showPasswordDialog();

		// email will be updated after confirming password
	}

	private void sendUpdateRequest() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The username sent is still the current (old) email
		String username = this.username;

		if (updatingEmail) {
			params.add(new BasicNameValuePair("info_type", "newemail"));
			params.add(new BasicNameValuePair("email", pendingEmail));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("os", "android"));
		} else if (updatingPassword) {
			// Only the MD5 hash is sent to the server; the plain new password is what gets saved
			// locally on success.
			String md5password = AppUtils.md5(newPassword);
			params.add(new BasicNameValuePair("info_type", "update_email"));
			params.add(new BasicNameValuePair("email", username));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("pass", md5password));
		}

		ApiService apiService = new ApiService(getActivity());
		apiService.postUserData(new CompletionListener() {
			@Override
			public void onComplete(Object results) {
				// The completion result is cast to String and parsed as JSON; a parse or
				// missing-key error is logged and the flow continues to showUpdateResult.
				String result = (String) results;
				try {
					JSONObject json = new JSONObject(result);
					if (AppConfig.authToken.equalsIgnoreCase("")) {
						// do nothing
					}

					// If parsing fails before this, status keeps its earlier value; before any
					// reply it is null, and showUpdateResult then falls into its catch and shows
					// the generic error.
					status = json.getString("status");
					if ((status.equalsIgnoreCase("SUCCESS"))) {
						message = json.getString("message");
						if (updatingEmail) {
							// Refresh the auth header with the new email and the unchanged password
							AppConfig.authToken = AppUtils.basicAuthHeader(pendingEmail,
									password);
							// Update current email.
							UpdateEmailPasswordFragment.this.username = pendingEmail;
							// Saves the new email with the unchanged password, so later sessions
							// log in under the new address.
							session.saveLogin(UpdateEmailPasswordFragment.this.username, password);
						} else if (updatingPassword) {
							// Refresh the auth header with the email and the new password
							AppConfig.authToken = AppUtils.basicAuthHeader(email,
									newPassword);
							// Update current password.
							password = newPassword;
							// Saved under the email read from the current-email field, together
							// with the new password, which also becomes the value later
							// old-password checks compare against.
							session.saveLogin(email, password);
						}
					} else if (status.equalsIgnoreCase("FAILURE")) {
						message = json.getString("message");
					}

				} catch (JSONException e) {
					AppUtils.logException(e);
				}
				// Flags are cleared for every outcome before the result is shown, so the next
				// attempt starts clean.
				updatingEmail = false;
				updatingPassword = false;

				showUpdateResult();

				try {
					// Dismissal is guarded and wrapped so a failure here is only printed, not
					// thrown from the callback.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}, params);
	}

	private void showUpdateResult() {
		// Connectivity is checked again after the reply; if it was lost, the no-internet message
		// replaces the result.
		if (!NetworkUtil.isOnline(getActivity())) {
			AppUtils.showDialog(getActivity(),
			      getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		try {
			// On success only the password inputs are cleared; the email fields keep their text.
			if (status.equalsIgnoreCase("SUCCESS")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
				builder.setCancelable(false);
				oldPasswordInput.setText("");
				newPasswordInput.setText("");

				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton(getString(R.string.OK_STRING),
				      new DialogInterface.OnClickListener() {
					      @Override
					      public void onClick(DialogInterface dialog,
					            int which) {
						      // Dismiss dialog.
						      dialog.cancel();
					      }
				      });

				AlertDialog alert = builder.create();
				alert.show();
			} else if (status.equalsIgnoreCase("FAILURE")) {

				// Put the new email in place of the "//1" placeholder
				if (message.contains("//1"))
					message = message.replace("//1", pendingEmail);

				// Shows the server's own message, unlike the generic text used for any other
				// status.
				AppUtils.showDialog(getActivity(), message);
			} else {
				AppUtils.showDialog(getActivity(),
				      getString(R.string.SOMETHING_WENT_WRONG_MSG));
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
			AppUtils.showDialog(getActivity(),
			      getString(R.string.SOMETHING_WENT_WRONG_MSG));
		}
	}

	@Override
	public void onPasswordMissing() {
		// Callback from the confirm dialog; it only shows a prompt, and no request is sent.
		AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));

	}

	@Override
	public void onDialogCancelled() {
		// Closes the dialog without a request; updatingEmail stays true until a response clears it
		// or a password attempt resets it.
		passwordDialog.cancel();
	}

	@Override
	public void onPasswordConfirmed() {
		// The dialog is closed before the request so the progress dialog is not hidden behind it.
		passwordDialog.cancel();

		// Password confirmed, send update request
		sendUpdateRequest();
	}

	@Override
	public void onWrongPassword() {
		// Only shows the error; no request is sent and pendingEmail is kept for the next try.
		AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
	}
}

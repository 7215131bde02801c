/*
 * Sends a forgot-password request for one email address and reports the outcome in a dialog. The
 * constructor shows a progress dialog, then sends the request with the email as its single
 * parameter. The callback maps the JSON reply onto a shared ErrorResult, and showResult closes the
 * dialog and shows a message. Unlike the login flow, the static dialog is reused when one already
 * exists.
 */
package app.auth;

import android.app.ProgressDialog;
import android.content.Context;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ErrorResult;
import app.network.ApiService;

import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetTask {
	public static ProgressDialog progressDialog;
	/**
	 * Filled by the request callback and read by showResult.
	 */
	final ErrorResult result = new ErrorResult();
	private String email;
	Context context;
	String status, message;

	public PasswordResetTask(Context context, String forgotPasswordEmail) {
		this.context = context;
		this.email = forgotPasswordEmail;
		showProgress();
	}

	protected void sendRequest() {
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("email", email));

		ApiService apiClient = new ApiService(context);
		// The callback receives the raw reply text. A null reply means nothing usable came back
		// and is treated as FAILURE.
		apiClient.fetchRawList(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                String responseText = (String) object;
                if (responseText != null) {
                    try {
                        JSONObject responseObject = new JSONObject(responseText);
                        status = AppUtils.getSafeString(responseObject, "status");

                        // Status matching ignores case; only a FAILURE reply carries a server
                        // message into the dialog.
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            result.status = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            message = AppUtils.getSafeString(responseObject, "message");
                            result.status = ResultStatus.FAILURE;
                            result.message = message;
                        }
                        showResult();
                    } catch (JSONException e) {
                        AppUtils.logException(e);
                        result.status = ResultStatus.FAILURE;
                        showResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.status = ResultStatus.FAILURE;
                        showResult();
                    }
                } else {
                    result.status = ResultStatus.FAILURE;
                    showResult();
                }
            }
        }, params);
	}

	protected void showResult() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The offline check comes first, so the network message replaces any result.
		if (!NetworkUtil.isOnline(context)) {
		    AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		switch (result.status) {
		case SUCCESS:
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.PASSWORD_REQUEST_SENT));
			break;
		case FAILURE:
            AppUtils.showDialog(context, result.message);
			break;
		case DATABASE_SOME_THING_WENT_WRONG:
            AppUtils.showDialog(context, result.message);
			break;
		default:
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			break;
		}
	}

	protected void showProgress() {
		try {
			// The static dialog is created once and then reused by later tasks.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(context);

			progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is sent even if showing the dialog threw.
		sendRequest();
	}

}

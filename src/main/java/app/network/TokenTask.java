/*
 * Exchanges a PayPalAuthorization for an access token and then for user information on a
 * background thread while a blocking progress dialog is shown. onPreExecute shows the dialog on
 * the UI thread, doInBackground makes the two requests in order, and onPostExecute dismisses the
 * dialog and hands the result to listener, which callers must assign before the task finishes.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import app.callback.StringCallback;
import app.callbacks.ApiClient;
import app.callbacks.ApiEndpoints;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.paypal.android.sdk.payments.PayPalAuthorization;

import org.json.JSONObject;

public class TokenTask extends AsyncTask<PayPalAuthorization, Integer, String> {
    /**
     * Static, so all instances share one reference, and each onPreExecute replaces it.
     */
    public static ProgressDialog progressDialog;
    String accessTokenValue = null, token;
    JSONObject json;
    public StringCallback listener = null;
    Context context;


    public TokenTask(Context context) {
        this.context = context;
        listener = null;
        ApiEndpoints.initUrls();
    }

    @Override
    protected String doInBackground(PayPalAuthorization... auth) {
        try {

            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // getIpAddress packs the octets low byte first, so 0x0100A8C0 formats as 192.168.0.1.
            int ip = wm.getConnectionInfo().getIpAddress();
            // the formatted address is not used further
            String ipString = String.format(
                    "%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));
            ApiClient client = new ApiClient(context);
            // Only the first authorization passed to execute is used; the reply must be JSON with
            // an access_token field, or the catch leaves token null.
            String result = client.requestAccessToken(auth[0]);


            json = new JSONObject(result);
            accessTokenValue = json.getString("access_token");
            token = client.fetchUserInfo(accessTokenValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // token stays null when any step fails, and onPostExecute passes that null to the
        // listener.
        return token;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If listener is still null, this call throws and the exception is only printed, so
            // the result is dropped.
            listener.onResult(result);
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(AppUtils.getStringWithAppName(this.context, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}

/*
 * Fetches an IP address from the ipAddress endpoint and publishes it both in the static
 * AppConfig.ipAddress and to the listener.
 */
package app.network;

import android.content.Context;

import app.callbacks.ApiClient;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.HttpMethod2;
import app.callbacks.ResponseCallback;
import com.velderen.general.AppConfig;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IpFetcher {
    Context context;
    public IpFetcher(Context context){
        this.context = context;
        ApiEndpoints.initUrls();
    }
    public void fetchIpAddress(final CompletionListener listener){
        String uri = ApiEndpoints.ipAddressUrl;
        ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, new ArrayList<BasicNameValuePair>(), new ArrayList<BasicNameValuePair>());
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The empty string is the fallback: a non-success status or an unparsable body
                // stores and delivers "".
                String ip = "";
                // A null response returns without calling the listener or changing
                // AppConfig.ipAddress.
                if(result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            ip = jsonObject.getString("ip");
                            ip = ip.replace("\n", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppConfig.ipAddress = ip;
                    listener.onComplete(ip);
                }
            }
        });
        client.send();
    }

}

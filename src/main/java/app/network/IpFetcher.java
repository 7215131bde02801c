package app.network;

import android.content.Context;

import app.callbacks.ApiClient;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.HttpMethod2;
import app.callbacks.ResponseCallback;
import com.velderen.general.AppConfig;
import e.e.a.i0.p;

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
        String uri = "http://api.rewards-portal.example/gen/get_ip_address.php";
        ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, new ArrayList<p>(), new ArrayList<p>());
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String result) {
                String ip = "";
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

/*
 * Handles taps on push notifications delivered through OneSignal by pulling the typeOf and typeID
 * values, plus typeURL for manual links, out of the notification's additionalData. It then starts
 * the splash screen with those values as extras.
 */
package notifications;

import android.content.Context;
import android.content.Intent;

import com.velderen.app.SplashScreen;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
    private Context context;
    private String type = "";
    private String id = "";
    private String url = "";

    public NotificationOpenedHandler(Context context){
        this.context = context;
    }

    // Reads the notification's additional data and opens the splash screen with it.
    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        result.getAction().getType();
        JSONObject data = result.getNotification().toJSONObject();
        // Cleared on each call so values from an earlier notification never carry over.
        type = "";
        id = "";
        url = "";


        JSONObject data2 = null;
        try {
            data2 = data.getJSONObject("additionalData");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data2 != null){
            try {
                // Read in order, so if typeID is missing, type is kept and id stays empty. The URL
                // is read only when type equals manual, ignoring case.
                type = data2.getString("typeOf");
                id = data2.getString("typeID");
                if (type.equalsIgnoreCase("manual")){
                    url = data2.getString("typeURL");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Open Splash Screen
        Intent resultIntent = new Intent(context, SplashScreen.class);
        // NEW_TASK lets the activity start from a context that need not be an activity, and
        // REORDER_TO_FRONT brings an existing splash screen forward instead of stacking another.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        resultIntent.putExtra("typeOf", type);
        resultIntent.putExtra("typeID", id);
        resultIntent.putExtra("launchURl", url);
        context.startActivity(resultIntent);
    }
}

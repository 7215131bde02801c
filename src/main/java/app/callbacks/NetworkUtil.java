/*
 * Reports whether the device has a usable network connection, using the Android connectivity
 * service.
 */
package app.callbacks;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {

    /**
     * True only when an active network exists, is available and is connected. A null context or
     * any exception gives false.
     */
    public static boolean isOnline(Context context) {
        boolean isOnline = false;

        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                isOnline = connectivityManager.getActiveNetworkInfo() != null &&
                        connectivityManager.getActiveNetworkInfo().isAvailable() &&
                        connectivityManager.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOnline;
    }
}

package com.velderen.general;

import android.content.Context;

/**
 * Small UI/response helpers used by the HTTP layer (app.callbacks.ApiClient);
 * they use the matching AppUtils helpers.
 */
public class GeneralUtils {

    public static void showMessage(Context context, String message) {
        AppUtils.showDialog(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        AppUtils.showDialog(context, message);
    }

    public static String getStringResource(Context context, int id) {
        return AppUtils.getStringWithAppName(context, id);
    }

    /** True when the server answered that it is down for maintenance (AppUtils.checkMaintenance shows the closing dialog). */
    public static boolean isErrorResponse(Context context, String response) {
        return response != null && AppUtils.checkMaintenance(context, response);
    }
}

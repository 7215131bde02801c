package app.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

/**
 * Takes the member to a shop, deal or banner: opens the tracked link (the shop's link with the
 * member's tracking id filled in by AppUtils.replacePlaceholders) in the browser.
 */
public class PromoLauncher {

    private Context context;
    private final String trackingUrl;
    private boolean loggedIn;

    public PromoLauncher(Context context, String imageUrl, int userId, String type, int id, int storeId,
                         String baseUrl, String os, String trackingUrl, String name, String cashBack,
                         String cashbackType, String storeUserLink) {
        this.context = context;
        this.trackingUrl = trackingUrl;
    }

    /** The caller has already checked that the member is signed in. */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Opens the tracked link; a member who is not signed in gets the sign-in message instead. */
    public void start2() {
        if (!loggedIn && AppConfig.userId == 0) {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SIGN_IN_EMAIL_STRING));
            return;
        }
        String url = trackingUrl;
        if (url == null || !URLUtil.isValidUrl(url)) {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.logException(e);
        }
    }

    public void launch() {
        start2();
    }

    /** Called by a screen that was waiting before going on to the shop (DealDiscountVoucher's countdown). */
    public void onActivityReady(Bundle extras, Activity activity) {
        this.context = activity;
        start2();
    }
}

/*
 * Runs a single background refresh of the stored user, started from the constructor. The run step
 * reads the saved profile. If the user has a nonzero id and isSignedViaFacebook reports false, it
 * fetches the current user from the API, writes the details back, and sends segment and tracking
 * data. A missing database or profile leads to the generic error dialog instead.
 */
package app.auth;

import android.content.Context;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.db.AppDatabase;
import app.model.UserProfile;
import app.callbacks.CompletionListener;
import app.network.ApiService;

// refreshes the stored user's details on a background thread
public class LoggedOutWorker implements Runnable {
    Context context;
    ApiService apiClient;
    AppDatabase database;
    /**
     * Field initializers run before the constructor body, so the thread exists at this point but
     * must not start until apiClient and database are assigned.
     */
    Thread workerThread = new Thread(this, "WorkerThreadDuringLoggedout");

    LoggedOutWorker(Context context) {
        apiClient = new ApiService(context);
        this.context = context;
        // The application context keeps the database tied to the app rather than to the calling
        // activity.
        database = AppDatabase.getInstance(context.getApplicationContext());
        // Started last so that run sees every field already set.
        workerThread.start();
    }

    @Override
    public void run() {

        try {
            if (database != null) {
                UserProfile user = database.getUserData();
                if (user != null) {
                    // A zero id or a Facebook sign-in skips the refresh without any message.
                    if (user.getUserId() != 0 && !database.isSignedViaFacebook()) {
                        apiClient.fetchCurrentUser(new CompletionListener() {
                            @Override
                            public void onComplete(Object response) {
                                UserProfile user = (UserProfile) response;
                                // A null response leaves the stored profile unchanged.
                                if (user != null) {
                                    database.updateUserDetails(user);
                                    AppUtils.sendUserSegment(user.getUserId(), user.getGender(),user.dob,user.postCode,user.groupId,user.lastPurchaseDate);
                                    AppUtils.trackEvent(user.getEmail(), user.getFullName(), user.getUserId(), user.getGender());
                                }
                            }

                        });
                    }
                } else {
                    AppUtils.showDialog(context,AppUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
                }
            } else {
                AppUtils.showDialog(context,AppUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
            }
        } catch (Exception ex) {
            // Exceptions are only printed, and the thread then ends.
            ex.printStackTrace();
        }
    }


}

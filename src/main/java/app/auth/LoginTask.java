/*
 * Runs a login against the server. The constructor shows a progress dialog and immediately sends a
 * request carrying a basic-auth header built from the login name and password. On a SUCCESS reply
 * it copies user fields into instance fields, stores the credentials, then fetches the full
 * profile and merges both into a UserProfile that is saved locally. Each outcome except a reply
 * with an unrecognised status ends in handleResult, which closes the dialog and either opens the
 * home screen or shows a message. The instance fields are shared state: parseUser fills them
 * before saveUser's callback reads them.
 */
package app.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.velderen.MeinungsClub.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.KeyValuePair;
import app.model.UserProfile;
import app.network.ApiService;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask {
	public static ProgressDialog progressDialog;
    ApiService apiClient;
	String status = "";
	private String loginName;
	private String password;
	Context context;
	String userName;
	String uniqueCode;
	int userId;
	String firstName;
	String lastName;
	String gender;
	float balance;
	private boolean active = true;
	String registerKey;
	String avatarUrl;
	String email;
	AppDatabase database;

	/**
	 * Creating the object starts the whole flow; no separate call is needed. The dialog is created
	 * before showLoadingAndStart, which configures and shows it.
	 */
	public LoginTask(Context context, String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
		this.context = context;
        apiClient = new ApiService(context);
		progressDialog = new ProgressDialog(context);
		showLoadingAndStart();
	}

	/**
	 * Asks the server for the current user's profile. Identity fields come from parseUser; the
	 * remaining fields come from the fetched profile, or from placeholders when none arrives.
	 */
	private void saveUser(final ErrorResult result) {
        apiClient.fetchCurrentUser(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                UserProfile profile = (UserProfile) object;
                UserProfile userProfile;
                if(profile != null) {
                    // The login name fills the slot that the fallback branch fills with the parsed
                    // email.
                    userProfile = new UserProfile(userName, uniqueCode, userId, loginName, firstName, lastName, "", avatarUrl, gender, balance, active, registerKey,
                            profile.phone, profile.dob, profile.houseNumber, profile.suffix, profile.street, profile.city, profile.postCode, "", 0, profile.accountTitle, profile.accountNumber,
                            profile.blockNotificationStart, profile.blockNotificationTo, profile.allowVelbelia, profile.topActionsAllowed, profile.monthlyAccountAllowed, profile.profileBonus, profile.bicCode);
                    userProfile.location = profile.location;
                    userProfile.setTestimonial(profile.getTestimonial());

                } else {
                    // Fallback when no profile arrives: the parsed fields plus empty strings and
                    // zeros, with date of birth marked unset and testimonial set to "No".
                    userProfile = new UserProfile(userName, uniqueCode, userId, email, firstName, lastName, "", avatarUrl, gender, balance, active, registerKey,
                            "", "", "", "", "", "","", "", 0,"", "", "", "", 0, 0, 0, 1, "");
                    userProfile.setDobSet(0);
                    userProfile.setTestimonial("No");
                }

                // Segment and event data are sent before the save below, so they go out even if
                // the save then fails.
                AppUtils.sendUserSegment(userProfile.getUserId(), userProfile.getGender(), userProfile.dob, userProfile.postCode, userProfile.groupId, userProfile.lastPurchaseDate);
                AppUtils.trackEvent(userProfile.getEmail(), userProfile.getFullName(), userProfile.getUserId(), userProfile.getGender());

                // A failed save reports DATABASE_SOME_THING_WENT_WRONG and returns early, so the
                // SUCCESS status below is never set for that case.
                if (!database.saveUserData(userProfile)) {
                    result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                    result.message = "database something went wrong";
                    handleResult(result);
                    return;
                }
                result.status = ResultStatus.SUCCESS;
                handleResult(result);
            }
        });
	}

    /**
     * Copies one user object into the fields. The literal text "null" in any case becomes empty, a
     * "null" or empty gender becomes "male", and the avatar "no_photo.jpg" becomes empty. Example:
     * gender "NULL" gives "male".
     */
    private void parseUser(JSONObject object){
        String temp;
        temp = AppUtils.getSafeString(object, "userName");
        userName = temp.equalsIgnoreCase("null") ? "" : temp;
        temp = AppUtils.getSafeString(object, "first_name");
        firstName = temp.equalsIgnoreCase("null") ? "" : temp;
        temp = AppUtils.getSafeString(object, "last_name");
        lastName = temp.equalsIgnoreCase("null") ? "" : temp;
        temp = AppUtils.getSafeString(object, "gender");
        gender = temp.equalsIgnoreCase("null") || temp.equalsIgnoreCase("") ? "male" : temp;
        temp = AppUtils.getSafeString(object, "Avatar");
        avatarUrl = temp.equals("no_photo.jpg") ? "" : temp;
        userId = AppUtils.getInt(object, "userid");
        balance = AppUtils.getFloat(object, "Saldo");
        registerKey = AppUtils.getSafeString(object, "registerKey");
        uniqueCode = AppUtils.getSafeString(object, "uniqueCode");
        // Also published globally, so other code can read the unique code outside this task.
        ApiConfig.uniqueCode = uniqueCode;
        email = AppUtils.getSafeString(object, "eMail");
    }

	protected void start() {
		requestLogin();
	}

	/**
	 * Posts the login with the login name and a basic-auth header. The reply is parsed as a JSON
	 * string with a status and, on success, a data array.
	 */
	public void requestLogin() {

		final ErrorResult result = new ErrorResult();
		apiClient.postToEndpoint(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                try {
                    JSONObject response = new JSONObject((String) object);
                    status = response.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        database = AppDatabase.getInstance(context);
                        database.saveLoginMedium("AppLogin");
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Each element overwrites the same fields, so with several entries the
                        // last one wins; an empty array leaves the fields at their defaults.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            parseUser(jsonObject);
                        }
                        if (!database.saveLogin(loginName, password)) {
                            result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                            result.message = "database something went wrong";
                        }
                        // saveUser works asynchronously, so handleResult runs from its callback.
                        // The auth token below is set right after the profile request is issued.
                        saveUser(result);
                        KeyValuePair keyValuePair = database.getLogin();
                        // Reads the stored credentials back to build the global auth header.
                        AppConfig.authToken = AppUtils.basicAuthHeader(keyValuePair.key, keyValuePair.value);
                    } else if (status.equalsIgnoreCase("Failure")) {
                        result.message = AppUtils.getSafeString(response, "message");
                        result.status = ResultStatus.FAILURE;
                        handleResult(result);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    result.status = ResultStatus.FAILURE;
                    handleResult(result);
                }
            }
        }, loginName, AppUtils.basicAuthHeader(loginName, password));
	}

	/**
	 * Closes the dialog, then shows the outcome. Errors while dismissing are caught so the result
	 * is still shown.
	 */
	protected void handleResult(ErrorResult result) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The offline check runs before the status switch, so with no connection only the network
		// message appears, whatever the result.
		if (!NetworkUtil.isOnline(context)) {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		switch (result.status) {
		case SUCCESS:
			Tracker mTracker = CBKApplication.getTracker(context, CBKApplication.TrackerType.APP_TRACKER);
			 
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
			 
			eventBuilder.setCategory("Login");
			eventBuilder.setAction("Log In successfully");
			eventBuilder.setLabel("Success");
			mTracker.send(eventBuilder.build());
			
			// Published globally before the home screen starts.
			AppConfig.userId = userId;

			// The extra marks this as a fresh login for HomeActivity.
			Intent intent = new Intent(context, HomeActivity.class);
			intent.putExtra("is_fresh_login", "true");
			// The following finish() call casts context to Activity, so a Context of another type
			// would throw ClassCastException there.
			context.startActivity(intent);
			((Activity) context).finish();
			break;
		case FAILURE:
            AppUtils.showDialog(context, result.message);
			break;
		case DATABASE_SOME_THING_WENT_WRONG:
            AppUtils.showDialog(context, result.message);
			break;
		// Any other status shows the generic error message.
		default:
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled by the user, so only the result handler closes it. start runs
	 * after the dialog is shown.
	 */
	protected void showLoadingAndStart() {
        progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		start();
	}

}

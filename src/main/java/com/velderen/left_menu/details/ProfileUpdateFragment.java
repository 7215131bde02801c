/*
 * Shows the signed-in user's stored profile in an editable form, checks the edits and posts them
 * to the profile-update API. onCreateView reads the user from AppDatabase, fills the fields, loads
 * the avatar and a blurred copy of it as the header background, and wires the listeners.
 * Submitting runs validateAndSubmit, which copies the field text into the String fields that
 * sendProfileUpdate and its response callback then read. The touch ID switch starts a
 * BiometricDialog. The AuthCallback methods then either save the new setting through
 * ApiResponseParser or put the switch back, using touchIdEnabled to know what the user asked for.
 */
package com.velderen.left_menu.details;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.BitmapBlurHelper;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.customComponents.HeaderView;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ApiResponseParser;
import com.facebook.FacebookSdk;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import app.biometric.AuthCallback;
import app.biometric.BiometricDialog;
import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.KeyValuePair;
import app.model.UserProfile;
import app.callback.ViewCallbacks;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.ApiService;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// Fragment to update user profile
public class ProfileUpdateFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
		View.OnFocusChangeListener, AuthCallback {
	ImageView leftDrawerIcon ;
	ImageView rightDrawerIcon;

	/**
	 * Built anew on each user press of the touch ID switch; this fragment is passed as its
	 * AuthCallback.
	 */
	BiometricDialog promptDialog;
	EditText firstNameInput;
	EditText lastNameInput;
	EditText postCodeInput;
	EditText houseNumberInput;
	EditText extraInput;
	EditText streetInput;
	EditText cityInput;
	EditText phoneInput;
	RadioButton maleButton;
	RadioButton femaleButton;
	TextView dobView;
	Button submitButton;
	/** Holds the date parsed from the date of birth field */
	private Date selectedDate = null;
	/** Holds the selected year passed to DatePickerFragment */
	private int selectedYear;
	/** Holds the selected month passed to DatePickerFragment */
	private int selectedMonth;
	/** Holds the selected day passed to DatePickerFragment */
	private int selectedDay;
	/**
	 * The host activity, cast in onAttach; told onShow when the view is built and onHide on
	 * detach.
	 */
	ViewCallbacks callbacks;

	/**
	 * Static, so it is shared by every instance; set in sendProfileUpdate and cancelled by the
	 * response callback.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * These String fields hold the values validateAndSubmit accepted; sendProfileUpdate and its
	 * success branch read them, so they must be set before that call.
	 */
	String firstName;
	String lastName;
	String postCode;
	String houseNumber;
	String suffix;
	String street;
	String city;
	String phone;
	String dateOfBirth;
	String gender;
	private String email;
	/**
	 * Set in onCreateView; gives the stored login, user data and profile updates.
	 */
	private AppDatabase session;
	/**
	 * Loaded once in onCreateView; its dobSet flag decides whether tapping the date of birth opens
	 * the picker.
	 */
	private UserProfile user;
	ImageView profileImage;
	TextView headerNameText;
	protected HeaderView headerView;
	protected AppBarLayout appBarLayout;
	/**
	 * True while the header view is hidden. onOffsetChanged flips it so that visibility changes
	 * only when the scroll crosses the fully collapsed point.
	 */
	private boolean collapsed = false;
	ImageView leftCollapseIcon;
	ImageView rightCollapseIcon;
	RelativeLayout imageContainer;
	Switch touchIdSwitch;
	/**
	 * The state the user asked for on the last switch press. It is not loaded from the saved
	 * preference, only set in the switch listener.
	 */
	private boolean touchIdEnabled = false;

	// Default constructor
	public ProfileUpdateFragment() {
	}

	/**
	 * Puts the switch back after an authentication did not succeed. If the user was turning the
	 * feature on, the switch goes off, with an alert when no fingerprint support is found. If they
	 * were turning it off, it goes back on. setChecked here does not restart authentication,
	 * because the listener acts only while the switch is pressed.
	 */
	private void resetTouchIdSwitch() {
		if (touchIdEnabled) {
			if (isFingerprintAvailable()) {
				touchIdSwitch.setChecked(false);
			} else {
				touchIdSwitch.setChecked(false);
				FragmentActivity activity = getActivity();
				AppUtils.showAlertDialog(activity, "device does not support");
			}
		} else {
			touchIdSwitch.setChecked(true);
		}
	}

	/**
	 * Runs after a successful biometric check. Turning on is saved only when
	 * isFingerprintAvailable passes; otherwise the switch is unchecked and an alert is shown.
	 * Turning off is always saved as false.
	 */
	private void applyTouchIdPreference() {
		if (touchIdEnabled) {
			if (isFingerprintAvailable()) {
				touchIdSwitch.setChecked(true);
				FragmentActivity activity = getActivity();
				ApiResponseParser apiResponseParser = new ApiResponseParser(activity);
				apiResponseParser.setTouchIdEnabled(true);
			} else {
				touchIdSwitch.setChecked(false);
				FragmentActivity activity = getActivity();
				AppUtils.showAlertDialog(activity, "device does not support");
			}
		} else {
			touchIdSwitch.setChecked(false);
			FragmentActivity activity = getActivity();
			ApiResponseParser apiResponseParser = new ApiResponseParser(activity);
			apiResponseParser.setTouchIdEnabled(false);
		}
	}

	/**
	 * Checks the fields in a fixed order, and the first failure gets focus and an error, so only
	 * one error shows at a time. Limits on the trimmed text: names at least 3 chars, street at
	 * least 5, post code 4 to 10, city at least 2, phone 8 to 15. For example, post code "123"
	 * fails the length check and "12345" passes. The suffix field is never checked and may be
	 * empty.
	 */
	private void validateAndSubmit() {
		if (!NetworkUtil.isOnline(getActivity())) {
			AppUtils.showDialog(getActivity(),
					getString(R.string.INTERNET_NOT_FOUND_MSG));
		} else {
			// removing empty space from string
			dobView.setText(dobView.getText().toString().replaceAll("\\s", ""));
			if (firstNameInput.getText().toString().trim().length() == 0) {
				firstNameInput.requestFocus();
				firstNameInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.ENTER_FIRST_NAME_STRING));
			} else if (firstNameInput.getText().toString().trim().length() < 3) {
				firstNameInput.requestFocus();
				firstNameInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.FIRST_NAME_LENGTH_STRING));
			} else if (lastNameInput.getText().toString().trim().length() == 0) {
				lastNameInput.requestFocus();
				lastNameInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.ENTER_LAST_NAME_STRING));
			} else if (lastNameInput.getText().toString().trim().length() < 3) {
				lastNameInput.requestFocus();
				lastNameInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.LAST_NAME_LENGTH_STRING));
			}
			else if (houseNumberInput.getText().toString().trim().length() == 0) {
				houseNumberInput.requestFocus();
				houseNumberInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.ENTER_NUMBER_STRING));
			} else if (streetInput.getText().toString().trim().length() == 0) {
				streetInput.requestFocus();
				streetInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.ENTER_STREET_STRING));
			} else if (streetInput.getText().toString().trim().length() < 5) {
				streetInput.requestFocus();
				streetInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.STREET_LENGTH_STRING));
			} else if (postCodeInput.getText().toString().trim().length() == 0) {
				postCodeInput.requestFocus();
				postCodeInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.ENTER_POST_CODE_STRING));
			} else if (postCodeInput.getText().toString().trim().length() < 4
					|| postCodeInput.getText().toString().trim().length() > 10) {
				postCodeInput.requestFocus();
				postCodeInput.setError(AppUtils.getStringWithAppName(
						getActivity(), R.string.POST_CODE_LENGTH_STRING));
			} else if (cityInput.getText().toString().trim().length() == 0) {
				cityInput.requestFocus();
				cityInput.setError(AppUtils.getStringWithAppName(getActivity(),
						R.string.ENTER_CITY_STRING));
			} else if (cityInput.getText().toString().trim().length() < 2) {
				cityInput.requestFocus();
				cityInput.setError(AppUtils.getStringWithAppName(getActivity(),
						R.string.CITY_LENGTH_STRING));
			} else if ((dobView.getText().toString().equals("null"))
					|| (dobView.getText().toString().equals(""))) {
				dobView.requestFocus();
				dobView.setError(AppUtils.getStringWithAppName(getActivity(),
						R.string.ENTER_DOB_STRING));
			} else if (phoneInput.getText().toString().trim().length() == 0) {
				phoneInput.requestFocus();
				phoneInput.setError(AppUtils.getStringWithAppName(getActivity(),
						R.string.ENTER_PHONE_NUMBER_STRING));
			} else if (phoneInput.getText().toString().trim().length() < 8) {
				phoneInput.requestFocus();
				phoneInput.setError(AppUtils.getStringWithAppName(getActivity(),
						R.string.PHONE_NUMBER_LENGTH_STRING));
			} else if (phoneInput.getText().toString().trim().length() > 15) {
				phoneInput.requestFocus();
				phoneInput.setError(AppUtils.getStringWithAppName(getActivity(),
						R.string.PHONE_NUMBER_LENGTH_STRING));
			} else {

				// The untrimmed field text is stored, not the trimmed text the checks used.
				firstName = firstNameInput.getText().toString();
				lastName = lastNameInput.getText().toString();
				postCode = postCodeInput.getText().toString();
				houseNumber = houseNumberInput.getText().toString();
				suffix = extraInput.getText().toString();
				street = streetInput.getText().toString();
				city = cityInput.getText().toString();
				phone = phoneInput.getText().toString();
				dateOfBirth = dobView.getText().toString();
				// Any state other than male checked, including neither button checked, is sent as
				// "female".
				if(maleButton.isChecked()){
					gender = "male";
				}else {
					gender = "female";
				}
				sendProfileUpdate();

			}

		}

	}

		/* Check availability of Finger Print */
	private Boolean isFingerprintAvailable() {
		// Reports true only above API level M, with fingerprint hardware detected and
		// USE_FINGERPRINT granted. At M or below it returns false without querying the manager.
		final boolean[] available = {false};
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			available[0] = false;
		} else {
			FragmentActivity activity = getActivity();
			if (!FingerprintManagerCompat.from(activity).isHardwareDetected()) {
				available[0] = false;
			} else {
				// Check whether the user has granted your app the
				// USE_FINGERPRINT permission.
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) !=
						PackageManager.PERMISSION_GRANTED) {
					available[0] = false;
				} else {
					available[0] = true;
				}
			}
		}
        return available[0];
	}

	// appbar scroll listener
	private void registerScrollListener(){
		// This fragment's onOffsetChanged then receives every scroll offset of the app bar.
		appBarLayout.addOnOffsetChangedListener(this);
	}

	// method to initialize all view controls
	private void bindViews(View view) {
		// Every view field used elsewhere is looked up here, so it must run before setListeners,
		// loadProfileImage and populateFields.
		headerView = view.findViewById(R.id.toolbar_header_view);
		appBarLayout = view.findViewById(R.id.appbar);
		Toolbar toolbar = view.findViewById(R.id.toolbar);

		leftDrawerIcon = view.findViewById(R.id.img_left_drawer_icon);
		rightDrawerIcon = view.findViewById(R.id.img_right_drawer_icon);

		firstNameInput = view
				.findViewById(R.id.et_fragment_update_user_profile_fname);

		lastNameInput = view
				.findViewById(R.id.et_fragment_update_user_profile_lname);

		postCodeInput = view
				.findViewById(R.id.et_fragment_update_user_profile_pstcode);

		houseNumberInput = view
				.findViewById(R.id.et_fragment_update_user_profile_housenumber);

		extraInput = view.findViewById(R.id.et_fragment_update_user_profile_extra);

		streetInput = view
				.findViewById(R.id.et_fragment_update_user_profile_street);

		cityInput = view.findViewById(R.id.et_fragment_update_user_profile_city);

		dobView = view.findViewById(R.id.txt_fragment_update_user_profile_dob);

		phoneInput = view
				.findViewById(R.id.et_fragment_update_user_profile_mobile);

        submitButton = view
                .findViewById(R.id.btn_fragment_update_user_profile_submit);
		maleButton = view
				.findViewById(R.id.rb_fragment_update_user_profile_male);
		femaleButton = view
				.findViewById(R.id.rb_fragment_update_user_profile_female);

		// TYPE_NULL stops the keyboard from editing the date text, so the date comes from the
		// picker or from populateFields.
		dobView.setInputType(InputType.TYPE_NULL);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);

        profileImage = view.findViewById(R.id.img_fragment_update_user_profile_image);
		headerNameText = view.findViewById(R.id.txt_widget_header_view_top_name);

		leftCollapseIcon = view.findViewById(R.id.img_left_colaps_drawer_icon);
		rightCollapseIcon = view.findViewById(R.id.img_right_colaps_drawer_icon);
		imageContainer = view.findViewById(R.id.container_img_colaps);
		touchIdSwitch = view.findViewById(R.id.switch_fragment_update_user_profile_touchid_label);
	}

    // loading blur background
	private void loadBackgroundImage(String imageUrl) {
		// Picasso delivers the bitmap to this Target; when the load fails, onBitmapFailed does
		// nothing and the background stays as it was.
		Picasso.with(getActivity()).load(imageUrl)
				.into(new Target() {
					public void onBitmapFailed(Drawable arg0) {
					}

					public void onPrepareLoad(Drawable arg0) {
					}

					public void onBitmapLoaded(Bitmap bitmap,
								  Picasso.LoadedFrom from) {
						// Set it in the target view
						if (imageContainer.getWidth() > 0) {
							Bitmap blurBitmap = BitmapBlurHelper.blur(getActivity(),bitmap);
							BitmapDrawable layerDrawable = new BitmapDrawable(
									getResources(), blurBitmap);
							imageContainer.setBackgroundDrawable(layerDrawable);
							imageContainer.getBackground().setAlpha(100);
						} else {
							ViewTreeObserver vto = imageContainer
									.getViewTreeObserver();
							vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									Bitmap blurBitmap = BitmapBlurHelper.blur(getActivity(),bitmap);
									if (blurBitmap != null) {
										BitmapDrawable layerDrawable = new BitmapDrawable(
												getResources(), blurBitmap);
										imageContainer
												.setBackgroundDrawable(layerDrawable);
									}
								}
							});
						}
					}
				});
	}

    // to post update detail APIs
	private void sendProfileUpdate() {
		// GET USER DETAILS
		KeyValuePair auth = session.getLogin();
		// With no stored login, an empty email is sent.
		if (auth == null) {
			email = "";
		} else {
			email = auth.key;
			String password = auth.value;
		}

		// Building parameters
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("info_type", "personal_info"));
		params.add(new BasicNameValuePair("first_name", firstName));
		params.add(new BasicNameValuePair("last_name", lastName));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("house_number", houseNumber));
		params.add(new BasicNameValuePair("suffix", suffix));
		params.add(new BasicNameValuePair("street1", street));
		params.add(new BasicNameValuePair("postcode", postCode));
		params.add(new BasicNameValuePair("city", city));
		// The date of birth is passed through AppUtils.reverseDateParts before it is sent; the
		// local copy saved on success keeps the text as shown.
		params.add(new BasicNameValuePair("dob", AppUtils.reverseDateParts(dateOfBirth)));
		params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("gender", gender));

		// The non-cancelable dialog blocks the form until the response callback cancels it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog
				.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		ApiService updateProfile = new ApiService(getActivity());

		CompletionListener completionListener = new CompletionListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject json;
				try {
					// The response must be a JSON string. A parse failure, or a missing "status"
					// key, goes to the outer catch, which cancels the dialog and shows the generic
					// error.
					json = new JSONObject((String) response);
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

                    String status = json.getString("status");
					try {
						if (status.equalsIgnoreCase("SUCCESS")) {
							// This marks the field user, not the copy read below, so onClick stops
							// opening the date picker after a successful save.
							user.setDobSet(1);
							ApiService submitUser = new ApiService(getActivity());
							CompletionListener completionListener = new CompletionListener() {
								@Override
								public void onComplete(Object response) {
									ErrorResult result = (ErrorResult) response;
									if (result.status.equals(ResultStatus.SUCCESS)) {

									} else if (result.status
											.equals(ResultStatus.FAILURE)) {

									} else {

									}
								}
							};
							// A second request, made with no parameters; its callback takes no
							// action on any status.
							submitUser.submitById(completionListener, AppConfig.SUBMIT_USER_REQUEST);
	                        // The local database gets the values sent, and the segment call uses a
	                        // fresh read of that data.
	                        session.updateProfile(firstName, lastName, houseNumber, suffix, street, dateOfBirth, city, postCode, phone, gender);
							UserProfile user = session.getUserData();
							AppUtils.sendUserSegment(user.getUserId(),  gender, dateOfBirth, postCode, user.groupId, user.lastPurchaseDate);
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

							// set title
							alertDialogBuilder.setTitle(getString(R.string.app_name));

							// set dialog message
							alertDialogBuilder
									.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING))
									.setCancelable(false)
									.setIcon(R.drawable.ic_launcher)
									.setPositiveButton(getString(R.string.OK_STRING),new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													dialog.cancel();
												}
											});

							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();
							// show it
							alertDialog.show();
						} else if (status.equalsIgnoreCase("FAILURE")) {

							// On FAILURE, the server's "message" text is shown as it comes.
							String message = AppUtils.getSafeString(json,
									"message");
							AppUtils.showDialog(getActivity(), message);
						} else {
							AppUtils.showDialog(getActivity(),
									getString(R.string.SOMETHING_WENT_WRONG_MSG));
						}
					} catch (Exception e) {
						// Any exception in the status handling, including in the success steps,
						// ends here with the generic message; the progress dialog was already
						// cancelled above.
						AppUtils.logException(e);
						AppUtils.showDialog(getActivity(),
								getString(R.string.SOMETHING_WENT_WRONG_MSG));
					}
				} catch (JSONException e) {
					AppUtils.logException(e);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					AppUtils.showDialog(getActivity(),
							getString(R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		};
		updateProfile.postUserAction(completionListener, AppConfig.UPDATE_PROFILE_REQUEST, params);
	}

	// method to set listeners
	private void setListeners() {
		// Both views call this fragment's onClick, which tells them apart by view id.
		submitButton.setOnClickListener(this);
		dobView.setOnClickListener(this);

		touchIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isPressed is true only for a user's touch. populateFields and resetTouchIdSwitch
				// call setChecked, which also fires this listener, so without the check those
				// calls would open the biometric prompt.
				if(touchIdSwitch.isPressed()){
					// Saved before authenticating so that the result callbacks know whether the
					// user was turning the feature on or off.
					touchIdEnabled = isChecked;
					BiometricDialog.BiometricDialogBuilder builder =
							new BiometricDialog.BiometricDialogBuilder(getActivity());
					builder.setTitle(AppUtils.getStringWithAppName(getActivity(), R.string.app_name));
					builder.setSubtitle("Login With TouchId or FaceId");
					builder.setDescription("Login With TouchId or FaceId");
					builder.setNegativeButtonText("Login With TouchId or FaceId");
					promptDialog = builder.build();
					promptDialog.authenticate(ProfileUpdateFragment.this);
				}
			}
		});
	}

	/**
	 * ApiConfig.avatarUrl takes priority over the profile's avatar. With neither, the default
	 * drawable is shown and no blurred background is loaded.
	 */
	private void loadProfileImage(UserProfile userProfileObj){
		if (ApiConfig.avatarUrl != null) {
			RequestCreator picassoProfBuild = Picasso.with(getActivity()).load(ApiConfig.avatarUrl);
			picassoProfBuild.error(R.drawable.user);
			picassoProfBuild.into(profileImage);
			loadBackgroundImage(ApiConfig.avatarUrl);
		} else {
			if (userProfileObj.getAvatar() != null&& !userProfileObj.getAvatar().equalsIgnoreCase("")) {
				RequestCreator picassoProfBuild = Picasso.with(getActivity()).load(userProfileObj.getAvatar());
				picassoProfBuild.error(R.drawable.user);
				picassoProfBuild.into(profileImage);
				loadBackgroundImage(userProfileObj.getAvatar());
			} else {
				//Showing Default Avatar for user
				RequestCreator picassoProfBuild = Picasso.with(getActivity()).load(R.drawable.user);
				picassoProfBuild.error(R.drawable.user);
				picassoProfBuild.into(profileImage);
			} // end if else for user object avatar
		}
	}
    // method'll populate user information in all editable fields
	@SuppressLint("SetTextI18n")
    private void populateFields() {
		// The name fields treat "null" as empty, while the other fields treat "(null)" as empty;
		// plain null is empty for all of them.
		String houseNumber = user.houseNumber;
		String suffix       = user.suffix;
		String street       = user.street;
        String phone        = user.phone;
        String fname        = user.getFirstName();
		String lname        = user.getLastName();
        String genderStatus = user.getGender();
		String city         = user.city;
		String postCode     = user.postCode;
		String dob          = user.dob;


		if (fname != null && !fname.equalsIgnoreCase("null")) {
			firstNameInput.setText(fname);
		} else {
			firstNameInput.setText("");
			fname="";
		}

		if (lname != null && !lname.equalsIgnoreCase("null")) {
			lastNameInput.setText(lname);
		} else {
			lastNameInput.setText("");
			lname="";
		}
		// The blanked name values are used, so a missing name gives an empty part and not the text
		// "null".
		headerNameText.setText(fname + "  " + lname);

		if (houseNumber != null && !houseNumber.equalsIgnoreCase("(null)")) {
			houseNumberInput.setText(houseNumber);
		}else {
			houseNumberInput.setText("");
		}
		if (suffix != null && !suffix.equalsIgnoreCase("(null)")) {
			extraInput.setText(suffix);
		}else {
			extraInput.setText("");
		}
		if (street != null && !street.equalsIgnoreCase("(null)")) {
			streetInput.setText(street);
		}else {
			streetInput.setText("");
		}

		if (postCode != null && !postCode.equalsIgnoreCase("(null)")) {
			postCodeInput.setText(postCode);
		}else {
			postCodeInput.setText("");
		}

		if (city != null && !city.equalsIgnoreCase("(null)")) {
			cityInput.setText(city);
		}else {
			cityInput.setText("");
		}

		if (dob != null && !dob.equalsIgnoreCase("(null)")) {
			dobView.setText(dob);
		}else {
			dobView.setText("");
		}

		if (phone != null && !phone.equalsIgnoreCase("(null)")) {
			phoneInput.setText(phone);
		} else {
			phoneInput.setText("");
		}

		// "Male" in any letter case checks the male button, and any other value checks the female
		// button. A missing gender defaults to male.
		if (genderStatus != null && !genderStatus.equalsIgnoreCase("(null)")) {
			if (genderStatus.equalsIgnoreCase("Male")) {
				maleButton.setChecked(true);
			} else {
				femaleButton.setChecked(true);

			}
		}else {
			maleButton.setChecked(true);
		}

		ApiResponseParser apiResponseParser = new ApiResponseParser(getActivity());
		// This setChecked comes after setListeners, but the isPressed check keeps it from starting
		// authentication.
		touchIdSwitch.setChecked(apiResponseParser.isTouchIdEnabled());
	}

	/**
	 * Called on success; applyTouchIdPreference decides whether to keep and save the requested
	 * state.
	 */
	@Override
	public void onFingerprintEnabled() {
		applyTouchIdPreference();
	}

	@Override
	public void onPermissionDenied() {
		// FacebookSdk's application context is used for the toast, so it does not need this
		// fragment to be attached.
		Toast.makeText(FacebookSdk.getApplicationContext(),
				"Permission is not granted by user", Toast.LENGTH_LONG).show();
		resetTouchIdSwitch();
	}

	@Override
	public void onAuthFailed() {
		resetTouchIdSwitch();
	}

	@Override
	public void onAuthError() {
		resetTouchIdSwitch();
	}

	@Override
	public void onAuthCancelled() {
		resetTouchIdSwitch();
	}

	@Override
	public void onAuthErrorCode(int errMsgId, CharSequence errString) {

	}

	@Override
	public void onAuthHelp(int helpMsgId, CharSequence helpString) {
		// A help message also puts the switch back, like the failure callbacks.
		resetTouchIdSwitch();
	}

	@Override
	public void onAuthMessage(String message) {
		Toast.makeText(FacebookSdk.getApplicationContext(),
				message, Toast.LENGTH_LONG).show();
		resetTouchIdSwitch();
	}

	@Override
	public void onFingerprintNotEnrolled() {
		Toast.makeText(FacebookSdk.getApplicationContext(),
				"Touch ID/ Face ID doesn't exist. Please enable now.", Toast.LENGTH_LONG).show();
		resetTouchIdSwitch();
	}

	@Override
	public void onAuthDismissed() {
		resetTouchIdSwitch();
	}

	/**
	 * Callers index this array by position: collapsed left, collapsed right, then left and right
	 * drawer icons.
	 */
	public ImageView[] getDrawerIcons() {
		return new ImageView[]{leftCollapseIcon,rightCollapseIcon,leftDrawerIcon,rightDrawerIcon};
	}

	/**
	 * The host must implement ViewCallbacks; if it does not, the cast failure is thrown again with
	 * the context in its message.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			callbacks = (ViewCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * The order matters: views bound first, then session before user, then listeners, image and
	 * fields, which all read those fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_user_profile,
				container, false);
		bindViews(view);
		session = AppDatabase.getInstance(getActivity()
				.getApplicationContext());
		user = session.getUserData();
		setListeners();
		loadProfileImage(user);
		registerScrollListener();
		populateFields();
		if(callbacks != null){
			callbacks.onShow();
		}
		return view;
	}

	/**
	 * Reads the shown text as dd-MM-yyyy. Unparsable text falls back to today, and so does empty
	 * text. For example, "05-03-1990" gives day 5, month 2 and year 1990, since Calendar months
	 * count from zero. The picker writes back into dobView.
	 */
	public void showDatePicker(View v) throws ParseException {
		String dateStr = dobView.getText().toString();
		if (!dobView.getText().toString().equals("")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			try {
				selectedDate = dateFormat.parse(dateStr);
			} catch (java.text.ParseException e) {
				e.printStackTrace();
				selectedDate = new Date();
			}

			Calendar date = Calendar.getInstance();
			date.setTime(selectedDate);
			selectedDay = date.get(Calendar.DAY_OF_MONTH);
			selectedMonth = date.get(Calendar.MONTH);
			selectedYear = date.get(Calendar.YEAR);

			DatePickerFragment dfrag = new DatePickerFragment(dobView, selectedDay,
					selectedMonth, selectedYear);
			dfrag.show(getActivity().getSupportFragmentManager(), "datePicker");

		} else {
			Calendar now = Calendar.getInstance();
			selectedYear = now.get(Calendar.YEAR);
			selectedMonth = now.get(Calendar.MONTH);
			selectedDay = now.get(Calendar.DAY_OF_MONTH);

			DatePickerFragment dfrag = new DatePickerFragment(dobView, selectedDay,
					selectedMonth, selectedYear);
			dfrag.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
	}


	/**
	 * Submit runs the validation. A date tap hides the keyboard and opens the picker only while
	 * the user's dobSet is 0, so a saved date of birth cannot be changed here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_fragment_update_user_profile_submit:
				validateAndSubmit();
				return;
			case R.id.txt_fragment_update_user_profile_dob:
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if(user.getDobSet()==0){
					showDatePicker(dobView);
				}
				return;
		}
	}

	/**
	 * Opens the picker whenever the watched view gains focus, without the dobSet check that
	 * onClick applies.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showDatePicker(dobView);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The ratio is the share of the scroll range used up. With a range of 300, an offset of -300
	 * gives 1.0 and shows the header, and -150 gives 0.5 and hides it. A zero range with zero
	 * offset gives NaN, which matches neither branch.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
		int maxScroll = appBarLayout.getTotalScrollRange();
		float percentage = (float) Math.abs(offset) / (float) maxScroll;
		if (percentage == 1f && collapsed){
			headerView.setVisibility(View.VISIBLE);
			collapsed = !collapsed;
		}
		else if(percentage < 1f && !collapsed){
			headerView.setVisibility(View.GONE);
			collapsed = !collapsed;
		}
	}


	/**
	 * Pairs with the onShow call in onCreateView, so the host can undo what it did for this
	 * screen.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if(callbacks != null){
			callbacks.onHide();
		}
	}
}

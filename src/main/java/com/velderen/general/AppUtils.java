/*
 * Static helpers used across the app: lenient JSON readers that turn missing or malformed values
 * into 0, "" or null, input validators, date and age arithmetic, re-ordering of deal and store
 * lists by cashback, rating, title or date, placeholder filling from the signed-in user, and
 * builders for dialogs, a snackbar and margin-scaled views. Many helpers read global state from
 * AppConfig (currentUser, userId, widthScale, heightScale, baseUrl), and
 * CountryCodes.countryCodes[0] selects the market used for money and price formatting.
 * showAlertDialog and showDialog share the static dialog field: showDialog replaces it, which
 * changes the branch showAlertDialog takes. Many methods catch exceptions and return a fallback
 * value instead of throwing.
 */
package com.velderen.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.velderen.customComponents.ItemList;
import com.velderen.flavour_general.CountryCodes;
import com.google.android.material.snackbar.Snackbar;
import com.onesignal.OneSignal;

import app.analytics.EventLogger;
import app.db.AppDatabase;
import app.model.DescendingByDateComparator;
import app.model.StoreDetail2;
import app.model.StoreDetails;
import app.model.UserProfile;
import app.offers.deals.Deal;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils{
	private static final Pattern NUMBER_PATTERN = Pattern.compile("^[0-9]*([\\.,][0-9]+)?$");
	
	/**
	 * Reads the value through getString and then parses it, so both a JSON number and numeric text
	 * work; a missing key, non-numeric text or a null object all give 0, which callers cannot tell
	 * apart from a real zero.
	 */
	public static double getDouble(JSONObject object, String key) {
		try {
			return Double.parseDouble(object.getString(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * If the lookup throws, for example for an id that names no drawable, the launcher icon is
	 * returned instead, so callers get a placeholder image rather than an exception.
	 */
	public static Drawable getDrawable(Context context, int resId) {
		try {
			return ResourcesCompat.getDrawable(context.getResources(), resId, null);

		}catch (Exception e){
			return ResourcesCompat.getDrawable(context.getResources(),R.drawable.ic_launcher,null);
		}
	}

	/**
	 * Same lenient parse as getDouble but to float; any failure gives 0.
	 */
	public static float getFloat(JSONObject object, String key) {
		try {
			return Float.parseFloat(object.getString(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Only the first element of the array is checked for the key. An empty array, a missing array
	 * key or a first element that is not an object all throw JSONException, which is logged and
	 * reported as false.
	 */
	public static boolean hasNestedKey(JSONObject json, String arrayKey, String key) {
		try {
			JSONArray links = json.getJSONArray(arrayKey);
			return (links.getJSONObject(0).has(key));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Integer.parseInt is applied to the string form, so "3.5", "3.0" or a value beyond int range
	 * all give 0, just like a missing key.
	 */
	public static int getInt(JSONObject object, String key) {
		try {
			return Integer.parseInt(object.getString(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns null instead of throwing, so callers must check the result before iterating.
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		try {
			return json.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An index out of range or an element that is not an object gives null.
	 */
	public static JSONObject getJsonObjectAt(JSONArray json, int index) {
		try {
			return json.getJSONObject(index);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A missing key or a null object gives "", so callers can chain string operations on the
	 * result without a null check.
	 */
	public static String getSafeString(JSONObject object, String key) {
		String val;
		try {
			val = object.getString(key);
		} catch (Exception e) {
			return "";
		}

		return val == null ? "" : val;
	}

	public static String getStringWithAppName(Context context, int id) {
		String s = "";

		if (context != null) {
			s = context.getResources().getString(id);
			if (s.contains("[@string/app_name]")) {
				s = s.replace("[@string/app_name]", getStringWithAppName(context, R.string.app_name));
			}
		}
		return s;
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		// Below Android M permissions are granted at install time, so true is returned there
		// without checking. A null context, a null array or an empty list of permissions also
		// gives true; otherwise the first permission that is not granted gives false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Accepts only length 8 or 11, with the first six characters letters and the rest letters or
	 * digits; "ABCDEF12" passes, while "ABCDE123" fails at index 5. Character.isLetter also
	 * accepts letters outside ASCII.
	 */
	public static boolean isValidCode(String code) {
		if (code == null) return false;
		if (code.length() != 8 && code.length() != 11) return false;

		for (int i = 0; i < 6; i++) {
			if (!Character.isLetter(code.charAt(i))) return false;
		}

		for (int i = 6; i < code.length(); i++) {
			char ch = code.charAt(i);
			if (!Character.isLetter(ch) && !Character.isDigit(ch)) return false;
		}

		return true;
	}
	
	/**
	 * Checks a given day against a window whose edges are offsets from now, for example minYear
	 * -100 and maxYear -18 for "between 100 and 18 years ago". The month is a zero-based Calendar
	 * month. The min and max calendars start from the current time, and only the listed fields are
	 * reset.
	 */
	public static int compareDateRange(int maxYear, int maxMonth, int maxDay, int minYear, int minMonth, int minDay, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		date.set(Calendar.YEAR, year);
		date.set(Calendar.MONTH, month);
		date.set(Calendar.DAY_OF_MONTH, day);
		date.set(Calendar.HOUR, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		
		Calendar cMin = Calendar.getInstance();
		cMin.add(Calendar.YEAR, minYear);
		cMin.add(Calendar.MONTH, minMonth);
		cMin.add(Calendar.DAY_OF_MONTH, minDay);
		cMin.set(Calendar.HOUR, 0);
		cMin.set(Calendar.MINUTE, 0);
		cMin.set(Calendar.SECOND, 0);
		cMin.set(Calendar.MILLISECOND, 0);
		
		Calendar cMax = Calendar.getInstance();
		cMax.add(Calendar.YEAR, maxYear);
		cMax.add(Calendar.MONTH, maxMonth);
		cMax.add(Calendar.DAY_OF_MONTH, maxDay);
		cMax.set(Calendar.HOUR, 0);
		cMax.set(Calendar.MINUTE, 0);
		cMax.set(Calendar.SECOND, 0);
		cMax.set(Calendar.MILLISECOND, 0);

		// The order of the checks picks the result: strictly inside the window gives 0; otherwise,
		// if the date is before the max it must lie at or before the min and gives -1; if it is
		// after the min it must lie at or past the max and gives 1. With the window -100 to -18
		// years, a date 30 years back gives 0, a date 120 years back gives -1 and a date 10 years
		// back gives 1.
		if (date.after(cMin) && date.before(cMax)) {
			return 0;
		} else if (date.before(cMax)) {
			return -1;
		} else if (date.after(cMin)) {
			return 1;
		} else {
			return 0;
		}		
	}
	
	/**
	 * An empty string gives true. Any character that is neither a letter nor a plain space, such
	 * as a digit, hyphen or tab, gives false. A null argument throws NullPointerException.
	 */
	public static boolean isLettersOrSpaces(String s){
		for(int i = 0; i < s.length(); i++){
			if (Character.isLetter(s.charAt(i)) || s.charAt(i) == ' '){
				
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Only type 3 can be reported as expired, and only for a signed-in user whose
	 * threeMonthsAllowed flag is not 1. For that user, dateCreated is split on "-" and read as
	 * day, month, year, moved three months ahead and compared with now; a missing or malformed
	 * date throws out of this method.
	 */
	public static boolean isSubscriptionExpired(int subscriptionType) {
		if (AppConfig.currentUser != null && subscriptionType == 3) {
			if (AppConfig.currentUser.threeMonthsAllowed == 1) return false;

			String dateStr = AppConfig.currentUser.dateCreated;
			String[] tokens = dateStr.split("-");
			Calendar today = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			c.set(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[1]), Integer.parseInt(tokens[0]));
			c.add(Calendar.MONTH, 3);
			if (today.after(c)){
				return true;
			}
		}

		return false;
	}

	public static boolean isSupportedLocale(String locale) {
		// Only the first two characters take part in the match, so "de_DE" is checked as "de". A
		// string shorter than two characters throws StringIndexOutOfBoundsException. The
		// comparison is case-sensitive.
		String fixedLocale = locale.substring(0, 2);

		for (int i = 0; i < CountryCodes.countryCodes.length; i++) {
			if (CountryCodes.countryCodes[i].equals(fixedLocale)) {
				return true;
			}		
		}
		
		return false;
	}
	
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			// The whole sequence must match Android's EMAIL_ADDRESS pattern; matches() rejects an
			// address that is surrounded by other text.
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	
	/**
	 * A value passes when it is non-empty, holds only digits, "." and ",", does not start or end
	 * with a separator (and is then at least 3 characters long), and contains at least one digit
	 * from 1 to 9. So "1,5" and "0.5" pass, while ".5", "5," and "0,0" do not. A null argument
	 * throws inside the try block and gives false.
	 */
	public static boolean isDecimalNumber(String pString) {
		try {
			if (pString.equals("")) {
				return false;
			}
			
			if (pString.contains(",") || pString.contains(".")) {
				if (pString.length() < 3) {
					return false;
				}
				if (pString.charAt(0) == ',' || pString.charAt(0) == '.' || pString.charAt(pString.length() - 1) == ',' || pString.charAt(pString.length() - 1) == '.') {
					return false;
				}
			}

			if (!Pattern.compile("[0-9\\.,]*").matcher(pString).matches()) {
				return false;
			}
			
			for (int i = 1; i < 10; i++) {
				if (pString.contains("" + i)) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		
		return false;
	}

	/**
	 * Reflects on a static field declared on that exact class, not on a superclass. A missing or
	 * inaccessible field gives false, but a field whose value is not a Boolean throws
	 * ClassCastException out of the method, and a null value throws NullPointerException when it
	 * is unboxed.
	 */
	public static boolean getStaticBooleanFieldOrFalse(Class aClass, String name) {
		try {
			Field f = aClass.getDeclaredField(name);
			return (Boolean) f.get(null);
		} catch (NoSuchFieldException e) {
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Mirrors getStaticBooleanFieldOrFalse, but a missing or inaccessible field gives true.
	 */
	public static boolean getStaticBooleanFieldOrTrue(Class aClass, String name) {
		try {
			Field f = aClass.getDeclaredField(name);
			return (Boolean) f.get(null);
		} catch (NoSuchFieldException e) {
			return true;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Tries an object first and then an array, so only those two JSON forms count; a bare number
	 * or quoted string such as "5" gives false.
	 */
	public static boolean isJson(String Json) {
		try{
			final JSONObject obj = new JSONObject(Json);
			return true;

		}catch(final JSONException e){
			try {
				final JSONArray obj2 = new JSONArray(Json);

				return true;
			}catch (final JSONException e2){
				return false;
			}
		}
	}
	
	/**
	 * Returns the digest as lowercase hex, 32 characters long. The input bytes come from the
	 * platform default charset, which is UTF-8 on Android. If MD5 is unavailable the result is "".
	 */
	public final static String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255, and the loop below pads
				// single hex digits, so a byte 0x0a becomes "0a" and every byte adds exactly two
				// characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void showSnackbar(final Context context, View v, String message, final int duration) {
		// A duration of 0 is Snackbar.LENGTH_LONG. The action button opens the system Wi-Fi
		// settings, so this snackbar suits connectivity messages.
		final Snackbar s = Snackbar.make(v, message, 0);

		s.setAction(getStringWithAppName(context, R.string.action_settings), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});

		s.setActionTextColor(Color.WHITE);
		View sbView = s.getView();
		sbView.setBackgroundColor(getColor(context, R.color.colorPrimary));

		// snackbar_text is the id the material library gives the message view inside the snackbar
		// layout; the cast assumes that layout is in use.
		TextView snackbarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
		TextView snackbarActionTextView = (TextView) sbView.findViewById(R.id.snackbar_action);
		snackbarTextView.setTextSize(18);
		s.show();
	}
	
	/**
	 * Computes a SHA-1 digest of each signing certificate and Base64-encodes it with flag 0
	 * (DEFAULT), which adds a trailing newline. With several signatures only the last hash is
	 * returned. Any failure is logged and gives null.
	 */
	public static String getKeyHash(Activity activity){
		String keyhashB64 = null;
		try {
			String packageName = activity.getApplicationContext().getPackageName();
			PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", activity.getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyhashB64 = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", keyhashB64);
            }
		} catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
		}
		catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
            Log.e("Exception", e.toString());
		}
		
		return keyhashB64;
	}
	
	/**
	 * Prints the stack trace and does not rethrow, so the caller continues normally.
	 */
	public static void logException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * The context must be an Activity: any other context makes the cast throw, which is caught and
	 * gives null. A descriptor that cannot be opened also gives null.
	 */
	public static Bitmap decodeBitmapFromUri(Uri uri, Context context) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory rounds inSampleSize down to a power of two, so 5 decodes at one quarter of
		// the width and height, which keeps memory low for large camera images.
		options.inSampleSize = 5;

		AssetFileDescriptor fileDescriptor;
		try {
			fileDescriptor = ((Activity) context).getContentResolver().openAssetFileDescriptor(uri, "r");
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}

		if (fileDescriptor != null) {
			try {
				bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
				fileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Shared across calls: dialog is the one showDialog last created, and showAlertDialog reuses
	 * it when it is set.
	 */
	private static AlertDialog.Builder dialogBuilder = null;
	private static AlertDialog dialog = null;

	/**
	 * When a shared dialog exists its message is replaced and it is shown again; otherwise a new
	 * non-cancelable dialog with a single OK button is built. Exceptions, including a context that
	 * is not an Activity, give null.
	 */
	public static AlertDialog showAlertDialog(Context context, String message) {
		try {
			if (dialog == null) {
				if (context != null) {
					dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setTitle(getStringWithAppName(context, R.string.app_name));
					dialogBuilder.setMessage(message);
					dialogBuilder.setCancelable(false);
					dialogBuilder.setIcon(R.drawable.ic_launcher);
					dialogBuilder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
						}
					});

					AlertDialog al = dialogBuilder.create();
					// Showing a dialog on an activity that is finishing throws a window-token
					// error, so the show call is skipped in that case.
					if (!al.isShowing() && !((Activity) context).isFinishing()) {
						al.show();
					}
				}
			} else {
				// Updating the message on the existing dialog means repeated calls reuse one
				// window instead of stacking dialogs.
				dialog.setMessage(message);
				if (!dialog.isShowing() && context != null) {
					if (Build.VERSION.SDK_INT >= 4.4) {
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
					} else {
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
				}

				if (!((Activity) context).isFinishing()) {
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return dialog;
	}

	/**
	 * Margins are design units scaled by AppConfig.widthScale horizontally and heightScale
	 * vertically and truncated toward zero; for example leftMargin 20 with widthScale 1.5 becomes
	 * 30. Width and height are used as given. A background or color of 0 means none, and a
	 * non-zero color is applied after the drawable and replaces it.
	 */
	public static RelativeLayout createRelativeLayout(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int background,
													  int backgroundColor) {
		RelativeLayout layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

		layoutParams.leftMargin = (int) (leftMargin * AppConfig.widthScale);
		layoutParams.topMargin = (int) (topMargin * AppConfig.heightScale);
		layoutParams.rightMargin = (int) (rightMargin * AppConfig.widthScale);
		layoutParams.bottomMargin = (int) (bottomMargin * AppConfig.heightScale);

		layout.setLayoutParams(layoutParams);

		if (background != 0) {
			layout.setBackgroundDrawable(activity.getResources().getDrawable(background));
		}

		if (backgroundColor != 0) {
			layout.setBackgroundColor(backgroundColor);
		}

		return layout;
	}

	/**
	 * With at least one callback, only the buttons whose callback is non-null appear; with
	 * neither, a single OK button just closes the dialog. Because the dialog is not cancelable,
	 * the user must press a button to leave it. It never touches the shared dialog field.
	 */
	public static AlertDialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener positiveCallback, DialogInterface.OnClickListener negativeCallback) {
		AlertDialog alDialog = null;

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getStringWithAppName(context, R.string.app_name));
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(message);
			builder.setCancelable(false);

			if (positiveCallback != null || negativeCallback != null) {
				if (positiveCallback != null) {
					builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), positiveCallback);
				}


				if (negativeCallback != null) {
					builder.setNegativeButton(getStringWithAppName(context, R.string.CANCEL_STRING), negativeCallback);
				}
			} else {
				builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			}

			alDialog = builder.create();
			if (!((Activity) context).isFinishing()) {
				alDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return alDialog;
	}

	/**
	 * Fills both share markers. A null first or last name appears as "null" through string
	 * concatenation, and a null user throws NullPointerException.
	 */
	public static String replaceShareTemplate(String body, String link, UserProfile user) {
		String replacedBody = "";
		replacedBody = body.replace("%LINK_REPLACE%", link);
		replacedBody = replacedBody.replace("%NAME_REPLACE%", user.getFirstName() + " " + user.getLastName());

		return replacedBody;
	}

	/**
	 * Every call ends with a fresh dialog stored in the shared field. An existing one is dismissed
	 * first, so at most one dialog made here is on screen. A null context or any exception gives
	 * null; when the activity is finishing, the new dialog is stored and returned but not shown.
	 */
	public static AlertDialog showDialog(Context context, String message) {
		if (context != null) {
			try {
				if (dialog == null) {
					if (context != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(getStringWithAppName(context, R.string.app_name));
						builder.setMessage(message);
						builder.setCancelable(false);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

						dialog = builder.create();
						if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
							dialog.show();
						}
						return dialog;
					}
					return null;
				}

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				if (context != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(getStringWithAppName(context, R.string.app_name));
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					dialog = builder.create();
					if (!((Activity) context).isFinishing())
						dialog.show();
				}

				return dialog;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	/**
	 * Without a signed-in user, and for any null profile field, the marker is replaced with "" so
	 * no placeholder text reaches the screen. A null text throws NullPointerException.
	 */
	public static String replaceUserPlaceholders(String text) {
		String firstname = "";
		String lastname = "";
		String email = "";

		UserProfile u = AppConfig.currentUser;
		if (u != null) {
			firstname = u.getFirstName() != null ? AppConfig.currentUser.getFirstName() : "";
			lastname = AppConfig.currentUser.getLastName() != null ? AppConfig.currentUser.getLastName() : "";
			email = AppConfig.currentUser.getEmail() != null ? AppConfig.currentUser.getEmail() : "";
		}

		String s = "";
		s = text.replace("%FIRST_NAME%", firstname);
		s = s.replace("%LAST_NAME%", lastname);
		s = s.replace("%EMAIL%", email);

		return s;
	}

	/**
	 * Renders the HTML as styled text with no title or buttons. The dialog is cancelable, so back
	 * or a tap outside is the only way to close it.
	 */
	public static AlertDialog showHtmlDialog(Context context, String html) {
		AlertDialog alDialog = null;

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(Html.fromHtml(html));
			builder.setCancelable(true);

			alDialog = builder.create();
			if (!((Activity) context).isFinishing()) {
				alDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return alDialog;
	}
	
	/**
	 * Keeps the aspect ratio: a 400x300 bitmap scaled to height 150 gets scale 0.5 and width 200.
	 * The width is truncated, so a very thin result or a height of 0 gives width 0, which
	 * createScaledBitmap rejects with IllegalArgumentException.
	 */
	public static Bitmap scaleBitmapToHeight(Bitmap bitmap, int height) {
		float initialWidth = bitmap.getWidth();
		float initialHeight = bitmap.getHeight();
		float scale = ((float) height) / initialHeight;
		int newWidth = (int) (scale * initialWidth);
		
		return Bitmap.createScaledBitmap(bitmap, newWidth, height, false);
	}
	
	/**
	 * Puts the localized select-option prompt first so it becomes index 0 of a spinner, then one
	 * entry per line; options "A\nB" give [prompt, A, B]. split drops trailing empty strings, so a
	 * final newline adds no blank entry.
	 */
	public static ArrayList<String> buildOptionList(Context context, String options) {
		ArrayList<String> list = new ArrayList<String>();
		String options2 = getStringWithAppName(context, R.string.SELECT_OPTION_TEXTFIELD_STRIG) + "\n";
		options2 = options2 + options;
		String tokens[] = options2.split("\\n");

		for (int i = 0; i < tokens.length; i++) {
			list.add(tokens[i]);
		}

		return list;
	}

	/**
	 * Builds audience tags for the push-messaging library from the user's profile and how recently
	 * they last purchased. Dates are compared at day precision in yyyy-MM-dd form.
	 */
	public static void sendUserSegment(int userid, String gender, String Age, String zip, int userGroup, String lastPurchaseDate) {
		String today;
		String threeMonthsAgo;
		String sevenDaysAgo = "0000-00-00";

		// today, sevenDaysAgo and threeMonthsAgo end up holding today, 90 days back and 180 days
		// back. A formatting failure sets all three to the all-zero date string.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			today = format.format(c.getTime());
			sevenDaysAgo = "0000-00-00";
			c.add(Calendar.DAY_OF_MONTH, -90);
			sevenDaysAgo = format.format(c.getTime());

			Calendar s = Calendar.getInstance();
			s.add(Calendar.DAY_OF_MONTH, -180);
			threeMonthsAgo = format.format(s.getTime());
		} catch (Exception e) {
			today = "0000-00-00";
			sevenDaysAgo = "0000-00-00";
			threeMonthsAgo = "0000-00-00";
			e.printStackTrace();
		}

		// An absent date and the literal text "null" are both treated as no purchase, which leaves
		// segment 0.
		if (lastPurchaseDate == null)
			lastPurchaseDate = "";

		//set segment
		int segment = 0;

		if (!lastPurchaseDate.equals("") && !lastPurchaseDate.equalsIgnoreCase("null")) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				// All bounds are exclusive. A purchase 30 days ago falls between 90 days back and
				// today and gives segment 1; one dated today is not before today and sets nothing
				// here. Each block runs its own parse, so a later block can overwrite an earlier
				// segment.
				if (f.parse(lastPurchaseDate).before(f.parse(today)) && f.parse(lastPurchaseDate).after(f.parse(sevenDaysAgo)))
					segment = 1;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				// A purchase 120 days ago lies between the 180-day and 90-day bounds and gives
				// segment 2.
				if (f.parse(lastPurchaseDate).before(f.parse(sevenDaysAgo)) && f.parse(lastPurchaseDate).after(f.parse(threeMonthsAgo)))
					segment = 2;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				if (f.parse(lastPurchaseDate).before(f.parse(threeMonthsAgo)) && lastPurchaseDate.equalsIgnoreCase("0000-00-00"))
					segment = 3;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int age = 0;
		// The birth date is read as day-month-year split on "-". Parse errors here, and the
		// IllegalArgumentException getAge throws for a future date, are not caught and leave the
		// method before any tag is sent.
		if (Age != null && !Age.equals("") && !Age.equalsIgnoreCase("null")) {

			String DOB[] = Age.split("-");
			int dd = Integer.parseInt(DOB[0]);
			int mm = Integer.parseInt(DOB[1]);
			int yy = Integer.parseInt(DOB[2]);

			age = getAge(yy, mm, dd);
		}

		try {
			JSONObject userAtributes = new JSONObject();
			userAtributes.put("userID", userid);
			userAtributes.put("Gender", gender);
			userAtributes.put("Age", age);
			userAtributes.put("PostCode", zip);
			userAtributes.put("GroupId", userGroup);
			userAtributes.put("TransactionGroup", segment);

			// Sends all six attributes in one call as tags on the push-messaging user; any failure
			// is only logged.
			OneSignal.sendTags(userAtributes);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first case-insensitive match, or list.size() when nothing matches; for ["a","b"]
	 * and "c" the result is 2. An empty query returns 0 without searching, which looks the same as
	 * a match at index 0.
	 */
	public static int indexOfIgnoreCase(String f, ArrayList<String> list) {
		int index = 0;
		if (!f.equalsIgnoreCase("")) {
			for (String s : list) {
				if (s.equalsIgnoreCase(f)) {
					return index;
				}
				index++;
			}
		}
		return index;
	}

	/**
	 * Works on the result of items.clone(). Titles are upper-cased and sorted in UTF-16 order,
	 * then each sorted title pulls the entries with a matching title, compared without case, out
	 * of the clone and into the result.
	 */
	@SuppressLint("DefaultLocale")
	public static ItemList<Deal> sortByName(ItemList<Deal> items) {
		ItemList<Deal> sorted = new ItemList<Deal>();
		ItemList<Deal> s = (ItemList<Deal>) items.clone();

		String[] array = new String[s.size()];
		for (int i = 0; i < s.size(); i++) {
			array[i] = s.get(i).title6.toUpperCase();
		}

		Arrays.sort(array);

		for (int i = 0; i < array.length; i++) {
			for (int k = 0; k < s.size(); k++) {
				if (array[i].equalsIgnoreCase(s.get(k).title6)) {
					sorted.add(s.remove(k));
				}
			}
		}

		return (ItemList<Deal>) sorted.clone();

	}

	/**
	 * Needs a focused view: getCurrentFocus() returning null makes the call throw
	 * NullPointerException.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Orders stores as currency cashback from high to low, then percent cashback from high to low,
	 * then every remaining item in its original order. It works directly on the passed list:
	 * matched entries are removed from items, so callers should not reuse that list afterwards.
	 */
	public static ItemList<StoreDetail2> sortCurrencyThenPercent(ItemList<StoreDetail2> items) {
		ArrayList<Float> sorted = new ArrayList<Float>();
		ArrayList<Float> sorted2 = new ArrayList<Float>();
		ItemList<StoreDetail2> tempList = new ItemList<StoreDetail2>();
		ItemList<StoreDetail2> tempList2 = new ItemList<StoreDetail2>();
		ItemList<StoreDetail2> result = new ItemList<StoreDetail2>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).cashbackType.equalsIgnoreCase("currency")) {
				sorted.add(items.get(i).cashBack);
			} else if (items.get(i).cashbackType.equalsIgnoreCase("percent")) {
				sorted2.add(items.get(i).cashBack);
			}
		}

		// Sorting the bare values in reverse order and then picking items whose boxed cashBack
		// equals each value gives a descending order without a comparator on the item type.
		Comparator<Float> comparator = Collections.reverseOrder();
		Collections.sort(sorted, comparator);
		Collections.sort(sorted2, comparator);

		for (int i = 0; i < sorted.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).cashbackType.equalsIgnoreCase("currency")) {
					if (sorted.get(i).equals(items.get(j).cashBack)) {
						tempList.add(items.remove(j));
					}
				}
			}
		}

		for (int i = 0; i < sorted2.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).cashbackType.equalsIgnoreCase("percent")) {
					if (sorted2.get(i).equals(items.get(j).cashBack)) {
						tempList2.add(items.remove(j));
					}
				}
			}
		}

		result.addAll(tempList);
		result.addAll(tempList2);
		result.addAll(items);

		return result;
	}

	/**
	 * Returns the shared base URL as it is currently set in AppConfig.
	 */
	public static String getBaseUrl() {
		return AppConfig.baseUrl;
	}

	/**
	 * Same selection as sortCurrencyThenPercent, but percent entries come before currency entries.
	 * The passed list is also emptied of the matched entries.
	 */
	public static ItemList<StoreDetail2> sortPercentThenCurrency(ItemList<StoreDetail2> items) {
		ArrayList<Float> sorted = new ArrayList<Float>();
		ArrayList<Float> sorted2 = new ArrayList<Float>();
		ItemList<StoreDetail2> tempList = new ItemList<StoreDetail2>();
		ItemList<StoreDetail2> tempList2 = new ItemList<StoreDetail2>();
		ItemList<StoreDetail2> result = new ItemList<StoreDetail2>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).cashbackType.equalsIgnoreCase("currency")) {
				sorted.add(items.get(i).cashBack);
			} else if (items.get(i).cashbackType.equalsIgnoreCase("percent")) {
				sorted2.add(items.get(i).cashBack);
			}
		}

		Comparator<Float> comparator = Collections.reverseOrder();
		Collections.sort(sorted, comparator);
		Collections.sort(sorted2, comparator);

		for (int i = 0; i < sorted.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).cashbackType.equalsIgnoreCase("currency")) {
					if (sorted.get(i).equals(items.get(j).cashBack)) {
						tempList.add(items.remove(j));
					}
				}
			}
		}

		for (int i = 0; i < sorted2.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).cashbackType.equalsIgnoreCase("percent")) {
					if (sorted2.get(i).equals(items.get(j).cashBack)) {
						tempList2.add(items.remove(j));
					}
				}
			}
		}

		result.addAll(tempList2);
		result.addAll(tempList);
		result.addAll(items);

		return result;
	}

	/**
	 * Uses the same margin scaling as createRelativeLayout. Only a drawable background is applied
	 * here.
	 */
	public static ImageView createImageView(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int background, int backgroundColorId) {
		ImageView imageView = new ImageView(activity);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width, height);
		para.leftMargin = (int) (leftMargin * AppConfig.widthScale);
		para.topMargin = (int) (topMargin * AppConfig.heightScale);
		para.rightMargin = (int) (rightMargin * AppConfig.widthScale);
		para.bottomMargin = (int) (bottomMargin * AppConfig.heightScale);
		imageView.setLayoutParams(para);
		if (background != 0) {
			imageView.setBackgroundDrawable(activity.getResources().getDrawable(background));
		}
		return imageView;
	}

	/**
	 * Orders stores by rating2 from high to low using the same value-matching approach, removing
	 * each matched entry from the passed list.
	 */
	public static ItemList<StoreDetail2> sortByFloatFieldF(ItemList<StoreDetail2> items){
		ArrayList<Float> sorted = new ArrayList<Float>();
		ItemList<StoreDetail2> result = new ItemList<StoreDetail2>();

		for (int i = 0; i < items.size(); i++) {
			sorted.add(items.get(i).rating2);
		}

		Comparator<Float> comparator = Collections.reverseOrder();
		Collections.sort(sorted, comparator);

		for(int i = 0; i<sorted.size(); i++){
			for(int j = 0; j < items.size(); j++){
				if(sorted.get(i).equals(items.get(j).rating2))
					result.add(items.remove(j));
			}

		}

		return result;
	}

	/**
	 * Logs the event name through the EventLogger singleton. Any exception from the logger is
	 * printed and swallowed so tracking never breaks the caller.
	 */
	public static void trackEvent(String eventName, String value, int userId, String gender){
		gender.equalsIgnoreCase("female");

		try{

			EventLogger.getInstance().log(eventName);
		} catch (Exception ex){
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Orders deals by cashBack from high to low, working on items.clone() and returning a further
	 * clone of the result.
	 */
	public static ItemList<Deal> sortByFloatValue(ItemList<Deal> items){
		ItemList<Deal> sorted = new ItemList<Deal>();
		ItemList<Deal> s = (ItemList<Deal>) items.clone();

		Float[] array = new Float[s.size()];
		for (int i = 0; i < s.size(); i++) {
			array[i] = s.get(i).cashBack;
		}

		Arrays.sort(array, Collections.reverseOrder());

		for (int i = 0; i < array.length; i++) {
			for (int k = 0; k < s.size(); k++) {
				if (array[i].equals(s.get(k).cashBack)) {
					sorted.add(s.remove(k));
				}
			}
		}

		return (ItemList<Deal>) sorted.clone();
	}

	/**
	 * Same logging as trackEvent, but exceptions from the logger reach the caller.
	 */
	public static void trackEventAndThrow(String eventName, String value, int userId, String gender){
		gender.equalsIgnoreCase("female");

		EventLogger.getInstance().log(eventName);
	}



	/**
	 * Collections.sort is stable, so deals the comparator treats as equal keep their original
	 * relative order.
	 */
	public static ItemList<Deal> sortByComparator(ItemList<Deal> items){
		ItemList<Deal> sorted = (ItemList<Deal>) items.clone();

		DescendingByDateComparator descendingComparator = new DescendingByDateComparator();
		Collections.sort(sorted, descendingComparator);

		return sorted;
	}


	/**
	 * Reports whether the package manager can resolve the package name; NameNotFoundException
	 * means not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
    	PackageManager pm = context.getPackageManager();
    	boolean installed = false;
    	try {
    		pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
    		installed = true;
    	} catch (PackageManager.NameNotFoundException e) {
    		installed = false;
    	}
    	
    	return installed;
	}
	

	/**
	 * Uses cashbackType2 and cashBack2. The result holds percent entries first, then currency
	 * entries, each from high to low, then leftovers in their original order. Matched entries are
	 * removed from the passed list.
	 */
	public static ItemList<StoreDetails> sortCurrencyThenPercentK(ItemList<StoreDetails> items) {
		ArrayList<Float> sorted = new ArrayList<Float>();
		ArrayList<Float> sorted2 = new ArrayList<Float>();
		ItemList<StoreDetails> tempList = new ItemList<StoreDetails>();
		ItemList<StoreDetails> tempList2 = new ItemList<StoreDetails>();
		ItemList<StoreDetails> result = new ItemList<StoreDetails>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).cashbackType2.equalsIgnoreCase("currency")) {
				sorted.add(items.get(i).cashBack2);
			} else if (items.get(i).cashbackType2.equalsIgnoreCase("percent")) {
				sorted2.add(items.get(i).cashBack2);
			}
		}

		Comparator<Float> comparator = Collections.reverseOrder();
		Collections.sort(sorted, comparator);
		Collections.sort(sorted2, comparator);

		for (int i = 0; i < sorted.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).cashbackType2.equalsIgnoreCase("currency")) {
					if (sorted.get(i).equals(items.get(j).cashBack2)) {
						tempList.add(items.remove(j));
					}
				}
			}
		}

		for (int i = 0; i < sorted2.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).cashbackType2.equalsIgnoreCase("percent")) {
					if (sorted2.get(i).equals(items.get(j).cashBack2)) {
						tempList2.add(items.remove(j));
					}
				}
			}
		}

		result.addAll(tempList2);
		result.addAll(tempList);
		result.addAll(items);

		return result;
	}

	/**
	 * Returns the consumer friendly device name
	 */
	public static String getDeviceName() {
		// When the model already starts with the manufacturer, only the model is shown, so "maker
		// X1" stays "Maker X1" instead of "Maker maker X1"; a model "X1" gives "Maker X1".
		// startsWith is case-sensitive.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Upper-cases only the first character and leaves the rest untouched; null or empty input
	 * gives "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	
	/**
	 * Same margin scaling and background rules as createRelativeLayout, applied to a TextView.
	 */
	public static TextView createTextView(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int background,
			int backgroundColor) {
		TextView tv = new TextView(activity);
		RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(width, height);
		tvLp.leftMargin = (int) (leftMargin * AppConfig.widthScale);
		tvLp.topMargin = (int) (topMargin * AppConfig.heightScale);
		tvLp.rightMargin = (int) (rightMargin * AppConfig.widthScale);
		tvLp.bottomMargin = (int) (bottomMargin * AppConfig.heightScale);
		
		tv.setLayoutParams(tvLp);
		
		if (background != 0) {
			tv.setBackgroundDrawable(activity.getResources().getDrawable(background));
		}

		if (backgroundColor != 0) {
				tv.setBackgroundColor(backgroundColor);
		}

		return tv;
	}

	public static void noOp(String s) {
	}

	/**
	 * Returns true only when status is "Failure" and maintenance is "yes", both compared without
	 * case; in that case a dialog that closes the app is shown as well. Invalid JSON is logged and
	 * gives false.
	 */
	public static Boolean checkMaintenance(final Context context, String json) {
		Boolean maintenance = false;
		try {
			JSONObject mainObject = new JSONObject(json);
			String status = getSafeString(mainObject, "status");
			String message = "";

			if (mainObject.has("message"))
				message = getSafeString(mainObject, "message");

			if (status.equalsIgnoreCase("Failure")) {
				if (mainObject.has("maintenance") && getSafeString(mainObject, "maintenance").equalsIgnoreCase("yes")) {
					maintenance = true;
					showFinishDialog(context, message);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return maintenance;
	}

	/**
	 * Uses the currency format of language "de" with country CountryCodes.countryCodes[0], blanks
	 * the currency symbol and then removes plain spaces. Percent values always get two decimals
	 * plus "%", and other types get the given number of digits; with comma decimals and dot
	 * grouping, 1234.5 with digits 2 gives "1.234,50" and a percent of 7.5 gives "7,50%". Any
	 * exception, including a null dealType, gives "".
	 */
	public static String formatCurrency(Context context, String dealType, Float value, int digits) {
		String result = "";

		try {
			final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("de", CountryCodes.countryCodes[0]));
			if (dealType.equalsIgnoreCase("percent")) {
				nf.setMaximumFractionDigits(2);
				nf.setMinimumFractionDigits(2);
			} else {
				nf.setMaximumFractionDigits(digits);
				nf.setMinimumFractionDigits(digits);
			}

			final DecimalFormat df = (DecimalFormat) nf;
			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			symbols.setCurrencySymbol("");
			df.setDecimalFormatSymbols(symbols);


			if (dealType.equalsIgnoreCase("currency")) {
				Float val2 = value;
				val2 = val2 * 1.0F;
				result = nf.format(val2);
			} else if (dealType.equalsIgnoreCase("percent")) {
				result = nf.format(value);
				result += "%";
			} else {
				Float val2 = value;
				val2 = val2 * 1.0F;
				result = nf.format(val2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result.length() > 0) {
			// Removing spaces after the symbol has been blanked drops the gap that stood between
			// the number and the symbol.
			if (result.contains(" ")) {
				result = result.replace(" ", "");
			}
		}

		return result;
	}

	/**
	 * The dialog is not cancelable, so OK is the only way out; it calls finishAffinity, which
	 * closes this activity and the ones below it in the task. The context must be an Activity.
	 */
	private static void showFinishDialog(final Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(AppUtils.getStringWithAppName(context, R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((Activity) context).finishAffinity();
				dialog.cancel();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Fills a guide template from the stored user profile. It returns "" when guide or the stored
	 * user is null, and on an exception, such as a null street or city passed to replace, it
	 * returns the partly replaced guide.
	 */
	public static String replacePlaceholders(int guideID, String guide) {
		UserProfile user = AppDatabase.getInstance(HomeActivity.getInstance()).getUserData();
		String result = "";
		if (guide != null && user != null) {
			try {
				if (AppConfig.userId != 0) {
					// Some markers include the word before them ("Code OBPostCode", "Gender
					// OBG_mf"), so that word is replaced together with the value. String.replace
					// is case-sensitive, which keeps OBG_MF apart from OBG_mf.
					guide = guide.replace("OBFirstName", user.getFirstName() != null ? user.getFirstName() : "");
					guide = guide.replace("OBLastName", user.getLastName() != null ? user.getLastName() : "");
					guide = guide.replace("OBStreet", user.street);
					guide = guide.replace("Code OBPostCode", user.postCode);
					guide = guide.replace("OBCity", user.city);
					guide = guide.replace("OBPhone", user.phone);
					guide = guide.replace("OBEmail", user.getEmail() != null ? user.getEmail() : "");
					guide = guide.replace("OBBirth", user.dob);
					guide = guide.replace("yyyy_mm_dd_dash", toUsDate(user.dob));
					guide = guide.replace("dd_mm_yyyy_dash", toUnderscoreDate(user.dob));
					String gender = user.getGender() != null ? user.getGender() : "";
					if (gender.equalsIgnoreCase("")) {
						guide = guide.replace("Gender OBG_mf", "defualt");
						guide = guide.replace("OBG_MF", "defualt");
						guide = guide.replace("OBG_malefemale", "defualt");
						guide = guide.replace("OBG_MaleFemale", "defualt");
						guide = guide.replace("OBG_mv", "defualt");
						guide = guide.replace("OBG_MV", "defualt");
						guide = guide.replace("OBG_manvrouw", "defualt");
						guide = guide.replace("OBG_ManVrouw", "defualt");
					} else {
						// Only "male", ignoring case, maps to the male forms; any other non-empty
						// gender maps to the female forms.
						guide = guide.replace("Gender OBG_mf", gender.equalsIgnoreCase("male") ? "m" : "f");
						guide = guide.replace("OBG_MF", gender.equalsIgnoreCase("male") ? "M" : "F");
						guide = guide.replace("OBG_malefemale", gender.equalsIgnoreCase("male") ? "male " : "female  ");
						guide = guide.replace("OBG_MaleFemale", gender.equalsIgnoreCase("male") ? "Male " : "Female ");
						guide = guide.replace("OBG_mv", gender.equalsIgnoreCase("male") ? "m" : "v");
						guide = guide.replace("OBG_MV", gender.equalsIgnoreCase("male") ? "M" : "V");
						guide = guide.replace("OBG_manvrouw", gender.equalsIgnoreCase("male") ? "man" : "vrouw ");
						guide = guide.replace("OBG_ManVrouw", gender.equalsIgnoreCase("male") ? "Man" : "Vrouw ");
					}
				} else {
					guide = guide.replace("OBFirstName", "");
					guide = guide.replace("OBLastName", "");
					guide = guide.replace("OBStreet", "");
					guide = guide.replace("Code OBPostCode", "");
					guide = guide.replace("OBCity", "");
					guide = guide.replace("OBPhone", "");
					guide = guide.replace("OBEmail", "");
					guide = guide.replace("OBBirth", "");
					guide = guide.replace("yyyy_mm_dd_dash", "");
					guide = guide.replace("dd_mm_yyyy_dash", "");
					guide = guide.replace("Gender OBG_mf", "");
					guide = guide.replace("OBG_MF", "");
					guide = guide.replace("OBG_malefemale", "");
					guide = guide.replace("OBG_MaleFemale", "");
					guide = guide.replace("OBG_mv", "");
					guide = guide.replace("OBG_MV", "");
					guide = guide.replace("OBG_manvrouw", "");
					guide = guide.replace("OBG_ManVrouw", "");
				}

				if (AppConfig.userId != 0) {
					// "Guide" becomes user id, guide id and the fixed 115 twice, joined by dashes
					// with "and" at the end; user 42 with guide 7 gives "42-7-115-115and", and a
					// logged-out user gets "0" as the id.
					result = guide.replace("Guide", AppConfig.userId + "-" + guideID + "-" + 115 + "-" + 115 + "and");
				} else {
					result = guide.replace("Guide", "0" + "-" + guideID + "-" + 115 + "-" + 115 + "and");
				}

			} catch (Exception e) {
				e.printStackTrace();
				return guide;
			}
		}

		return result;
	}


	/**
	 * Swaps the first and last of three dash-separated parts, so "a-b-c" becomes "c-b-a" and the
	 * middle part stays put. Any other number of parts, or null input, gives "".
	 */
	public static String reverseDateParts(String date) {
		try {
			String[] tokens = date.split("-");
			if (tokens.length == 3) {
				date = tokens[2] + "-" + tokens[1] + "-" + tokens[0];
			} else {
				return "";
			}
		} catch (Exception ex) {
			return "";
		}
		return date;
	}

	/**
	 * Parses with the first pattern and formats with the second, both in the default locale. Input
	 * that cannot be parsed gives "".
	 */
	public static String toUsDate(String date) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-mm-yyyy");
		Date dateObj = null;

		try {
			dateObj = simpleFormat.parse(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		simpleFormat = new SimpleDateFormat("mm/dd/yyyy");

		return dateObj != null ? simpleFormat.format(dateObj) : "";
	}

	/**
	 * Same parse as toUsDate, formatted with underscores; input that cannot be parsed gives "".
	 */
	public static String toUnderscoreDate(String date) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-mm-yyyy");
		Date dateObj = null;

		try {
			dateObj = simpleFormat.parse(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		simpleFormat = new SimpleDateFormat("dd_mm_yyyy");

		return dateObj != null ? simpleFormat.format(dateObj) : "";
	}

	/**
	 * Same margin scaling and background rules as createRelativeLayout, applied to an EditText.
	 */
	public static EditText createEditText(Activity activity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height, int background, int backgroundColor) {
		EditText et = new EditText(activity);

		RelativeLayout.LayoutParams paraSpinner = new RelativeLayout.LayoutParams(width, height);
		paraSpinner.leftMargin = (int) (leftMargin * AppConfig.widthScale);
		paraSpinner.topMargin = (int) (topMargin * AppConfig.heightScale);
		paraSpinner.rightMargin = (int) (rightMargin * AppConfig.widthScale);
		paraSpinner.bottomMargin = (int) (bottomMargin * AppConfig.heightScale);

		et.setLayoutParams(paraSpinner);

		if (background != 0) {
			et.setBackgroundDrawable(activity.getResources().getDrawable(background));
		}

		if (backgroundColor != 0) {
			et.setBackgroundColor(backgroundColor);
		}

		return et;
	}

	/**
	 * Reads colorAccent through the application context. An unset attribute gives the default 0,
	 * and an exception gives -1, which is also the ARGB value of opaque white. recycle() returns
	 * the pooled TypedArray.
	 */
	public static int getAccentColor() {
		try {
			TypedValue typedValue = new TypedValue();
			TypedArray a = CBKApplication.appContext.obtainStyledAttributes(typedValue.data, new int[] {R.attr.colorAccent});
			int color = a.getColor(0, 0);

			a.recycle();
			return color;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Creates a new Typeface from the asset on every call; createFromAsset throws when the asset
	 * is missing. A null context gives null.
	 */
	public static Typeface getBoldTypeface(Context context) {
		if (context != null) {
			return Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
		} else {
			return null;
		}
	}

	public static Typeface getRegularTypeface(Context context) {
		if (context != null) {
			return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		} else {
			return null;
		}
	}

	/**
	 * For the GB market a price gets two decimals, for example 12.5 gives "12.50". Every other
	 * market gets three decimals with a comma, so 12.5 gives "12,500".
	 */
	public static String formatPrice(double price) {
		String priceStr = "";
		DecimalFormat df = new DecimalFormat("0.00");

		try {
			if (CountryCodes.countryCodes[0].equalsIgnoreCase("GB")) {
				priceStr = df.format(price);
			} else {
				df = new DecimalFormat("0.000");
				priceStr = df.format(price);
				priceStr = priceStr.replace('.', ',');
			}

		} catch (NumberFormatException n) {
		}

		return priceStr;
	}

	/**
	 * Builds the header from the username and the MD5 hex of the password joined by ":". NO_WRAP
	 * keeps the Base64 text on one line, which an HTTP header value requires.
	 */
	public static String basicAuthHeader(String keyUsername, String keyPassword) {
		String creds = keyUsername + ":" + md5(keyPassword);
		byte[] data = creds.getBytes();
		return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * indMonth is a zero-based Calendar month. The year difference drops by one when this year's
	 * birthday is still ahead: with today in month 5 on day 10 and a birthday in month 5 on day
	 * 11, one year is subtracted. A date in the future gives a negative age and throws
	 * IllegalArgumentException.
	 */
	public static int getAge(int indYear, int indMonth, int indDay) {
		GregorianCalendar cal = new GregorianCalendar();
		int y, m, d, a;

		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(indYear, indMonth, indDay);
		a = y - cal.get(Calendar.YEAR);
		if ((m < cal.get(Calendar.MONTH)) || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
			--a;
		}
		if (a < 0) {
			throw new IllegalArgumentException("Age < 0");
		}
		return a;
	}

	/**
	 * A missing resource or a null context falls back to the theme accent color, which can itself
	 * be 0 or -1 as getAccentColor describes.
	 */
	public static int getColor(Context context, int id) {
		try {
			return ContextCompat.getColor(context, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// default color
		return AppUtils.getAccentColor();
	}
}

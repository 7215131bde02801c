/*
 * Lets a signed-in user choose which mail lists to receive and set a window in which notifications
 * are blocked. onCreateView binds the views, then loadPreferences fetches the list of choices, and
 * its callback hands them to showPreferences. That method fetches the user profile, resets the
 * date fields, fills the ownerId and settings fields, and binds an EmailPreferenceAdapter marked
 * with the saved choices. Taps in the list footer arrive in onClick. The date fields open a
 * picker, and onFromDatePicked and onToDatePicked check a picked date and store it in the static
 * calendars. The two buttons run submitDuration or submitEmailPrefs, each posting to the API
 * behind a blocking progress dialog.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapter.EmailPreferenceAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.KeyValuePair;
import app.model.RankedItem;
import app.model.UserProfile;
import app.network.ApiService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of both footer buttons and both date fields, so every footer
 * tap is dispatched by view id in onClick.
 */
public class InformedByEmailFragment extends Fragment implements View.OnClickListener {

    private LinearLayout progressContainer;
    private ListView emailListView;
    /**
     * emptyView replaces the list when the choices request returns a null result.
     */
    TextView blockStringView, emptyView;
    private ProgressBar progressBar;
    private EmailPreferenceAdapter emailAdapter;
    UserProfile userInfo;
    AppDatabase settings;
    /**
     * Static, so these fields are shared by every instance of the fragment and are reachable
     * without an instance.
     */
    public static EditText toDateField, fromDateField;
    /**
     * Assigned in initViews and used by showPreferences to build the ApiService and the adapter.
     */
    public static Context appContext;
    /**
     * awaitingDatePick is raised by onClick and lowered by the first onFromDatePicked or
     * onToDatePicked call, so each field tap accepts one picked date.
     */
    public static boolean awaitingDatePick = false,
            pickingToDate = false, pickingFromDate = false;
    /**
     * Values handed to the adapter to mark which rows start selected: either the single value off
     * or the parts of the saved comma list.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * ownerId comes from the stored login in populateUserDates, is empty when no login is stored,
     * and is sent with the duration update.
     */
    private String ownerId, pageKey, listKey;
    /**
     * Comma-separated list from the profile; submitEmailPrefs rewrites it with dashes before
     * comparing.
     */
    private String savedPrefs;
    /**
     * Dash-separated list built from the adapter states and sent by submitEmailPrefs.
     */
    String newPrefs = "";
    Button updateButton, durationButton;
    /**
     * Text of the two date fields as read by submitDuration; updateDuration sends them and saves
     * them locally on success.
     */
    String toDate, fromDate;
    private int pickerYear, pickerMonth, pickerDay;
    private Date parsedDate;
    /**
     * Set by the pickers when a date is accepted and set to null when it is rejected;
     * submitDuration parses the text fields whenever either one is null.
     */
    public static Calendar fromCalendar, toCalendar;
    /**
     * One static dialog serves both submit flows; each callback dismisses it before handling the
     * result.
     */
    public static ProgressDialog progressDialog;

    //load choices for user subscriptions
    private void loadPreferences() {
        // Both keys are passed as the trailing arguments of fetchWithParam.
        pageKey = "page";
        listKey = "userMailList";
        // Stays visible until showPreferences binds the adapter, or until the offline branch below
        // hides it.
        progressContainer.setVisibility(View.VISIBLE);
        final ApiService api = new ApiService(getActivity());

        //go back if no internet connection
        if (!NetworkUtil.isOnline(getActivity())) {
            progressContainer.setVisibility(View.GONE);
            AppUtils.showDialog(getActivity(),
                    getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        api.fetchWithParam(new CompletionListener() {

            // Kept as fields of the listener so the Failure branch can still read the message from
            // the parsed object after the try block.
            JSONArray resultsArray = new JSONArray();
            JSONObject object = new JSONObject();


            @Override
            public void onComplete(Object result) {

                // A null result shows the empty view instead of the list and stops here.
                if (result == null) {

                    emailListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }

                String statusText = "";

                // all items of the response go into this list
                ArrayList<RankedItem> validFiltered = new ArrayList<RankedItem>();
                // Try to get response
                try {

                    object = new JSONObject(result.toString());
                    resultsArray = object.getJSONArray("data");
                    statusText = object.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // When parsing threw, statusText is still empty, so neither Success nor Failure
                // matches and the generic message is shown.
                if (statusText.equalsIgnoreCase("Success")) {
                    for (int i = 0; i < resultsArray.length(); i++) {
                        // Each array element is turned back into a string and parsed by
                        // RankedItem.fromJson, keeping the server's order.
                        RankedItem item = RankedItem.fromJson(AppUtils
                                .getJsonObjectAt(resultsArray, i)
                                .toString());
                        validFiltered.add(item);
                    }

                    showPreferences(validFiltered);

                } else if (statusText.equalsIgnoreCase("Failure")) {
                    // there is a problem getting the result
                    String message = AppUtils.getSafeString(
                            object, "message");
                    // The dialog text is whatever the response holds under the message key, read
                    // through getSafeString.
                    AppUtils.showDialog(getActivity(), message);
                } else {
                    // unknown error
                    AppUtils.showDialog(
                            getActivity(),
                            AppUtils.getStringWithAppName(getActivity(),
                                    R.string.SOMETHING_WENT_WRONG_MSG));
                }

            }
        }, pageKey, listKey);

    }

    private void showPreferences(final ArrayList<RankedItem> results) {

        // Uses the static appContext set in initViews rather than getActivity.
        ApiService apiService = new ApiService(appContext);
        apiService.fetchCurrentUser(new CompletionListener() {

            @Override
            public void onComplete(Object result) {

                try {

                    // An exception anywhere in this block, including a failed cast, is only
                    // printed, and the progress container is then left as it was.
                    UserProfile user = (UserProfile) result;
                    // Stored before populateUserDates runs, because that method reads userInfo; it
                    // also sets settings and ownerId, which updateDuration relies on later.
                    userInfo = user;

                    //load login and reset the date fields
                    populateUserDates();

                    String emailList = userInfo.getMailList();
                    //keep track of original selections
                    savedPrefs = emailList;

                    //get user subscription preferences
                    if (savedPrefs.equals("")) {
                        // An empty saved list is treated like the literal value off: the adapter
                        // gets selectedItems holding off.
                        selectedItems.add("off");
                        emailAdapter = new EmailPreferenceAdapter(
                                appContext,
                                results,
                                selectedItems);
                        emailListView.setAdapter(emailAdapter);
                    } else {
                        //there are saved items
                        //update item selections
                        if (savedPrefs.equals("off")) {
                            selectedItems.add("off");
                        } else {
                            //split comma separated list
                            String[] parts = savedPrefs.split(",");
                            // Example: a saved value of 7,9 adds 7 and then 9 to selectedItems.
                            for (int x = 0; x < parts.length; x++) {
                                selectedItems.add(parts[x]);
                            }
                        }

                        emailAdapter = new EmailPreferenceAdapter(appContext,
                                results, selectedItems);

                        emailListView.setAdapter(emailAdapter);
                    }

                    // Hidden only after the adapter is bound, so the spinner covers the whole
                    // two-request load.
                    progressContainer.setVisibility(View.GONE);

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }
        });

    }

    private void initViews(View view) {
        // Set first because the footer inflation below and the later showPreferences callback both
        // use appContext.
        appContext = getActivity();
        progressBar = (ProgressBar) view
                .findViewById(R.id.informed_by_email_progress);
        // Tints the spinner drawable with the primary colour; MULTIPLY blends it with the
        // drawable's own pixels.
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(
                        ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY);
        progressContainer = (LinearLayout) view
                .findViewById(R.id.rlayout_fragment_informed_by_email_progress_container);

        emailListView = (ListView) view.findViewById(R.id.lv_email_preferences);
        emptyView = (TextView) view.findViewById(R.id.fragment_informedbymail_empty_view);
        //add listview footer
        View footer = ((LayoutInflater) appContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_informbyemail_listview_footer,
                null, false);


        // The footer is inflated with no parent and added with addFooterView below, so the buttons
        // and date fields scroll as the last row of the list.
        updateButton = (Button) footer.findViewById(R.id.btn_fragment_informed_by_email_update_submit);
        updateButton.setOnClickListener(this);

        toDateField = (EditText) footer.findViewById(R.id.et_fragment_informed_by_email_to);
        fromDateField = (EditText) footer.findViewById(R.id.et_fragment_informed_by_email_from);
        durationButton = (Button) footer.findViewById(R.id.btn_fragment_informed_by_email_duration_submit);

        blockStringView = (TextView) footer.findViewById(R.id.txt_fragment_informed_by_email_block_string);
        durationButton.setOnClickListener(this);
        // The date fields also report to onClick, which opens a picker instead of relying on
        // typing.
        toDateField.setOnClickListener(this);
        fromDateField.setOnClickListener(this);

        // onCreateView runs this before loadPreferences, so the footer is in place before
        // showPreferences sets an adapter.
        emailListView.addFooterView(footer);

        // Must follow the findViewById calls above, since it styles the views they return.
        applyFonts();
    }

    private void applyFonts() {
        // The label and the duration button get the bold face, the two date fields the regular
        // face.
        blockStringView.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        toDateField.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        fromDateField.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        durationButton.setTypeface(AppUtils.getBoldTypeface(getActivity()));
    }

    private void populateUserDates() {
        final Calendar c = Calendar.getInstance();
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        pickerMonth = c.get(Calendar.MONTH);
        pickerYear = c.get(Calendar.YEAR);
        // pickerMonth is made one-based here, but showDatePicker reassigns all three picker fields
        // before any picker opens.
        pickerMonth = pickerMonth + 1;
        // settings is only assigned here, so the duration update depends on showPreferences having
        // run first.
        settings = AppDatabase.getInstance(getActivity().getApplicationContext());
        KeyValuePair ownerPair = settings.getLogin();

        // With no stored login, ownerId is empty and that empty value is what updateDuration
        // sends.
        if (ownerPair == null) {
            ownerId = "";
        } else {
            ownerId = ownerPair.key;
            String ownerAccess = ownerPair.value;
        }

        // Every branch below sets the field to an empty string, whatever the profile holds, so
        // both date fields start blank after each load.
        if (userInfo != null) {
            if (userInfo.blockNotificationStart == null) {
                fromDateField.setText("");
            } else {
                if (userInfo.blockNotificationStart.equals("00-00-0000")) {
                    fromDateField.setText("");

                } else {
                    fromDateField.setText("");
                }
            }
            if (userInfo.blockNotificationTo == null) {
                toDateField.setText("");
            } else {
                if (userInfo.blockNotificationTo.equals("00-00-0000")) {
                    toDateField.setText("");
                } else {
                    toDateField.setText("");
                }
            }
        }
    }

    //adjust blocknotification window
    private void submitDuration() {
        // The connection is checked before any field is read, so offline taps change nothing.
        if (!NetworkUtil.isOnline(getActivity())) {
            AppUtils.showDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        } else {
            toDate = toDateField.getText().toString();
            fromDate = fromDateField.getText().toString();

            // Only the case where both are empty is flagged on the fields; if just one is empty,
            // it splits into a single part and fails the length check below.
            if (toDate.equals("") && fromDate.equals("")) {
                toDateField.setError(AppUtils.getStringWithAppName(getActivity(),
                        R.string.INVALID_TO_VELBELIA_DATE_STRING));
                fromDateField.setError(AppUtils.getStringWithAppName(getActivity(),
                        R.string.INVALID_FROM_VELBELIA_DATE_STRING));
                return;
            }

            //check to from dates
            if (fromCalendar == null || toCalendar == null) {
                String[] toVelbeLiaDates = toDate.split("-");
                String[] fromVelbeLiaDates = fromDate.split("-");

                // The start date is checked before the end date, so at most one dialog appears per
                // tap.
                if (fromVelbeLiaDates.length < 3 || fromDate.equals("00-00-0000")) {
                    AppUtils.showDialog(getActivity(),
                            getString(R.string.INVALID_FROM_VELBELIA_DATE_STRING));

                    return;
                } else if (toVelbeLiaDates.length < 3 || toDate.equals("00-00-0000")) {
                    AppUtils.showDialog(getActivity(),
                            getString(R.string.INVALID_TO_VELBELIA_DATE_STRING));
                    return;
                } else {
                    // Index 0 is the month, minus one for Calendar's zero-based months; index 1 is
                    // the day and index 2 the year. Example: parts 12, 5 and a year give MONTH 11
                    // and DAY_OF_MONTH 5.
                    fromCalendar = Calendar.getInstance();
                    fromCalendar.set(Calendar.YEAR,
                            Integer.parseInt(fromVelbeLiaDates[2]));
                    fromCalendar.set(Calendar.MONTH,
                            Integer.parseInt(fromVelbeLiaDates[0]) - 1);
                    fromCalendar.set(Calendar.DAY_OF_MONTH,
                            Integer.parseInt(fromVelbeLiaDates[1]));

                    // Clearing the time fields makes the comparison below depend on the calendar
                    // date alone.
                    fromCalendar.set(Calendar.HOUR, 0);
                    fromCalendar.set(Calendar.MINUTE, 0);
                    fromCalendar.set(Calendar.SECOND, 0);
                    fromCalendar.set(Calendar.MILLISECOND, 0);

                    toCalendar = Calendar.getInstance();
                    toCalendar.set(Calendar.YEAR, Integer.parseInt(toVelbeLiaDates[2]));
                    toCalendar.set(Calendar.MONTH, Integer.parseInt(toVelbeLiaDates[0]) - 1);
                    toCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(toVelbeLiaDates[1]));
                    toCalendar.set(Calendar.HOUR, 0);
                    toCalendar.set(Calendar.MINUTE, 0);
                    toCalendar.set(Calendar.SECOND, 0);
                    toCalendar.set(Calendar.MILLISECOND, 0);
                }
            }
            // before is strict, so an end date equal to the start date passes and is submitted.
            if (toCalendar.before(fromCalendar)) {
                AppUtils.showDialog(getActivity(), getString(R.string.INVALID_FROM_TO_VELBELIA_DATE_STRING));
                return;
            } else {
                // updateDuration reads the toDate and fromDate fields filled above.
                updateDuration();
            }

        }
    }

    //call api and update blocknotification window
    private void updateDuration() {
        // Not cancelable, so the user waits for the callback, which dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiService api = new ApiService(getActivity());
        // Arguments go in the order toDate, fromDate, ownerId, after the listener.
        api.updateNotificationSettings(new CompletionListener() {

            @Override
            public void onComplete(Object result) {
                ErrorResult errResult = (ErrorResult) result;

                // Dismissal is wrapped so an exception while dismissing does not stop the result
                // handling below.
                try {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Connectivity is checked again when the answer arrives; if offline at that
                // moment, the internet message is shown whatever the result holds.
                if (NetworkUtil.isOnline(getActivity())) {
                    try {
                        final ErrorResult errorResult = errResult;

                        // On success the same two strings that were sent are written to local
                        // storage through settings.
                        if (errorResult.status == ResultStatus.SUCCESS) {
                            //update user information
                            settings.updateBlockNotification(toDate, fromDate);
                            //show positive
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getActivity());
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                            // Not cancelable, so only the OK button closes the confirmation.
                            builder.setCancelable(false);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setPositiveButton(getString(R.string.OK_STRING),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();
                        } else if (errorResult.status == ResultStatus.FAILURE) {
                            AppUtils.showDialog(getActivity(),
                                    errorResult.message);
                        } else {
                            AppUtils.showDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception ex) {
                        // Any exception in the branch above, such as a null result, is logged and
                        // reported with the generic message.
                        AppUtils.logException(ex);
                        AppUtils.showDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } else {
                    AppUtils.showDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
                }

            }
        }, toDate, fromDate, ownerId);
    }

    //update email subscription settings
    private void submitEmailPrefs() {
        String items = "";

        // Each entry of the adapter's static preferenceStates is split on colons; when the fifth
        // part is true, the fourth part plus a dash is appended. Example: entries a:b:c:7:true and
        // a:b:c:9:true build 7-9-.
        for (int x = 0; x < EmailPreferenceAdapter.preferenceStates.size(); x++) {
            String[] parts = EmailPreferenceAdapter.preferenceStates.get(x).toString().split(":");
            if (parts[4].equals("true")) {
                items = items + parts[3] + "-";
            }
        }
        // newPrefs is assigned before the request so the success branch can copy it into
        // savedPrefs.
        newPrefs = items;
        //remove trailing dash
        newPrefs = stripTrailingDash(newPrefs);
        // Rewrites the field itself, so a saved 7,9 becomes 7-9 and matches an unchanged
        // selection.
        savedPrefs = savedPrefs.replaceAll(",", "-");
        // When nothing changed, no dialog appears and no request is sent.
        if (savedPrefs.equals(newPrefs)) {
            return;
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiService api = new ApiService(getActivity());
        // The dash-separated list is the only payload of the request.
        api.updateMailList(new CompletionListener() {

            @Override
            public void onComplete(Object result) {

                try {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ErrorResult errResult = (ErrorResult) result;

                if (NetworkUtil.isOnline(getActivity())) {
                    try {
                        final ErrorResult errorResult = errResult;

                        if (errorResult.status == ResultStatus.SUCCESS) {
                            //update saved prefs
                            savedPrefs = newPrefs;
                            //show positive
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getActivity());
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                            builder.setCancelable(false);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setPositiveButton(getString(R.string.OK_STRING),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();
                        } else if (errorResult.status == ResultStatus.FAILURE) {
                            AppUtils.showDialog(getActivity(),
                                    errorResult.message);
                        } else {
                            AppUtils.showDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                        AppUtils.showDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } else {
                    AppUtils.showDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
                }

            }
        }, newPrefs);
    }


    //handles picked start date
    public void onFromDatePicked(int thisyear, int thismonth, int thisday) {
        // Returns quietly unless onClick raised the flag, and lowers it at once so a repeated call
        // is ignored.
        if (awaitingDatePick) {
            awaitingDatePick = false;
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.MILLISECOND, 0);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.HOUR, 0);

            selectedDate.set(Calendar.DAY_OF_MONTH, thisday);
            // thismonth goes straight into Calendar.MONTH, so it is expected to be zero-based.
            selectedDate.set(Calendar.MONTH, thismonth);
            selectedDate.set(Calendar.YEAR, thisyear);
            // Time fields are cleared as on selectedDate, so picking today gives a calendar equal
            // to this one, which is not after it.
            Calendar currentDate = Calendar.getInstance();
            currentDate.set(Calendar.MILLISECOND, 0);
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MINUTE, 0);
            currentDate.set(Calendar.HOUR, 0);

            // Upper bound is now plus one year and one day with the time cleared; with the strict
            // before, the accepted range is after today and up to one year ahead.
            Calendar tomorrowDate = Calendar.getInstance();
            tomorrowDate.add(Calendar.YEAR, 1);

            tomorrowDate.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowDate.set(Calendar.HOUR, 0);

            tomorrowDate.set(Calendar.MINUTE, 0);
            tomorrowDate.set(Calendar.SECOND, 0);
            tomorrowDate.set(Calendar.MILLISECOND, 0);
            if (selectedDate.after(currentDate)
                    && selectedDate.before(tomorrowDate)) {
                // Written as month plus one, day and year joined by dashes, the same order
                // submitDuration and showDatePicker read.
                fromDateField
                        .setText(""
                                + (selectedDate.get(Calendar.MONTH) + 1)
                                + "-" + selectedDate.get(Calendar.DAY_OF_MONTH)
                                + "-" + selectedDate.get(Calendar.YEAR) + "");
                // submitDuration uses this calendar directly instead of parsing the field.
                fromCalendar = selectedDate;
            } else if (selectedDate.get(Calendar.YEAR) == currentDate
                    .get(Calendar.YEAR)
                    && selectedDate.get(Calendar.MONTH) == currentDate
                    .get(Calendar.MONTH) + 1
                    && selectedDate.get(Calendar.DAY_OF_MONTH) == currentDate
                    .get(Calendar.DAY_OF_MONTH)) {
                //move date one day ahead
                selectedDate.add(Calendar.DAY_OF_MONTH, 1);

                fromDateField
                        .setText(""
                                + (selectedDate.get(Calendar.MONTH) + 1)
                                + "-"
                                + selectedDate.get(Calendar.DAY_OF_YEAR)
                                + "-" + selectedDate.get(Calendar.YEAR) + "");
                // fromCalendar holds the date after it was moved one day ahead.
                fromCalendar = selectedDate;
            } else {

                if (selectedDate.before(currentDate)) {
                    // Rejection dialogs use HomeActivity.getCurrentActivity rather than
                    // getActivity.
                    AppUtils.showDialog(HomeActivity
                            .getCurrentActivity(), HomeActivity
                            .getCurrentActivity()
                            .getString(
                                    R.string.FROM_VELBELIA_DATE_SMALLER_THAN_CURRENT_DATE_STRING));
                } else {
                    AppUtils.showDialog(HomeActivity.getCurrentActivity(),
                            HomeActivity.getCurrentActivity().getString(
                                    R.string.INVALID_FROM_VELBELIA_DATE_STRING));
                }

                // Clearing it makes submitDuration parse the text fields; the field text is not
                // changed here.
                fromCalendar = null;
            }
        }

    }


    /**
     * Mirrors onFromDatePicked for the end date, with an upper bound of two years and one day
     * ahead instead of one year and one day.
     */
    public void onToDatePicked(int thisyear, int thismonth, int thisday) {
        if (awaitingDatePick) {
            awaitingDatePick = false;
            Calendar selectedDate = Calendar.getInstance();
            // As with the start date, thismonth is used as a zero-based Calendar month.
            selectedDate.set(Calendar.YEAR, thisyear);
            selectedDate.set(Calendar.MONTH, thismonth);
            selectedDate.set(Calendar.DAY_OF_MONTH, thisday);

            selectedDate.set(Calendar.HOUR, 0);

            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);

            Calendar currentDate = Calendar.getInstance();
            currentDate.set(Calendar.HOUR, 0);

            currentDate.set(Calendar.MINUTE, 0);
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);

            // Together with the strict before below, this admits dates up to two years ahead.
            Calendar dateToCompare = Calendar.getInstance();
            dateToCompare.add(Calendar.YEAR, 2);

            dateToCompare.add(Calendar.DAY_OF_MONTH, 1);
            dateToCompare.set(Calendar.HOUR, 0);

            dateToCompare.set(Calendar.MINUTE, 0);
            dateToCompare.set(Calendar.SECOND, 0);
            dateToCompare.set(Calendar.MILLISECOND, 0);


            if (selectedDate.after(currentDate)
                    && selectedDate.before(dateToCompare)) {
                // Same month-day-year text format as the start field.
                toDateField
                        .setText(""
                                + (selectedDate.get(Calendar.MONTH) + 1)
                                + "-" + selectedDate.get(Calendar.DAY_OF_MONTH)
                                + "-" + selectedDate.get(Calendar.YEAR) + "");
                toCalendar = selectedDate;
            } else {
                if (selectedDate.before(currentDate)) {
                    AppUtils.showDialog(HomeActivity
                            .getCurrentActivity(), HomeActivity
                            .getCurrentActivity()
                            .getString(
                                    R.string.TO_VELBELIA_DATE_SMALLER_THAN_CURRENT_DATE_STRING));

                } else {
                    AppUtils.showDialog(HomeActivity.getCurrentActivity(),
                            HomeActivity.getCurrentActivity().getString(
                                    R.string.INVALID_TO_VELBELIA_DATE_STRING));
                }
                // Null here makes submitDuration parse both text fields on the next submit.
                toCalendar = null;
            }
        }

    }

    /**
     * Removes one trailing dash only: 7-9- becomes 7-9, and 7-- becomes 7-. Null and empty input
     * are returned unchanged.
     */
    public String stripTrailingDash(String stringToParse) {
        if (stringToParse != null && stringToParse.length() > 0
                && stringToParse.charAt(stringToParse.length() - 1) == '-') {
            stringToParse = stringToParse.substring(0, stringToParse.length() - 1);
        }

        return stringToParse;
    }

    /**
     * Opens a DatePickerFragment seeded with the date in the field, or with today when the field
     * is empty.
     */
    public void showDatePicker(final EditText dateField) {

        String userDate = dateField.getText().toString();
        if (!dateField.getText().toString().equals("")) {
            //user picked
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
            try {
                parsedDate = sdf.parse(userDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(parsedDate);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);
            // Calendar gives a zero-based month here, and it is passed to the picker as it is.
            pickerMonth = c.get(Calendar.MONTH);
            pickerYear = c.get(Calendar.YEAR);
            //display dialog
            DatePickerFragment date = new DatePickerFragment(dateField, pickerDay,
                    pickerMonth, pickerYear);
            // Shown through the activity's support fragment manager under the tag datePicker.
            date.show(getActivity().getSupportFragmentManager(), "datePicker");
        } else {
            Calendar c = Calendar.getInstance();
            pickerYear = c.get(Calendar.YEAR);
            pickerMonth = c.get(Calendar.MONTH);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerFragment date = new DatePickerFragment(dateField, pickerDay,
                    pickerMonth, pickerYear);
            date.show(getActivity().getSupportFragmentManager(), "datePicker");
        }
    }

    @Override
    public void onClick(View v) {

        // Both date cases raise awaitingDatePick and set the field flags before the picker opens,
        // so the next picked date is accepted once.
        switch (v.getId()) {
            case R.id.et_fragment_informed_by_email_to:
                awaitingDatePick = true;
                pickingFromDate = false;
                pickingToDate = true;
                showDatePicker(toDateField);
                break;
            case R.id.et_fragment_informed_by_email_from:
                awaitingDatePick = true;
                pickingFromDate = true;
                pickingToDate = false;
                showDatePicker(fromDateField);
                break;
            // Both submit cases check the connection themselves before doing anything.
            case R.id.btn_fragment_informed_by_email_duration_submit:
                submitDuration();
                break;
            case R.id.btn_fragment_informed_by_email_update_submit:
                submitEmailPrefs();
                break;
        }

    }

    /**
     * initViews must run before loadPreferences, which shows progressContainer at once, while its
     * callbacks use emailListView, emptyView and appContext.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(
                R.layout.fragment_informed_by_email, container, false);

        initViews(layout);
        loadPreferences();
        return layout;
    }

}

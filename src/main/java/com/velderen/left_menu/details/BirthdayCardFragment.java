/*
 * Lets the member set a date of birth and shows the birthday voucher state. On creation the stored
 * UserProfile decides the layout: a non-empty dob marks the profile as set and saves it, and then
 * the edit controls stay hidden. Otherwise the date field and the update button appear. Tapping
 * the field opens a date picker seeded from its dd-MM-yyyy text, and the update button sends that
 * text to the server; on success the controls are hidden and the date is saved locally.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.UserProfile;
import app.network.ApiService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayCardFragment extends Fragment implements View.OnClickListener {
	
	TextView titleLabel;
	TextView fillDetailsText;
	TextView dobEditField;
	TextView noVoucherText;
	TextView daysRemainText;
	TextView voucherDescText;
	Button updateButton;
	private ProgressBar progressBar;

	/**
	 * Parsed from the field text each time the picker opens; no other method reads it.
	 */
	private Date dob ;
	/**
	 * Calendar values handed to the picker; the month is zero-based, as Calendar returns it.
	 */
	private int day, month, year;
	AppDatabase session;
	UserProfile user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_birthday_card, container, false);
		initViews(view);
        applyTypefaces();
		bindListeners();
		
		session = AppDatabase.getInstance(getActivity().getApplicationContext());
        
        user = session.getUserData();
        // A non-empty stored date counts as set even if the flag was 0, and the corrected flag is
        // saved before updateVisibility reads it.
        if (!user.dob.equalsIgnoreCase("")) {
            user.setDobSet(1);
            dobEditField.setText(user.dob);
            session.saveUserData(user);
        }
		updateVisibility();
		return view;
	}

	private void initViews(View view) {

        int progressColor = R.color.colorPrimary;
		titleLabel = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_dob_label);
		fillDetailsText = (TextView) view.findViewById(R.id.txt_img_fill_details);
        fillDetailsText.setText(AppConfig.labels.setDobImageTextLabel);
		dobEditField = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_dob_edit_field);
		noVoucherText = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_dob_no_voucher_found);
		daysRemainText = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_no_of_day_remains);
        daysRemainText.setText(AppConfig.labels.dobAlreadySetLabel);
		updateButton = (Button) view.findViewById(R.id.btn_fragment_birthday_card_update_account);
        LinearLayout container = view.findViewById(R.id.fragment_birthday_card_progress_container);
        voucherDescText = view.findViewById(R.id.txt_fragment_birthday_card_voucher_description);
        voucherDescText.setText(AppConfig.labels.birthdayDescLabel);

		// The update button starts hidden; updateVisibility shows it only when the profile has no
		// date set.
		updateButton.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.fragment_birthday_card_progress_bar);
        // Tints the indeterminate spinner with colorPrimary using MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(
            ContextCompat.getColor(getActivity(),progressColor), PorterDuff.Mode.MULTIPLY);
	}

	private void bindListeners() {
		dobEditField.setOnClickListener(this);
		updateButton.setOnClickListener(this);

	}
    private void applyTypefaces() {
        titleLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        dobEditField.setTypeface(AppUtils.getRegularTypeface(getActivity()));                
        noVoucherText.setTypeface(AppUtils.getRegularTypeface(getActivity()));            
        updateButton.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        voucherDescText.setTypeface(AppUtils.getRegularTypeface(getActivity()));
    }

	/**
	 * Static, so all instances share it; submitDateOfBirth replaces it on every call.
	 */
	public static ProgressDialog loadingDialog;

	/**
	 * The progress dialog is shown before the connectivity check, so the offline path must cancel
	 * it before showing the message.
	 */
	private void submitDateOfBirth() {
		
		ApiService service = new ApiService(getActivity());
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		if(!NetworkUtil.isOnline(getActivity())){
			try {
				loadingDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
		} else {
			service.updateBirthDate(new CompletionListener() {

                @Override
                public void onComplete(Object result) {
                	ErrorResult errorResult = (ErrorResult) result;
                	try {
                		if(loadingDialog.isShowing()){
                			loadingDialog.dismiss();
                		}
					} catch (Exception e) {
						e.printStackTrace();
					}
                	// Dismissal comes before the switch, so every outcome leaves the progress
                	// dialog closed.
                	switch (errorResult.status) {
                	case SUCCESS:
                		dobEditField.setVisibility(View.GONE);
                		updateButton.setVisibility(View.GONE);
                		user.setDobSet(1);
                		// Hiding the field does not clear it, so its text is still the submitted
                		// date.
                		user.dob = dobEditField.getText().toString();
                		session.saveUserData(user);
                		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.app_name));
                        builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                        // A non-cancelable dialog means only the OK button dismisses the
                        // confirmation.
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setPositiveButton(getString(R.string.OK_STRING), 
                        		new DialogInterface.OnClickListener() {
                        	public void onClick(DialogInterface dialog, int id) {
                        		dialog.cancel();
                        	}
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();	
                	
                		break;
                	case FAILURE:
                		AppUtils.showDialog(getActivity(), errorResult.message);
                		break;
                	// Both failure kinds show the server's message; any other status shows the
                	// generic error.
                	case DATABASE_SOME_THING_WENT_WRONG:
                		AppUtils.showDialog(getActivity(), errorResult.message);
                		break;
                	default:
                		AppUtils.showDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                		break;
                	}
                }
            }, dobEditField.getText().toString());
		}
	}

     /**
      * With the flag at 0, the title, field and button are shown and the days text is hidden;
      * otherwise only the days text is made visible, and the other views keep their current state.
      */
     private void updateVisibility() {
        if (user.getDobSet() == 0) {
    		daysRemainText.setVisibility(View.GONE);
    		titleLabel.setVisibility(View.VISIBLE);
    		dobEditField.setVisibility(View.VISIBLE);
    		updateButton.setVisibility(View.VISIBLE);
    		dobEditField.setText(user.dob);
		} else {
			daysRemainText.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Seeds the picker from the field: "07-03-1990" gives day 7, month 2 and year 1990. Empty or
     * unparseable text falls back to today's date. The field itself goes to DatePickerFragment
     * along with the three values.
     */
    public void showDatePicker(View view) throws ParseException{
		String dobFieldValue = dobEditField.getText().toString();
		if (!dobEditField.getText().toString().equals("")) {

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			try {
				dob = simpleDateFormat.parse(dobFieldValue);
			} catch (java.text.ParseException e2) {
				e2.printStackTrace();
				dob = new Date();
			}
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dob);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			month = calendar.get(Calendar.MONTH);
			year = calendar.get(Calendar.YEAR);
			DialogFragment newFragment = new DatePickerFragment(dobEditField, day, month, year);
			newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
		} else {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			DialogFragment newFragment = new DatePickerFragment(dobEditField, day, month, year);
			newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
	}

     
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.btn_fragment_birthday_card_update_account:
    		// An empty field shows the enter-date prompt instead of sending anything.
    		if (!dobEditField.getText().toString().equals("") && dobEditField.getText() != null) {
    			submitDateOfBirth();
    			// The days text appears as soon as the request starts, whatever the server later
    			// answers.
    			daysRemainText.setVisibility(View.VISIBLE);
			} else {
				AppUtils.showDialog(getActivity(), getString(R.string.ENTER_DOB_STRING));
			}
    		break;

    	case R.id.txt_fragment_birthday_card_dob_edit_field:
			showDatePicker(dobEditField);
			break;
		default:
			break;
		}
    }
}

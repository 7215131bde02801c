/*
 * Shows and updates a MasterCard account number inside a tab. On view creation it binds the
 * widgets, sets their fonts, fetches the current user profile to fill the name and number fields,
 * and wires the two buttons. The submit button reads the number field into accountNumber and
 * checks its length; only a passing value reaches submitMasterCard, which shows a blocking
 * progress dialog and sends the number through ApiService. The apply button opens a separate
 * ordering screen. The static progressDialog is shared by every instance of this class.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ErrorResult;
import app.model.UserProfile;
import app.network.ApiService;

public class MasterCardTabFragment extends Fragment implements View.OnClickListener {

	EditText nameField;
	EditText numberField;
	TextView nameLabel;
	TextView numberLabel;
	LinearLayout progressContainer;

	Button submitButton;
	Button applyButton;
	/**
	 * Holds the profile returned by fetchCurrentUser and stays null until that callback runs.
	 */
	UserProfile bankDetails;
	/**
	 * Set in onClick from the trimmed number field before submitMasterCard passes it to
	 * updateMastercard.
	 */
	String  accountNumber;
	/**
	 * Static and reassigned on each submit, so the update callback dismisses whichever dialog it
	 * points to when the response arrives.
	 */
	public static ProgressDialog progressDialog;

	private void bindViews(View view) {
		nameField=(EditText)view.findViewById(R.id.et_fragment_update_master_card_name);
		numberField=(EditText)view.findViewById(R.id.et_fragment_update_master_card_number);
		submitButton=(Button)view.findViewById(R.id.btn_fragment_master_card_submit);
		applyButton=(Button)view.findViewById(R.id.btn_fragment_master_card_apply);
		progressContainer=(LinearLayout)view.findViewById(R.id.fragment_update_bank_detail_progress_container);
		nameLabel=(TextView)view.findViewById(R.id.txt_fragment_update_master_card_name);
		numberLabel=(TextView)view.findViewById(R.id.txt_fragment_update_master_card_number);


	}

	private void setClickListeners() {
		submitButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View viewGroup = inflater.inflate(
				R.layout.fragment_update_bank_detail_master_card_tab, container, false);
		bindViews(viewGroup);
		applyTypeface();
		// loadBankDetails toggles progressContainer and writes to the fields, so it has to run
		// after bindViews.
		loadBankDetails();
		setClickListeners();
		return viewGroup;
	}

	private void applyTypeface() {
		nameField.setTypeface(AppUtils.getRegularTypeface(getActivity())
				);

		numberField.setTypeface(AppUtils.getRegularTypeface(getActivity())
		);
		nameLabel.setTypeface(AppUtils.getRegularTypeface(getActivity())
				);
		numberLabel.setTypeface(AppUtils.getRegularTypeface(getActivity())
				);
		submitButton.setTypeface(AppUtils.getBoldTypeface(getActivity()));
	}

	private void loadBankDetails() {

		ApiService service=new ApiService(getActivity());
		// The loader is shown first and hidden again on both the offline path and the callback
		// path.
		progressContainer.setVisibility(View.VISIBLE);
		if(!NetworkUtil.isOnline(getActivity()))
		{
			progressContainer.setVisibility(View.GONE);
			AppUtils.showDialog(getActivity(),getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		service.fetchCurrentUser(new CompletionListener() {
			@Override
			public void onComplete(Object returnObject) {
				// The result is cast to UserProfile. SUCCESS fills both fields, FAILURE shows the
				// server remark, and any other status shows a generic message.
				bankDetails=(UserProfile)returnObject;
				progressContainer.setVisibility(View.GONE);
				if(bankDetails.status== ResultStatus.SUCCESS)
				{


					// TYPE_NULL removes keyboard input for the holder name, which leaves only the
					// number editable.
					nameField.setInputType(InputType.TYPE_NULL);


					nameField.setText(bankDetails.masterCardTitle);
					numberField.setText(bankDetails.masterCardNumber);

				}
				else 	if(bankDetails.status == ResultStatus.FAILURE) {
                    AppUtils.showDialog(getActivity(), bankDetails.remark);

                }else
				{
                    AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
				}
				
			}
		});
	}

	private void submitMasterCard(){
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);

		// Not cancelable, so the user cannot dismiss the dialog while the request is pending.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Connectivity is checked after the dialog is shown, so the offline path has to cancel it
		// before returning.
		if(!NetworkUtil.isOnline(getActivity()))
		{
			try {
				progressDialog.cancel();
			}catch (Exception e){
				e.printStackTrace();
			}
			AppUtils.showDialog(getActivity(),getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		ApiService service=new ApiService(getActivity());
		service.updateMastercard(new CompletionListener() {
			@Override
			public void onComplete(Object returnObject) {


				final ErrorResult result = (ErrorResult) returnObject;

				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The fragment may be detached by the time the reply arrives. In that case
				// getActivity is null and no result dialog is built.
				if (getActivity() == null) {
					return;
				}
				// On success a confirmation dialog with a single OK button is shown, and it can
				// only be closed with that button.
				if(result.status== ResultStatus.SUCCESS) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
					builder.setTitle(getString(R.string.app_name));
					builder.setCancelable(false);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
								}
							});
					builder.create().show();
				}
				else if(result.status==ResultStatus.FAILURE)
				{
					AppUtils.showDialog(getActivity(), result.message);

				}
				else if(result.status==ResultStatus.FAILURE)
				{
					AppUtils.showDialog(getActivity(), result.message);

				}
			}
		},accountNumber);
	} 

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_fragment_master_card_submit:
            boolean valid = true;
            String validationMessage = "";
            accountNumber = numberField.getText().toString().trim();
            // Only the length is checked, not the characters. For example, "12345678" (8
            // characters) is rejected and "123456789" (9) is accepted.
            if (accountNumber.length() == 0 || accountNumber.length() < 9) {
                valid = false;
                validationMessage += getString(R.string.INVALID_ACCOUNT_NUMBER_STRING);
            }
            if (valid) {
                submitMasterCard();
            } else {
                AppUtils.showDialog(getActivity(), validationMessage);
            }
            break;
        case R.id.btn_fragment_master_card_apply:
            // Opens the Order_Master_Card activity from the current activity.
            startActivity(new Intent(getActivity(), Order_Master_Card.class));
            break;
        default:
            break;
        }
	}

}

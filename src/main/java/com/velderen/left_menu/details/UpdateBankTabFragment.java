/*
 * Edits the user's bank payout details: holder name, IBAN, city and an optional BIC. onCreateView
 * binds and styles the widgets, hides the BIC card, and loads the login record and stored profile
 * from AppDatabase into the fields. Tapping submit checks connectivity, copies the fields into
 * shared string fields and validates them in a fixed order. submitUpdate then posts a name-value
 * list, and its callback parses the JSON reply into status and message and saves the details
 * locally on success. showResultDialog chooses the dialog from those shared fields.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.KeyValuePair;
import app.model.UserProfile;
import app.network.ApiService;
import com.koushikdutta.async.http.BasicNameValuePair;
import util.validation.ValidatorUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBankTabFragment extends Fragment implements View.OnClickListener {

	EditText nameField;
	EditText ibanField;

	EditText cityField;

	EditText bicField;

	TextView nameLabel;
	TextView ibanLabel;
	TextView bicLabel;
	TextView cityLabel;
	CardView bicCard;
	AppDatabase dataManager;
	/**
	 * Initialised to false and never reassigned in this class, so the two BIC checks in onClick
	 * never fail.
	 */
	Boolean bicRequired=false;
	Button submitButton;
	/**
	 * Filled by onClick and by the response callback. submitUpdate and showResultDialog read these
	 * fields instead of taking parameters.
	 */
	String accountName,accountNumber,bic,city,status,message;
	/**
	 * Login record loaded in onCreateView; its key is sent as the email parameter.
	 */
	KeyValuePair user;
	public static ProgressDialog progressDialog;

	private void bindViews(View view) {
		nameField = (EditText) view
				.findViewById(R.id.et_fragment_update_cashout_name);
		ibanField = (EditText) view
				.findViewById(R.id.et_fragment_update_cashout_iban);

		bicField = (EditText) view
				.findViewById(R.id.et_fragment_update_cashout_bic);
		cityField = (EditText) view
				.findViewById(R.id.et_fragment_update_cashout_city);

		submitButton = (Button) view
				.findViewById(R.id.btn_fragment_update_cashout_submit);
		bicCard=(CardView)view.findViewById(R.id.card_fragment_update_cashout_bic);
		nameLabel = (TextView) view
				.findViewById(R.id.txt_fragment_update_cashout_name);
		ibanLabel = (TextView) view
				.findViewById(R.id.txt_fragment_update_cashout_iban);

		bicLabel = (TextView) view
				.findViewById(R.id.txt_fragment_update_cashout_bic);
		cityLabel = (TextView) view
				.findViewById(R.id.txt_fragment_update_cashout_city);
	}

	private void setListeners() {
		submitButton.setOnClickListener(this);
	}
	private void applyTypeface() {

		nameField.setTypeface(AppUtils.getRegularTypeface(getActivity()));

		ibanField.setTypeface(AppUtils.getRegularTypeface(getActivity()));

		bicField.setTypeface(AppUtils.getRegularTypeface(getActivity()));

		cityField.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		nameLabel.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		ibanLabel.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		bicLabel.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		cityLabel.setTypeface(AppUtils.getRegularTypeface(getActivity()));

	}

	/**
	 * Copies the stored profile into the form, so the user edits the values last saved locally.
	 */
	private void fillFields(UserProfile user) {

		nameField.setText(user.accountTitle);
		ibanField.setText(user.accountNumber);
		bicField.setText(user.bicCode);
		cityField.setText(user.location);
	}

	private void submitUpdate(){

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		nameValuePairs.add(new BasicNameValuePair("info_type", "updatebank"));
		nameValuePairs.add(new BasicNameValuePair("email", user.key));
		nameValuePairs.add(new BasicNameValuePair("bacs_acc_name", accountName));
		// The BIC is sent only when the flag lookup on MinorConstants returns true. The same
		// lookup decides below what BIC gets saved locally.
		if(AppUtils.getStaticBooleanFieldOrTrue(MinorConstants.class,FeatureFlags.BIC_CODE_ENABLED))
		{
			nameValuePairs.add(new BasicNameValuePair("bacs_bic_code", bic));

		}
		// The IBAN is normalised before sending, while the raw trimmed accountNumber is what gets
		// stored locally on success.
		nameValuePairs.add(new BasicNameValuePair("bacs_acc_number", ValidatorUtils.normalizeIban(accountNumber)));
		nameValuePairs.add(new BasicNameValuePair("woonplaats", city));
		nameValuePairs.add(new BasicNameValuePair("os", "android"));
		ApiService service = new ApiService(getActivity());
		service.postWithList(new CompletionListener() {
			@Override
			public void onComplete(Object returnObject) {
			final	String bankJSON = (String) returnObject;

				try {

					JSONObject object = new JSONObject(bankJSON);
					AppConfig.environmentName.equalsIgnoreCase("");
					// A missing status or message key throws JSONException, which is only logged.
					// status then keeps its previous value, which is null on the first submit.
					status = object.getString("status");
					if (status
							.equalsIgnoreCase("SUCCESS")) {
						message = object.getString("message");
						if(AppUtils.getStaticBooleanFieldOrTrue(MinorConstants.class,FeatureFlags.BIC_CODE_ENABLED))
						{
							// Local storage is updated only on SUCCESS. When the flag is off, an
							// empty BIC is stored in place of the entered one.
							dataManager.updateBankDetails(accountNumber, accountName, bic, city);

						}else
						{
							dataManager.updateBankDetails(accountNumber, accountName, "", city);

						}

					} else if (status.equalsIgnoreCase("FAILURE")) {
						message = object.getString("message");

					}
				} catch (JSONException e) {
					AppUtils.logException(e);
				}
				// Runs even after a parse error, and before the progress dialog is dismissed.
				showResultDialog();

				try {

					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},nameValuePairs);
	}

	private void showResultDialog(){
		if (getActivity() == null) {
			return;
		}

		// Connectivity is checked again after the reply, so losing the connection by then shows
		// the internet message even if the server accepted the update.
		if (NetworkUtil.isOnline(getActivity())) {
			try {
				if (status.equalsIgnoreCase("SUCCESS")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setIcon(R.drawable.ic_launcher);

					builder.setPositiveButton(getString(R.string.OK_STRING),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
								}
							});
					builder.create().show();

				} else if (status.equalsIgnoreCase("FAILURE")) {
					
					AppUtils.showDialog(getActivity(), message);
				} else {
					AppUtils.showDialog(getActivity(),getString(R.string.SOMETHING_WENT_WRONG_MSG));
				}
			} catch (Exception e) {
				AppUtils.logException(e);
				AppUtils.showDialog(getActivity(),getString(R.string.SOMETHING_WENT_WRONG_MSG));
				
			}
		} else {
			AppUtils.showDialog(getActivity(),getString(R.string.INTERNET_NOT_FOUND_MSG));
			
		}
	}

	@Override
	public void onClick(View v) {
		// The offline check runs before any field is read, so an offline tap leaves the shared
		// fields unchanged.
		if(!NetworkUtil.isOnline(getActivity()))
		{
            AppUtils.showDialog(getActivity(),getString(R.string.INTERNET_NOT_FOUND_MSG));

			return;

		}
		boolean valid=true;
		String validationMessage="";
		accountName=nameField.getText().toString().trim();
		accountNumber=ibanField.getText().toString().trim();
		city=cityField.getText().toString().trim();
		bic=bicField.getText().toString().trim();
        boolean ibanIsNotValid=false;
        // An exception from either the locale check or the IBAN validator counts as an invalid
        // IBAN.
        try{

            if(!AppUtils.isSupportedLocale(accountNumber)||!ValidatorUtils.isValidIban(accountNumber))
            {
                ibanIsNotValid=true;

            }else{
                ibanIsNotValid=false;
            }
        }catch(Exception e)
        {
            AppUtils.logException(e);
            ibanIsNotValid=true;
        }
		// The else-if chain reports only the first failing rule. For example, the name "Al" (2
		// characters) is reported even when the IBAN and city are also bad.
		if(accountName.length()<3)
		{
			valid=false;
			validationMessage+=getString(R.string.INVALID_ACCOUNT_NAME_STRING);

		}
		else if(ibanIsNotValid)
		{
			valid=false;
			validationMessage+=getString(R.string.INVALID_ACCOUNT_NUMBER_STRING);
		}
		else if(bic.length()==0&&bicRequired)
		{
			valid=false;
			validationMessage+=getString(R.string.ENTER_BIC_CODE_STRING);
		}
		else if(!AppUtils.isValidCode(bic)&&bicRequired){
			valid=false;
			validationMessage+=getString(R.string.INVALID_BIC_CODE_STRING);
		}
		else if(city.length()==0)
		{
			valid=false;
			validationMessage+=getString(R.string.ENTER_CITY_STRING);
		}
		else if(!AppUtils.isLettersOrSpaces(city))
		{
			valid=false;
			validationMessage+=getString(R.string.ENTER_VALID_CITY_CHARACTERS_STRING);
		}
		if(valid)
		{
			submitUpdate();
		}
		else
		{
			AppUtils.showDialog(getActivity(),validationMessage);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_update_bank_detail_bank_tab, container, false);
		bindViews(view);
		applyTypeface();
		setListeners();
		// Must be set before fillFields and before any submit, since both read or write through
		// it.
		dataManager=AppDatabase.getInstance(getActivity().getApplicationContext());
		// The BIC card is hidden regardless of the feature flag, though bicField is still read and
		// may be sent.
		bicCard.setVisibility(View.GONE	);

        user=dataManager.getLogin();
		fillFields(dataManager.getUserData());
		return view;

	}

}

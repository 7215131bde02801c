/*
 * Shows questions fetched from the server, collects one answer per question and submits them as a
 * single JSON string. onCreateView binds the views, attaches the submit listener and starts the
 * fetch. On a successful fetch, populateList seeds the static answers list and the submit button
 * is revealed. onClick reads that same list and refuses to submit while any entry is empty.
 * Otherwise it posts the answers behind a non-cancelable progress dialog, and both network paths
 * check connectivity first and report results through dialogs.
 */
package com.velderen.left_menu.details;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapters.ExtraInfoAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ErrorResult;
import app.model.SelectionGroup;
import app.network.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInformationFragment extends Fragment implements OnClickListener {
	
	/**
	 * Wraps the loading indicator; it is visible only while questions are being fetched.
	 */
	LinearLayout container;
	private ProgressBar progressBar;
	Button submitButton;
	private TextView detailText;
	
	ListView listView;
	
	/**
	 * Static, so its contents outlive this instance; index i holds the answer for question i, and
	 * an empty string means unanswered.
	 */
	public static ItemList<String> answers;
	String answersJson;
	
	/**
	 * Static; created on each submit and dismissed from the submit callback.
	 */
	public static ProgressDialog progressDialog;

	private void initViews(View fragmentView) {
		submitButton = fragmentView.findViewById(R.id.btn_fragment_extra_information_submit);
		// Kept hidden until a successful fetch returns at least one question, so it cannot be
		// tapped before populateList has filled answers.
		submitButton.setVisibility(View.GONE);
		listView = fragmentView.findViewById(R.id.lv_fragment_extra_information_List);
		container = fragmentView.findViewById(R.id.fragment_extra_information_container);

		progressBar =  fragmentView.findViewById(R.id.fragment_extra_information_progress_bar);
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
		String appName=AppUtils.getStringWithAppName(getContext(), R.string.app_name);
		detailText=fragmentView.findViewById(R.id.txt_fragment_extra_information_detail);
		// The amount is 0.10, or 0.15 when the app name equals "ExampleRewards.example" ignoring
		// case; it is formatted with two decimals into the detail string's placeholder.
		float amount=0.10f;
		if(appName.equalsIgnoreCase("ExampleRewards.example"))
			amount=0.15f;
		String a = String.format(AppUtils.getStringWithAppName(getActivity(), R.string.extrainformationdetailtext), AppUtils.formatCurrency(getActivity(), "", amount, 2));
		detailText.setText(a);
	}

	private void setListeners() {
		submitButton.setOnClickListener(this);
	}

	private void populateList(ItemList<SelectionGroup> adsList) {
		int size = adsList.size();
		// A fresh list replaces any earlier answers on every call, kept in the same order as
		// adsList.
		answers = new ItemList<>();

		for (int i = 0; i < size; i++) {
			// A subtitle that is empty or equals the select-option placeholder text is stored as
			// "", so onClick treats it as unanswered; any other subtitle is kept as a prefilled
			// answer.
			if (adsList.get(i).subtitle.equalsIgnoreCase("")
					|| adsList.get(i).subtitle.equalsIgnoreCase(getString(R.string.SELECT_OPTION_TEXTFIELD_STRIG)))
				answers.add("");
			else
				answers.add(adsList.get(i).subtitle);
		}

		ExtraInfoAdapter adapter = new ExtraInfoAdapter(getActivity(), adsList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
	}

	@SuppressWarnings("unchecked")
	private void loadQuestions() {
		// The container is shown up front and hidden again either when offline or once the fetch
		// completes.
		container.setVisibility(View.VISIBLE);
		if (!NetworkUtil.isOnline(getActivity())){
			container.setVisibility(View.GONE);
			AppUtils.showDialog(getActivity(),
					AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		ApiService apiService = new ApiService(getActivity());
		apiService.fetchQuestions(new CompletionListener() {
			@Override
			public void onComplete(Object result) {
				ItemList<SelectionGroup> questionsList = (ItemList<SelectionGroup>) result;
				container.setVisibility(View.GONE);
				// The list itself carries the outcome: section holds the status, and on FAILURE
				// subtitle holds the message shown to the user.
				ResultStatus status = questionsList.section;
				if (status == ResultStatus.SUCCESS) {
					populateList(questionsList);
					if (questionsList.size() != 0) {
						submitButton.setVisibility(View.VISIBLE);
					}
				} else if (status == ResultStatus.FAILURE) {
					AppUtils.showDialog(getActivity(), questionsList.subtitle);
				} else {
					AppUtils.showDialog(getActivity(),
							AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		/*Creating JSON String for the Questionnaire*/
		JSONObject jsonObject = new JSONObject();

		int size = answers.size();

		for (int i = 0; i < size; i++) {
			try {
				// Validation stops at the first empty answer and nothing is sent; answers already
				// put into jsonObject are discarded with it.
				if(answers.get(i).equalsIgnoreCase("")){
					AppUtils.showAlertDialog(getActivity(), "Please Answer All Questions Before Submit");
					return;
				}
				else
					jsonObject.putOpt((i+1)+"", answers.get(i));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		answersJson = jsonObject.toString();

		ApiService apiService = new ApiService(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.AUTHENTICATION_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// The dialog is shown before the connectivity check, so the offline branch must cancel it
		// before returning.
		progressDialog.show();
		if (!NetworkUtil.isOnline(getActivity())){
			progressDialog.cancel();
			AppUtils.showDialog(getActivity(),
					AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		apiService.submitAnswer(new CompletionListener() {
			@Override
			public void onComplete(Object result) {
				ErrorResult errorResult = (ErrorResult) result;
				try {
					// Dismissal is wrapped so an exception from it does not stop the result dialog
					// below from appearing.
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				switch (errorResult.status){
					case SUCCESS:
						AppUtils.showDialog(getActivity(), getString(R.string.ACCOUNT_UPDATE_STRING));
						break;
					// FAILURE and database errors show the server's own message; any other status
					// falls back to the generic text.
					case FAILURE:
						AppUtils.showDialog(getActivity(), errorResult.message);
						break;
					case DATABASE_SOME_THING_WENT_WRONG:
						AppUtils.showDialog(getActivity(), errorResult.message);
						break;
					default:
						AppUtils.showDialog(getActivity(),
								getString(R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		}, answersJson);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_extra_information, container, false);
		// initViews must run first, because setListeners and loadQuestions both use views it looks
		// up.
		initViews(fragmentView);
		setListeners();
		loadQuestions();
		return fragmentView;
	}
}

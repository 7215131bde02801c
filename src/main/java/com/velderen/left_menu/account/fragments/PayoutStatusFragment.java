/*
 * Shows the user's payout statuses as a list loaded through StoreService. onCreateView binds the
 * views and starts the request at once. The callback hides the progress container, then either
 * attaches a blank header and a PaymentStatusAdapter2, or shows the empty-view text. The empty
 * view appears when the list is empty, the result is FAILURE, or something went wrong.
 */
package com.velderen.left_menu.account.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import app.adapters.PaymentStatusAdapter2;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.AccountPayment;
import app.network.StoreService;

public class PayoutStatusFragment extends Fragment {

	ListView listView;
	TextView emptyView;
	LinearLayout progressContainer;
	private ProgressBar progressBar;
	/**
	 * Public no-argument constructor, which newInstance uses.
	 */
	public PayoutStatusFragment() {

	}

	public static PayoutStatusFragment newInstance() {
		PayoutStatusFragment fragment = new PayoutStatusFragment();

		return fragment;
	}

	/**
	 * Replaced as a whole by each response in loadPayoutStatus.
	 */
	ItemList<AccountPayment> statusList = new ItemList<AccountPayment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_payout_status_annual_detail, container,
				false);
		findViews(view);
		loadPayoutStatus();
		return view;
	}

	/**
	 * When offline, a message is shown and no request is made; progress is hidden again so the
	 * screen does not stay loading.
	 */
	private void loadPayoutStatus() {
		StoreService storeService = new StoreService(getActivity());
		progressContainer.setVisibility(View.VISIBLE);
		if (!NetworkUtil.isOnline(getActivity())) {
			progressContainer.setVisibility(View.GONE);
			AppUtils.showDialog(getActivity(),
					getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		storeService.loadStores(new CompletionListener() {
			@Override
			public void onComplete(Object response) {
				// The response can arrive after the fragment has left its activity. Returning here
				// avoids using a null activity for dialogs, the inflater and the adapter.
				if (getActivity() == null) {
					return;
				}
				statusList = (ItemList<AccountPayment>) response;
				progressContainer.setVisibility(View.GONE);
				if (statusList.section == ResultStatus.SUCCESS) {
					if (statusList.size() != 0) {
						PaymentStatusAdapter2 adapter = new PaymentStatusAdapter2(
								getActivity(), statusList);
						LayoutInflater inflater = getActivity()
								.getLayoutInflater();
						ViewGroup blankHeader = (ViewGroup) inflater.inflate(
								R.layout.payment_status_list_header, listView,
								false);
						// The header is added before setAdapter and is not selectable, so it
						// shifts list positions by one.
						listView.addHeaderView(blankHeader, null, false);
						listView.setAdapter(adapter);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else if (statusList.section == ResultStatus.FAILURE) {
					AppUtils.showDialog(getActivity(), statusList.subtitle);
					emptyView.setVisibility(View.VISIBLE);
				} else if (statusList.section == ResultStatus.SOME_THING_WENT_WRONG) {
					AppUtils.showDialog(
							getActivity(),
							AppUtils.getStringWithAppName(getActivity(),
									R.string.SOMETHING_WENT_WRONG_MSG));
					emptyView.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	private void findViews(View view) {
		listView = (ListView) view
				.findViewById(R.id.lv_fragment_payout_status_annual_detail);
		emptyView = (TextView) view
				.findViewById(R.id.txt_fragment_payout_status_annual_detail_empty_view);
		// The empty-view text is set up front but stays hidden until a response shows it.
		emptyView
				.setText(AppUtils.getStringWithAppName(getActivity(),
						R.string.NO_DELEN_FOUND_LABEL_STRING));
		progressContainer = (LinearLayout) view
				.findViewById(R.id.fragment_payout_status_annual_detail_progress_container);
		progressBar = (ProgressBar) view
				.findViewById(R.id.fragment_payout_status_annual_detail_progress_bar);

		progressBar.getIndeterminateDrawable().setColorFilter(
				ContextCompat.getColor(getActivity(), R.color.colorPrimary),
				PorterDuff.Mode.MULTIPLY);
	}
}

/*
 * Main lottery screen: it loads the current lottery and the completed lotteries, shows them in two
 * full-height lists inside a scroll view, and opens a detail activity on click. onCreateView
 * initializes state, binds views and sets listeners, then starts loading only when online.
 * loadLotteries nests fetchWinners inside the fetchDrawResult callback, so updateViews runs once
 * both results have arrived. The static lotteries list is recreated for each view and shared with
 * LotteryActiveDetail, which writes refreshed lot data into its first entry. A click in the active
 * list always builds its extras from that first entry.
 */
package com.velderen.right_menu.lottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ResultStatus;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.adapter.LotteryListAdapter;
import app.model.Lottery;
import app.model.LotteryReward;
import app.network.ApiService;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LotteryListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView activeList, completeList;
	private LotteryListAdapter activeAdapter, completeAdapter;
	private TextView emptyView, secondListTitle, emptyNoDataView;
	private RelativeLayout progressContainer;
	private RelativeLayout emptyLayout;
	private ScrollView scrollView;
	private ProgressBar progressBar;
	private Context context;
	/**
	 * Static and public so that LotteryActiveDetail can read and update it; initState replaces it
	 * each time the view is created.
	 */
	public static ItemList<Lottery> lotteries ;
	private ItemList<Lottery> completeLotteries;
	private ApiService apiClient;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Hides the shop sort and crown items, which are not used on this screen.
		menu.findItem(R.id.sort_button_shop).setVisible(false);
		menu.findItem(R.id.menu_button_crown).setVisible(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lottery_main, container, false);
		setHasOptionsMenu(true);
		initState();
		bindViews(view);
		setListeners();
		
		// When offline no load starts, so the lists stay empty and only a message is shown.
		if (!NetworkUtil.isOnline(context)) {
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
			return view;
		}
		
		startLoading();

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

		Intent mIntent = new Intent(context, LotteryActiveDetail.class);
		ArrayList<String> prizeList = new ArrayList<>(lotteries.get(0).rewards.size());
		ArrayList<String> lotNumberList = new ArrayList<>(lotteries.get(0).rewards.size());

		// Sorts the shared rewards list in place by ascending position; for example, positions 3,
		// 1, 2 become 1, 2, 3.
		Collections.sort(lotteries.get(0).rewards, (a, b) -> a.position - b.position);
		for (LotteryReward reward : lotteries.get(0).rewards) {
			// A cashBack of 0 means a product prize, and a product equal to the text "null" is
			// shown as the label with nothing after it. Otherwise the cash amount is cut to an
			// int, so 25.7 shows as 25.
			if (reward.cashBack == 0.0f) {
				if (!reward.product.equalsIgnoreCase("null")) {
					prizeList.add(AppUtils.getStringWithAppName(getActivity(),R.string.reward_key_competition_label_string)+ " " + reward.position
									+ ": " + reward.product);

				}else {
					prizeList.add(AppUtils.getStringWithAppName(getActivity(),R.string.reward_key_competition_label_string)+ " " + reward.position+ ":  ");
				}
			}else {
				prizeList.add(AppUtils.getStringWithAppName(getActivity(),R.string.reward_key_competition_label_string)+ " " + reward.position
								+ ": " + (int)reward.cashBack + " " + AppUtils.getStringWithAppName(context,R.string.CASH_COINS));
			}
		}

		// Uses the same "Lot n: ..." format and not-activated padding as
		// LotteryActiveDetail.updateLotNumbers.
		int lotCount = 1;
		for (String lotNumber : lotteries.get(0).lotNumbers) {
			lotNumberList.add("Lot " + lotCount + ": " + lotNumber);
			lotCount++;
		}
		
	    for (int i = lotteries.get(0).lotNumbers.size(); i < lotteries.get(0).maxLots; i++) {
		    lotNumberList.add("Lot " + lotCount + ": " + AppUtils.getStringWithAppName(context, R.string.NOT_ACTIVATED_STRING));
		    lotCount++;
		}
		
		mIntent.putExtra("JoinCost", lotteries.get(0).joinCost);
		mIntent.putExtra("TitleString", lotteries.get(0).title);
		// Passes the number of lots still available, not the total maximum.
		mIntent.putExtra("MaxLots", lotteries.get(0).maxLots - lotteries.get(0).lotNumbers.size());
		mIntent.putExtra("LotteryId", lotteries.get(0).lotteryId);
		mIntent.putExtra("HeaderImageUrl", lotteries.get(0).image);
		mIntent.putExtra("InformationText", lotteries.get(0).fullDesc);
		mIntent.putExtra("CloseDate", lotteries.get(0).endDate);
		mIntent.putExtra("DrawDate", lotteries.get(0).drawDate);
		mIntent.putExtra("PrizeList", prizeList);
		mIntent.putExtra("LotNumber", lotNumberList);
		mIntent.putExtra("Conditions",lotteries.get(0).terms);

		startActivity(mIntent);
		ActivityHelper.applyTransition(getActivity());
	}

	private void initState() {
		context = getActivity();
		// A new list each time the view is created, so a reload does not keep entries from an
		// earlier one.
		lotteries = new ItemList<>();
		apiClient = new ApiService(context);
	}

	private void bindViews(View view) {
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		secondListTitle = (TextView) view.findViewById(R.id.lottery_second_list_title);
		emptyNoDataView = (TextView) view.findViewById(R.id.empty_view_no_data);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		activeList = (ListView) view.findViewById(R.id.lottery_listview_active);
		// The empty view shows while the active list has no items.
		activeList.setEmptyView(emptyView);

		completeList = (ListView) view.findViewById(R.id.lottery_listview_complete);

		progressContainer = (RelativeLayout) view.findViewById(R.id.container_progress_lottery_main);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_lottery_main);
		
		// Tints the spinner with the primary color.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),
				R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
	}

	private void setListeners() {
		activeList.setOnItemClickListener(this);

		// The clicked position indexes completeLotteries, which updateViews sorted before the
		// adapter was set.
		completeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, LotteryCompleteDetail.class);
				
				intent.putExtra("TitleString", completeLotteries.get(position).title);
				intent.putExtra("DrawDate", completeLotteries.get(position).drawDate);
				intent.putExtra("WinnerDetail", completeLotteries.get(position).productRewards);
				startActivity(intent);
				ActivityHelper.applyTransition(getActivity());
			}
		});
	}

	protected void loadLotteries() {
		apiClient.fetchDrawResult(new CompletionListener() {

			@Override
			public void onComplete(Object object) {
				// The draw result is appended, and the winners fetch starts only after it, so both
				// are present when updateViews runs.
				lotteries.add((Lottery) object);
				apiClient.fetchWinners(new CompletionListener() {

					@Override
					public void onComplete(Object object) {
						// An unchecked cast: the callback delivers an Object that is taken to be a
						// list of lotteries.
						completeLotteries = (ItemList<Lottery>) object;
						updateViews();
					}
				});
			}
		});
	}

	protected void updateViews() {

		// The empty layout replaces the scroll view only when there is no active lottery data and
		// no completed lottery; otherwise the completed lotteries are sorted newest first and
		// listed.
		if (lotteries.get(0).status.equals(ResultStatus.DATABASE_EMPTY)
				&& completeLotteries.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			if (completeLotteries.size() > 0) {
				secondListTitle.setVisibility(View.VISIBLE);
				Collections.sort(completeLotteries, new DateComparator());
				completeAdapter = new LotteryListAdapter(context, completeLotteries);
				completeList.setAdapter(completeAdapter);
				setListViewHeight(completeList);
			}
		}
		
		// The active list is filled only on SUCCESS; on DATABASE_EMPTY both empty views show the
		// server label, and any other status shows an error text and dialog.
		if (lotteries.get(0).status.equals(ResultStatus.SUCCESS)) {
			Collections.sort(lotteries, new DateComparator());
			activeAdapter = new LotteryListAdapter(context, lotteries);
			activeList.setAdapter(activeAdapter);
			setListViewHeight(activeList);
		
		} else if (lotteries.get(0).status.equals(ResultStatus.DATABASE_EMPTY)) {
			emptyView.setText(lotteries.get(0).label);
			emptyNoDataView.setText(lotteries.get(0).label);
			
		} else {
			emptyView.setText(AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
		}

		// Runs on every path, so the progress overlay is always hidden once both results are in.
		progressContainer.setVisibility(View.GONE);

	}

	/**
	 * Orders lotteries by draw date, newest first, because rhs is compared with lhs; for example,
	 * a draw on the 5th sorts before a draw on the 2nd of the same month. If either date is null,
	 * the pair counts as equal.
	 */
	public class DateComparator implements Comparator<Lottery> {
		@Override
		public int compare(Lottery lhs, Lottery rhs) {
			String dateStringLHS = lhs.drawDate;
			String dateStringRHS = rhs.drawDate;
			if (dateStringLHS != null && dateStringRHS != null) {
				Date dateLHS = parseDate(dateStringLHS);
				Date dateRHS = parseDate(rhs.drawDate);
				return dateRHS.compareTo(dateLHS);
			} else {
				return 0;
			}
		}
	}

	private Date parseDate(String date) {
		// Expects day-month-year with dashes; a string that cannot be parsed falls back to the
		// current time after the stack trace is printed.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		Date parseDate = new Date();
		try {
			parseDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parseDate;
	}

	protected void startLoading() {
		progressContainer.setVisibility(View.VISIBLE);
		loadLotteries();
	}

	/**
	 * Measures only the first row and multiplies its height by the row count. For example, 4 rows
	 * of 60 px with 10 px of padding and a 2 px divider give 10 + 240 + 8 = 258 px.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

		// all rows are assumed to be as tall as the first one
		if (listAdapter.getCount() != 0) {
			View listItem = listAdapter.getView(0, null, listView);

			if (listItem instanceof ViewGroup) {
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// A width spec of 0 equals MeasureSpec.UNSPECIFIED, so the row is measured at its
			// natural size.
			listItem.measure(0, View.MeasureSpec.UNSPECIFIED);
			totalHeight += (listAdapter.getCount() * listItem.getMeasuredHeight());
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()
				* listAdapter.getCount();

		listView.setLayoutParams(params);

	}
}

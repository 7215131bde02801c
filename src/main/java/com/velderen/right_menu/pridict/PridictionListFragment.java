/*
 * Shows the sport bets in two lists: open bets from ApiService.fetchSportBets on top and finished
 * ones from fetchSportBetWinners below. The two requests run one after the other, with the second
 * started inside the first's callback. updateViews runs only from that second callback, once both
 * results are stored. Tapping a row looks the bet up by position in activeBets or completeBets. It
 * then opens PridictionActiveDetail or PridictionCompleteDetail with the shared extras from
 * detailIntent plus the ones each detail screen needs.
 */
package com.velderen.right_menu.pridict;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.Competition;
import app.network.ApiService;

import java.util.ArrayList;

/** The sport-bet predictions, in the style of LotteryListFragment: open ones first, finished ones below. */
public class PridictionListFragment extends Fragment {
	private ListView activeList, completeList;
	private TextView emptyView, secondListTitle;
	private RelativeLayout progressContainer;
	private Context context;
	/**
	 * Both are null until their request answers. The click listeners index into them by row
	 * position, which lines up because each adapter is built from the titles of the same list in
	 * the same order.
	 */
	private ItemList<Competition> activeBets, completeBets;
	private ApiService apiClient;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Both items must already be in the menu, since findItem returns null for an item it
		// cannot find.
		menu.findItem(R.id.sort_button_shop).setVisible(false);
		menu.findItem(R.id.menu_button_crown).setVisible(false);
	}

	/** The bet's extras that both detail screens read. */
	private Intent detailIntent(Class<?> screen, Competition bet) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("LandScapeImage", bet.image);
		intent.putExtra("Terms", bet.terms);
		intent.putExtra("ImageCountry1", bet.imageCountry1);
		intent.putExtra("ImageCountry2", bet.imageCountry2);
		intent.putExtra("Title", bet.title);
		intent.putExtra("Reward", bet.rewardText);
		return intent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pridiction_list, container, false);
		// Without this call, onCreateOptionsMenu would never be called for this fragment.
		setHasOptionsMenu(true);
		context = getActivity();
		apiClient = new ApiService(context);
		emptyView = (TextView) view.findViewById(R.id.pridiction_empty_view);
		secondListTitle = (TextView) view.findViewById(R.id.pridiction_second_list_title);
		activeList = (ListView) view.findViewById(R.id.pridiction_listview_active);
		// The empty view belongs to the open list only; updateViews also uses it to carry a status
		// or error text.
		activeList.setEmptyView(emptyView);
		completeList = (ListView) view.findViewById(R.id.pridiction_listview_complete);
		progressContainer = (RelativeLayout) view.findViewById(R.id.pridiction_progress);

		activeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Competition bet = activeBets.get(position);
				Intent intent = detailIntent(PridictionActiveDetail.class, bet);
				intent.putExtra("SportbetId", bet.sportbetId);
				intent.putExtra("Question", bet.question);
				// Option texts and option ids go in as two parallel lists, copied into ArrayLists
				// because those are the types the putXArrayListExtra calls take.
				intent.putStringArrayListExtra("OptionsValues", new ArrayList<>(bet.optionTexts));
				intent.putIntegerArrayListExtra("OptionsKeys", new ArrayList<>(bet.optionIds));
				startActivity(intent);
				ActivityHelper.applyTransition(getActivity());
			}
		});
		completeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Competition bet = completeBets.get(position);
				Intent intent = detailIntent(PridictionCompleteDetail.class, bet);
				intent.putExtra("WinnerName", bet.name);
				intent.putExtra("WinnerAvtar", bet.avatar);
				intent.putExtra("DrawDate", bet.drawDate);
				startActivity(intent);
				ActivityHelper.applyTransition(getActivity());
			}
		});

		// When offline, the progress stays hidden and both lists stay empty, with nothing
		// retrying.
		if (!NetworkUtil.isOnline(context)) {
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
			return view;
		}
		progressContainer.setVisibility(View.VISIBLE);
		apiClient.fetchSportBets(new CompletionListener() {
			@Override
			public void onComplete(Object object) {
				activeBets = (ItemList<Competition>) object;
				apiClient.fetchSportBetWinners(new CompletionListener() {
					@Override
					public void onComplete(Object object) {
						completeBets = (ItemList<Competition>) object;
						updateViews();
					}
				});
			}
		});
		return view;
	}

	protected void updateViews() {
		progressContainer.setVisibility(View.GONE);
		// If either request did not succeed, the empty view shows the generic error and neither
		// list gets an adapter.
		if (activeBets.section != ResultStatus.SUCCESS || completeBets.section != ResultStatus.SUCCESS) {
			emptyView.setText(AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			return;
		}
		// On success the server's subtitle becomes the text shown when there are no open bets.
		emptyView.setText(activeBets.subtitle);
		activeList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles(activeBets)));
		// The finished list and its heading appear only when there is at least one finished bet.
		if (completeBets.size() > 0) {
			secondListTitle.setVisibility(View.VISIBLE);
			completeList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles(completeBets)));
		}
	}

	/**
	 * Rows show only each bet's title, in list order, which keeps row positions aligned with the
	 * ItemList.
	 */
	private ArrayList<String> titles(ItemList<Competition> bets) {
		ArrayList<String> titles = new ArrayList<>();
		for (Competition bet : bets) {
			titles.add(bet.title);
		}
		return titles;
	}
}

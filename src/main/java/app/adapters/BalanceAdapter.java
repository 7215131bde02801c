/*
 * Lists AccountSummary entries as rows showing the account name and its sum, formatted as currency
 * with two decimals. Each getView inflates a new row, and bindViews looks up the two text views
 * into fields and sets their typeface. The name's length then picks a smaller text size before
 * both values are set. The view fields are shared by all rows and only point at the row just
 * built.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.app.HomeActivity;
import com.velderen.customComponents.AutoResizeTextView;
import com.velderen.general.AppUtils;

import app.offers.summary.AccountSummary;

import java.util.ArrayList;

public class BalanceAdapter extends ArrayAdapter<AccountSummary> {

	Context context;
	AutoResizeTextView typeView;
	TextView valueView;

	public BalanceAdapter(Context context, ArrayList<AccountSummary> users) {
		super(context, 0, users);
		this.context = context;
	}

	/**
	 * Longer names get smaller text: 45 characters gives size 12, 38 gives 13 and 30 gives 16.
	 * Names of 28 characters or fewer keep the layout's size.
	 */
	private void adjustTextSize(String text, TextView textView) {

		if (text.length() > 40) {
			textView.setTextSize(12);
		} else if (text.length() > 37) {
			textView.setTextSize(13);
		} else if (text.length() > 28) {
			textView.setTextSize(16);
		}
	}

	private void applyTypefaces() {

		// Typefaces are taken from the HomeActivity instance rather than this adapter's context,
		// so that instance must exist when rows are drawn.
		typeView.setTypeface(AppUtils.getRegularTypeface(HomeActivity.getInstance()));
		valueView.setTypeface(AppUtils.getRegularTypeface(HomeActivity.getInstance()));

	}

	public void bindViews(View convertView) {
		typeView = (AutoResizeTextView) convertView
				.findViewById(R.id.txt_balance_list_item_type);

		valueView = (TextView) convertView
				.findViewById(R.id.txt_balance_list_value);

		applyTypefaces();

		LinearLayout balanceLayout = (LinearLayout) convertView
				.findViewById(R.id.rlaout_balance_list_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AccountSummary account = getItem(position);

		// convertView is ignored, and a new row is inflated on every call.
		convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.balance_list_item, parent, false);

		bindViews(convertView);

		adjustTextSize(account.name, typeView);

		typeView.setText(account.name);

		String str = AppUtils.formatCurrency(context, "", (float) account.sum, 2);

		valueView.setText(str);

		return convertView;
	}

}

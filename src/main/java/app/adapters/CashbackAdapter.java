/*
 * Renders Transaction rows in one of two modes, chosen by the type string given at construction.
 * Each getView inflates a new row, and bindViews stores that row's views in public fields and
 * styles the details and value texts. The row is then shaded by position, its indicator colored by
 * status, and its texts filled. The view fields are overwritten for each row, so they only point
 * at the row most recently built.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.Transaction;

import java.util.ArrayList;

public class CashbackAdapter extends ArrayAdapter<Transaction> {

	String type;
	Context context;

	public TextView detailsView;
	public TextView valueView;
	public TextView dateView;
	public ImageView indicator;
	RelativeLayout container;

	public CashbackAdapter(Context context, ArrayList<Transaction> totalActivity, String type) {
		super(context, 0, totalActivity);
		this.type = type;
		this.context = context;
	}

	public void bindViews(View convertView) {
		// Any exception while looking up or styling views is printed and swallowed, so fields
		// after the failing lookup keep their previous values.
		try {
			detailsView = (TextView) convertView.findViewById(R.id.tv_cashback_list_item_details);
			detailsView.setTypeface(AppUtils.getBoldTypeface(getContext()));

			valueView = (TextView) convertView.findViewById(R.id.tv_cashback_list_item_value);
			valueView.setTypeface(AppUtils.getRegularTypeface(getContext()));

			detailsView.setTextColor(AppUtils.getColor(getContext(), R.color.black));
			valueView.setTextColor(AppUtils.getColor(getContext(), R.color.balance_color));

			dateView = (TextView) convertView.findViewById(R.id.tv_cashback_list_item_order_date);

			container = (RelativeLayout) convertView.findViewById(R.id.rlayout_cashback_list_item);
			indicator = (ImageView) convertView.findViewById(R.id.iv_cashback_list_item_color_indicator);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Transaction transaction = getItem(position);
		convertView = LayoutInflater.from(getContext()).inflate(R.layout.cashback_list_item, parent, false);

		bindViews(convertView); // look up the row's views
		
		// Even positions keep the layout background and odd positions get the background color, so
		// rows alternate: 0 is plain, 1 is shaded, 2 is plain.
		if (position % 2 == 0) {
		} else {
			container.setBackgroundResource(R.color.background_color);
		}

		// change indicator color
		
		if (transaction.statusId == 4) {
			// Status ids 4, 3, 2 and 1 each set their own fixed indicator color. Any other id
			// leaves the indicator as the layout draws it.
			indicator.setBackgroundColor(Color.parseColor("#00ffff"));
		}
		
		else if (transaction.statusId == 3) {
			indicator.setBackgroundColor(Color.parseColor("#b0df50"));
		}
		
		else if (transaction.statusId == 2) {
			indicator.setBackgroundColor(Color.RED);
		}
		
		else if (transaction.statusId == 1) {
			indicator.setBackgroundColor(Color.YELLOW);
		}

		// When type equals "refferel", ignoring case, the row shows the user name, the saldo and
		// the creation date. Any other type shows the details, the cashback value and the order
		// date. Amounts are narrowed to float before being formatted with two decimals.
		if (type.equalsIgnoreCase("refferel")) {
			String valueStr = AppUtils.formatCurrency(context, "", (float) transaction.saldo, 2);

			detailsView.setText(transaction.userName);
			valueView.setText(valueStr);
			dateView.setText(transaction.dateCreated);
		} else {
			// Fill the views
			String cashbackValueStr = AppUtils.formatCurrency(context, "", (float) transaction.cashbackValue, 2);

			detailsView.setText(transaction.details);
			valueView.setText(cashbackValueStr);
			dateView.setText(transaction.orderDate);
		}
		return convertView;
	}

}

/*
 * Lists account payments as rows of three texts: the cashout id rounded to a whole number, the
 * payment year, and the paid amount. The amount carries a pound sign when the first country code
 * is GB and a euro sign otherwise. Each slot's view is inflated once, and its children are looked
 * up again on each bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.flavour_general.CountryCodes;
import com.velderen.general.AppUtils;

import app.model.AccountPayment;

public class PaymentStatusAdapter2 extends BaseAdapter {
	Context context;
	private LayoutInflater inflater = null;
	private ItemList<AccountPayment> payments;

	public PaymentStatusAdapter2(Context context,
			ItemList<AccountPayment> payments) {

		// Caches the LayoutInflate
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Store various information
		this.context = context;
		this.payments = payments;

	}

	// Return number of records. Required
	public int getCount() {
		// One row per payment; the payments list must be non-null.
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Does all the work of recycling and inflating. Required

		if (convertView == null)
			convertView = inflater.inflate(R.layout.payment_status_child_layout,
					null);

		AccountPayment payment = payments.get(position);
		TextView id = (TextView) convertView
				.findViewById(R.id.txt_payment_status_child_layout_row_id);
		TextView date = (TextView) convertView
				.findViewById(R.id.txt_payment_status_child_layout_row_date);
		TextView amount = (TextView) convertView
				.findViewById(R.id.txt_payment_status_child_layout_row_amount);

		// txtDate stays empty if building the year text throws; otherwise it holds payment.year as
		// text.
		String txtDate = "";
		try {
			txtDate = payment.year +"";
		
		} catch (Exception e) {
			
		}
		// cashoutId is rounded through its float value with Math.round, so 41.6 shows as 42.
		id.setText(Math.round(payment.cashoutId.floatValue()) + "");
		date.setText(txtDate);
		// Only the first entry of CountryCodes.countryCodes decides the currency sign, and the
		// match ignores case.
		if (CountryCodes.countryCodes[0].equalsIgnoreCase("GB")) {
			// paidAmount is turned into text and parsed back to a double before
			// AppUtils.formatPrice, so its text form must be a parsable number.
			amount.setText(" "+context.getString(R.string.POUND_CURRENCY_SIGN)
					+ AppUtils.formatPrice(Double.parseDouble(payment.paidAmount+"")));
		}
		else {
			amount.setText(" " + context.getString(R.string.EURO_CURRENCY_SIGN)
					+ AppUtils.formatPrice(Double.parseDouble(payment.paidAmount+"")));
		}

		return convertView;
	}

}

/*
 * Lists the Product items of a cashout order followed by one extra total row, and lets each
 * product row be removed. getCount is the product count plus one, so the last position shows the
 * total read from CashoutCardActivity.totalPrice. Removing a product subtracts its price, shipping
 * and weight from CashoutCardActivity's static totals, drops it from the list, marks it
 * unavailable and refreshes both this list and CashoutCardGiftActivity.cardAdapter. Removing the
 * last product finishes the activity instead of redrawing.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;

import app.model.Product;

import java.util.ArrayList;

public class CashoutOrderAdapter extends BaseAdapter {

	Context context;

	ArrayList<Product> orderItems;
	/**
	 * The inflater is static, so each new adapter replaces the one that every instance uses.
	 */
	private static LayoutInflater inflater = null;

	public CashoutOrderAdapter(Context context, ArrayList<Product> shopItems) {
		orderItems = shopItems;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int reference) {
		// Returns the position itself, not the Product.
		return reference;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		TextView itemName;
		TextView itemPrice;

		// A position equal to the list size is the extra total row. With 2 products, positions 0
		// and 1 are products and position 2 is the total.
		if (position == orderItems.size()) {

			vi = inflater.inflate(R.layout.lazy_adapter_order2, null);

			itemName = (TextView) vi.findViewById(R.id.textView1);
			itemName.setText(context.getString(R.string.TOTAL_LABEL));
			itemName.setTypeface(AppUtils.getBoldTypeface(context));

			if (itemName.length() > 30)
				itemName.setTextSize(13);

			itemPrice = (TextView) vi.findViewById(R.id.textView2);
			// Formats the value to two decimals in the default locale, then turns any dot into a
			// comma, so 12.5 is shown as "12,50".
			String priceFormat = String.format("%.2f", CashoutCardActivity.totalPrice);
			itemPrice.setText(context.getString(R.string.EURO_CURRENCY_SIGN) + " " + priceFormat.replace(".", ","));
			itemPrice.setTypeface(AppUtils.getRegularTypeface(context));

		}

		else {
			vi = inflater.inflate(R.layout.lazy_adapter_order, null);
			itemName = (TextView) vi.findViewById(R.id.item_name);
			itemPrice = (TextView) vi.findViewById(R.id.item_price);
			ImageView deleteItem = (ImageView) vi.findViewById(R.id.close);
			// The position is stored as the tag so the click handler can read, at click time,
			// which product this row showed.
			deleteItem.setTag(Integer.valueOf(position));

			Product product = orderItems.get(position);

			deleteItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Integer index = (Integer) view.getTag();
					Product product = orderItems.get(index.intValue());

					// The totals are reduced using the product at the tagged index before it is
					// removed: price 2.5 with quantity 4 lowers totalPrice by 10. Only totalPrice
					// is clamped at zero.
					CashoutCardActivity.totalPrice -= (product.price * product.quantity);
					CashoutCardActivity.totalAmount -= product.shippingPrice;

					if (CashoutCardActivity.totalPrice < 0) {
						CashoutCardActivity.totalPrice = 0.0;
					}

					CashoutCardActivity.totalFee -= (product.weight * product.quantity);

					Product deletedProduct = orderItems.remove(index.intValue());
					deletedProduct.available = false;

					// When the last product is removed, context is cast to CashoutCardActivity and
					// finished, so this adapter must be hosted by that activity. Otherwise the
					// list just redraws.
					if (orderItems.size() < 1) {
						((CashoutCardActivity) context).finish();
					} else {
						notifyDataSetChanged();
					}
					
					// The gift activity's static card adapter is refreshed in both cases, so it
					// must already be set.
					CashoutCardGiftActivity.cardAdapter.notifyDataSetChanged();

				}
			});

			itemName.setText(orderItems.get(position).name);

			// The row total is quantity times price rounded to cents and shown with a comma and a
			// leading space: 3 × 1.25 gives " 3,75".
			String total = String.format(" %.2f", Math.round(product.quantity*product.price*100.0)/100.0);
			itemPrice.setText(total.replace(".", ","));
		}

		return vi;
	}

	@Override
	public int getCount() {
		// One more than the number of products, to make room for the total row.
		return orderItems.size() + 1;
	}

}

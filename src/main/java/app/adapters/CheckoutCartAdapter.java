/*
 * Lists the products in a checkout cart, followed by a shipping row and a total row whose amounts
 * come from static fields on CashoutGiftActivity. Each product row has a close icon. Tapping it
 * removes the product, subtracts its price, shipping and weight from those shared static totals,
 * and picks a new shipping amount from the weight brackets. When the last product is removed the
 * hosting activity is finished; otherwise the list refreshes. The gift adapter on
 * CashoutCardGiftActivity is notified in both cases.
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
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.left_menu.account.activities.CashoutGiftActivity;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;

import app.model.Product;
import app.model.WeightBracket;

import java.util.ArrayList;
import java.util.Locale;

public class CheckoutCartAdapter extends BaseAdapter
{

	ArrayList<Product> items;
	ItemList<WeightBracket> tiers;
	Context context;
	/**
	 * The field is static, so the inflater is shared by all instances and replaced by each
	 * constructor call.
	 */
	private static LayoutInflater inflater = null;

	public CheckoutCartAdapter(Context mContext, ArrayList<Product> items,
			ItemList<WeightBracket> tiers)
	{
		this.items = items;
		context = mContext;
		this.tiers=tiers;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		// Two rows follow the products: index size() is shipping and index size()+1 is the total.
		// With 3 products the count is 5.
		return items.size()+2;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View infl = convertView;

		// Every branch inflates a new view instead of reusing convertView, so a recycled summary
		// row is never bound as a product row or the reverse.
		if (position == items.size())
		{
			infl = inflater.inflate(R.layout.lazy_adapter_order2, null);
			TextView name = (TextView) infl.findViewById(R.id.textView1);
			name.setText(context.getString(R.string.SHIPPING_LABEL));
			name.setTypeface(AppUtils.getBoldTypeface(context));
			// name.length() counts the label's characters; labels longer than 30 are shrunk to
			// size 13.
			if (name.length()>30) {
				name.setTextSize(13.0f);
			}
			
			TextView cost = (TextView) infl.findViewById(R.id.textView2);
			// Formatting to two decimals and parsing back rounds the amount, so 3.456 becomes
			// 3.46. Locale.US keeps a dot as the separator so that Float.valueOf can parse the
			// text.
			float shippingCost = Float.valueOf(String.format(Locale.US, "%.2f", CashoutGiftActivity.matchedAmount));
			
			cost.setText(context.getString(R.string.EURO_CURRENCY_SIGN)+" "+AppUtils.formatCurrency(context,
					"currency", shippingCost,2));
			cost.setTypeface(AppUtils.getRegularTypeface(context));
			
		} else if (position == items.size()+1)
		{
			infl = inflater.inflate(R.layout.lazy_adapter_order2, null);
			TextView name = (TextView) infl.findViewById(R.id.textView1);
			name.setText(context.getString(R.string.TOTAL_LABEL));
			name.setTypeface(AppUtils.getBoldTypeface(context));
			if (name.length()>30) {
				name.setTextSize(13.0f);
			}
			
			TextView cost = (TextView) infl.findViewById(R.id.textView2);
			// The total is the static product sum plus the static shipping amount, rounded the
			// same way; 20.00 plus 4.50 shows as 24.50.
			float totalCost = Float.valueOf(String.format(Locale.US, "%.2f", (CashoutGiftActivity.totalPrice + CashoutGiftActivity.matchedAmount)));
			
			cost.setText(context.getString(R.string.EURO_CURRENCY_SIGN)+" "+AppUtils.formatCurrency(context,
					"currency", totalCost,2));
			cost.setTypeface(AppUtils.getRegularTypeface(context));
			
		} else
		{
			infl = inflater.inflate(R.layout.lazy_adapter_order, null);
			TextView name = (TextView) infl.findViewById(R.id.item_name);
			TextView price = (TextView) infl.findViewById(R.id.item_price);
			ImageView imgClose = (ImageView) infl.findViewById(R.id.close);

			// The position is stored on the icon so that the click handler reads which product to
			// remove from the clicked view.
			imgClose.setTag(position);

			final Product product = items.get(position);
			
			imgClose.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View arg0)
				{
					Integer num = (Integer) arg0.getTag();
					Product item = items.get(num);
					// Subtracts the line total (price times quantity) and this product's shipping
					// price from the shared totals. Only the product total is clamped at zero.
					CashoutGiftActivity.totalPrice -= item.price * item.quantity;
					CashoutGiftActivity.matchedAmount -= item.shippingPrice;
					
					if (CashoutGiftActivity.totalPrice<0) {
						CashoutGiftActivity.totalPrice=0;
					}
					
					
					// totalFee holds the cart weight here: removing 2 items of weight 0.5 lowers
					// it by 1.0.
					CashoutGiftActivity.totalFee-=(item.weight*item.quantity);
					
					// The first bracket with fromWeight < weight <= toWeight sets the shipping
					// amount, overriding the subtraction above. If no bracket matches, the
					// subtracted value stays. For example, weight 1.0 matches a bracket from 0 to
					// 2 but not one from 1 to 3.
					for(int i=0;i<tiers.size();++i)
					{
						WeightBracket tier=tiers.get(i);
						if(CashoutGiftActivity.totalFee>tier.fromWeight&&
						   CashoutGiftActivity.totalFee<=tier.toWeight	)
						{
							CashoutGiftActivity.matchedAmount=tier.amount;
							break;
						}
					}
					
					// Removes the product from the shared list and marks that product unavailable
					// in one step.
					items.remove(num.intValue()).available = false;

					// An empty cart closes the activity; the cast requires the adapter's context
					// to be a CashoutGiftActivity.
					if (items.size() < 1)
					{
						((CashoutGiftActivity) context).finish();
					} else
					{
						notifyDataSetChanged();
					}
					
					// Runs whether or not the cart emptied, so the gift list redraws after every
					// removal.
					CashoutCardGiftActivity.giftAdapter.notifyDataSetChanged();
				}
			});

			name.setText(items.get(position).name);
			price.setText(AppUtils.formatCurrency(context, "currency",
					(float) (product.quantity * product.price), 2));

		}

		return infl;
	}

}

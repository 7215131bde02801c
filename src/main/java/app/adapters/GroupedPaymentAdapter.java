/*
 * Backs an expandable list of Order records grouped under string keys: groupKeys gives the group
 * order and childMap maps each key to its orders. Child rows show an order's id, the part of its
 * posted timestamp before the first space, and its price with the euro sign. Group headers use one
 * layout for the first group and another for the rest, and a group with no orders gets a zero-size
 * header with its text hidden. Every key in groupKeys must have a list in childMap, because counts
 * and lookups read it without a null check.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.Order;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupedPaymentAdapter extends BaseExpandableListAdapter {

	ArrayList<String> groupKeys;
	HashMap<String, ArrayList<Order>> childMap;
	String selectedKey;
	private LayoutInflater inflater = null;
	private Context context;

	public GroupedPaymentAdapter(final Context context, ArrayList<String> groupKeys, HashMap<String, ArrayList<Order>> childMap) {

		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.groupKeys = groupKeys;

		this.childMap = childMap;
		this.selectedKey = selectedKey;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Maps the group position to its key, then uses that key to find the order list.
		return childMap.get(groupKeys.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		// A view is only inflated when none is recycled; a recycled view has all three texts
		// overwritten below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.payment_status_child_layout, null);

		}

		Order order = (Order) getChild(groupPosition, childPosition);

		TextView orderId = (TextView) v.findViewById(R.id.txt_payment_status_child_layout_row_id);
		TextView orderDate = (TextView) v.findViewById(R.id.txt_payment_status_child_layout_row_date);
		TextView orderAmount = (TextView) v.findViewById(R.id.txt_payment_status_child_layout_row_amount);

		String date = "";

		// Keeps only the text before the first space. If datePosted is null, the exception is
		// caught and the date stays empty.
		try {
			date = order.datePosted.split(" ")[0];
		} catch (Exception e) {
		}

		orderId.setText(order.id + "");
		orderDate.setText(date);

		// The amount is formatted by AppUtils.formatPrice and prefixed with a space and the euro
		// sign.
		String formattedAmount = AppUtils.formatPrice(order.totalPrice);
		orderAmount.setText(" " + context.getString(R.string.EURO_CURRENCY_SIGN) + formattedAmount);

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return childMap.get(groupKeys.get(groupPosition)).size();

	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupKeys.get(groupPosition);

	}

	@Override
	public int getGroupCount() {
		return groupKeys.size();

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		View v;

		// Group 0 uses payment_status_group_layout, and every later group uses
		// payment_status_group_layout2. Headers are always inflated fresh and convertView is
		// ignored.
		if (groupPosition == 0) {
			// An empty group shrinks its header container to 0 by 0 and hides the title, so it
			// takes no visible space while still counting in getGroupCount.
			if (getChildrenCount(groupPosition) == 0) {
				v =  inflater.inflate(R.layout.payment_status_group_layout, null);
				 
				 RelativeLayout rLayout = (RelativeLayout) v.findViewById(R.id.grp_layout_1_RE);
				 TextView textView = (TextView) v.findViewById(android.R.id.text1);

				 rLayout.getLayoutParams().height = 0;
				 rLayout.getLayoutParams().width = 0;
				 textView.setVisibility(View.GONE);
				 


			} else {
				v =  inflater.inflate(R.layout.payment_status_group_layout,
						null);

				TextView textView = (TextView) v.findViewById(android.R.id.text1);

					// A group with orders shows its key as the title on a transparent background.
					textView.setBackgroundColor(Color.TRANSPARENT);
				textView.setText(groupKeys.get(groupPosition));

			}
		} else {

			if (getChildrenCount(groupPosition) == 0) {
				v =  inflater.inflate(R.layout.payment_status_group_layout2,
						null);

				RelativeLayout rLayout = (RelativeLayout) v.findViewById(R.id.grp_layout_1_RE);
				TextView textView = (TextView) v.findViewById(android.R.id.text1);

				rLayout.getLayoutParams().height = 0;
				rLayout.getLayoutParams().width = 0;
				textView.setVisibility(View.GONE);

			
				
			} else {
				v =  inflater.inflate(R.layout.payment_status_group_layout2,
						null);

				TextView textView = (TextView) v.findViewById(android.R.id.text1);

				textView.setBackgroundColor(Color.TRANSPARENT);
				textView.setText(groupKeys.get(groupPosition));

			}

		}

		return v;

	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;

	}

}

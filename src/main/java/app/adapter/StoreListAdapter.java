/*
 * Shows a filterable, checkable list of SelectableOption rows, where options labelled "Header"
 * render as bold section headers. The constructor keeps the given list as the visible items and a
 * shallow clone as the full set. getFilter narrows the visible items by substring match against
 * that full set and swaps them in, while getCount, getItem and getView all read the visible list.
 * Filtering never changes the full set, so an empty query brings every option back.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.SelectableOption;

import java.util.ArrayList;

public class StoreListAdapter extends ArrayAdapter<SelectableOption> {

	Context context;
	private ArrayList<SelectableOption> items;
	private ArrayList<SelectableOption> allItems;

	public StoreListAdapter(Activity context,ArrayList<SelectableOption> items) {
		
		super(context,R.layout.testimonial_add_store_list_item,R.id.rowTextView,items);
		this.context=context;
		
		this.items = items;
		// ArrayList.clone is shallow, so both lists hold the same option objects and a checked
		// flag set on a visible item is also seen in the full set.
		allItems = (ArrayList<SelectableOption>) items.clone();
	}

	@Override
	public SelectableOption getItem(int i)
	{
		return items.get(i);
	} 
	@Override
	public long getItemId(int i)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	@Override
	public int getCount() {
		return items.size(); 
	}


	@SuppressLint("DefaultLocale")
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {

				FilterResults results = new FilterResults();

				// Null or empty text returns the full set itself rather than a copy.
				if (prefix == null || prefix.length() == 0) {
					results.values = allItems;
					results.count = allItems.size();
				} else {
					ArrayList<SelectableOption> filteredItems = new ArrayList<SelectableOption>();
					// Matching is a case-insensitive substring test: the query "AR" becomes "ar",
					// and the label "Market" lowercases to "market", which contains it, so that
					// option is kept.
					String prefixString = prefix.toString().toLowerCase();

					for (int index = 0; index < allItems.size(); index++) {
						if (allItems.get(index).getLabel().toLowerCase().contains(prefixString)) {
							filteredItems.add(allItems.get(index));
						}
					}

					results.values = filteredItems;
					results.count = filteredItems.size();
				}
										
				return results;
			}
			

			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {

				
				SelectableOption headerItem = new SelectableOption();
				headerItem.label = "Header";

				// Replaces the visible list with the filter result and redraws. getCount, getItem
				// and getView read this field, not the list handed to the superclass.
				items = (ArrayList<SelectableOption>) results.values;
				notifyDataSetChanged();
			}

		};
		return filter;
			
	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is never reused.
		LayoutInflater inflater = (LayoutInflater) context 
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rowView;
		rowView = inflater.inflate(R.layout.testimonial_add_store_list_item, null);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.rowTextView);
		final CheckBox checkItem = (CheckBox)rowView.findViewById(R.id.CheckBox01);
		
		
		// A label equal to "Header" in any case makes a header row with no checkbox, a bold title
		// and a fixed background color. Its text depends on position: a header at position 0 gets
		// the favourite shop title, and any later header gets the shop label.
		if (items.get(position).label.equalsIgnoreCase("Header")) {
			
			rowView.setBackgroundColor(Color.parseColor("#EAE7E7"));
			checkItem.setVisibility(View.GONE);
			txtTitle.setTypeface(null,Typeface.BOLD);
			
			if (position == 0) {
				txtTitle.setText(AppUtils.getStringWithAppName(context, R.string.FAVORITE_SHOP_SCREEN_TITLE));
			}
			else 
			{
				txtTitle.setText(AppUtils.getStringWithAppName(context, R.string.SHOP_LABEL_STRING));
			}
			
		}
		else {
			
			// Normal rows show the label with user placeholders replaced and mirror the option's
			// checked state.
			txtTitle.setText(AppUtils.replaceUserPlaceholders(items.get(position).getLabel()));
			checkItem.setChecked(items.get(position).isChecked());
		}
	
		return rowView;
	}

}

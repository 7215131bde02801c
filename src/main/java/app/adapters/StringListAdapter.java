/*
 * Feeds a list of strings to an Android AdapterView, putting each string into the card_button text
 * of an inflated item layout and reusing recycled row views.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;

import java.util.ArrayList;

/** Today's drawn bingo numbers, one per cell. */
public class StringListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null; getCount then reports zero rows, so the view requests no items.
     */
    private final ArrayList<String> items;

    public StringListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow the list order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Attaching is left to the parent AdapterView, hence
        // false.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lazy_adapter_bingo_card_items, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.card_button)).setText(items.get(position));
        return convertView;
    }
}

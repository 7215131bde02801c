/*
 * Feeds an array of strings to an adapter view, one text row per element, inflating the dialog
 * list item layout and reusing recycled views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

public class TextListAdapter extends BaseAdapter{
    private LayoutInflater inflater = null;
    String items[];
    Context context;

    public TextListAdapter(Context context, String items[]) {
        this.items	=	items;
        this.context	=	context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The array must not be null; its length is the row count.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the string, so callers read items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflated with no parent, so the layout parameters of the item root are not applied.
        if(vi==null)
            vi = inflater.inflate(R.layout.dailog_custom_list_item, null);

        TextView txt_dailog_custom_list_item = (TextView) vi.findViewById(R.id.txt_dailog_custom_list_item);
        // The typeface is set on each call, for new and recycled rows alike.
        txt_dailog_custom_list_item.setTypeface(AppUtils.getRegularTypeface(context));

        txt_dailog_custom_list_item.setText(items[position]);
        LinearLayout layout_dailog_custom_list_item = (LinearLayout) vi.findViewById(R.id.layout_dailog_custom_list_item);
        return vi;
    }
}

/*
 * Shows one numbered bingo button per entry in a Boolean flag list: blue where the flag is true,
 * green where it is false. The list is public and is read on every bind, so changing an entry and
 * then notifying the adapter recolours that number.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.velderen.MeinungsClub.R;

import java.util.ArrayList;

public class BingoNumberAdapter extends BaseAdapter {
    Context context;
    public ArrayList<Boolean> flags;


    public BingoNumberAdapter(Context mContext, ArrayList<Boolean> flags) {
        this.flags = flags;
        this.context = mContext;
    }

    public int getCount() {
        // The flag list must be non-null; its size is the number of buttons.
        return flags.size();
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.lazy_adapter_bingo_number, null);

            viewHolder = new ViewHolder();

            viewHolder.button = (Button) convertView
                    .findViewById(R.id.card_button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background, so a recycled button never keeps the colour of the
        // number it showed before. For example, a true flag at position 4 makes button "5" blue.
        if (flags.get(position)) {
            viewHolder.button.setBackgroundResource(R.drawable.bingo_number_blue_background);
        }
        else viewHolder.button.setBackgroundResource(R.drawable.bingo_number_green_background);
        viewHolder.button.setText((position + 1) + "");
        return convertView;
    }

    private class ViewHolder {
        Button button;

    }
}

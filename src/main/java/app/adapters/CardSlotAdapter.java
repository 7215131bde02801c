/*
 * Supplies a fixed number of blank bingo card views. The count given to the constructor is the
 * number of rows, and each item and id is its position. Every row is the same inflated layout,
 * with no data bound to it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velderen.MeinungsClub.R;

/** Empty places shown instead of the drawn numbers while the member has no bingo cards. */
public class CardSlotAdapter extends BaseAdapter {
    private final Context context;
    private final int count;

    public CardSlotAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lazy_adapter_bingo_card_items, parent, false);
        }
        // Nothing is bound, so a recycled row is returned unchanged.
        return convertView;
    }
}

/*
 * Supplies a grid or list with one card tile per TextFlag. Each tile shows the flag's text, and
 * tiles whose enabled field is true get the pressed-state background. Views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;

import app.model.TextFlag;

import java.util.ArrayList;

public class BingoCardAdapter extends BaseAdapter {
    Context context;
    public ArrayList<TextFlag> cards;


    public BingoCardAdapter(Context mContext, ArrayList<TextFlag> cards) {
        this.cards = cards;
        this.context = mContext;
    }

    public int getCount() {
        // A null list reports zero cards, so the adapter can be built before its list exists.
        return  cards == null ? 0 : cards.size() ;
    }
    public Object getItem(int position) {
        // Returns the position itself rather than the TextFlag; callers needing card data read the
        // public cards list.
        return position;
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first use of a slot inflates the layout and caches its TextView in a holder;
        // recycled views take the holder back from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.lazy_adapter_bingo_card_items, null);

            viewHolder = new ViewHolder();

            viewHolder.button = (TextView) convertView
                    .findViewById(R.id.card_button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Only enabled cards get the pressed-state drawable here; other cards get no background
        // call.
        if (cards.get(position).enabled) {
            Drawable d = context.getResources().getDrawable(R.drawable.bingo_card_pressed_state);
            viewHolder.button.setBackgroundDrawable(d);
        }

        viewHolder.button.setText(cards.get(position).text);
        return convertView;
    }

    private class ViewHolder {
        TextView button;

    }
}

/*
 * Adapts a list of lotteries to list rows. It inflates lottery_list_item only when no recycled row
 * is passed in, then writes each lottery's title and draw date into it. Row ids are positions, and
 * a null list is shown as an empty list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;

import app.model.Lottery;

/** Rows of the lottery list: the draw's title and its draw date. */
public class LotteryListAdapter extends BaseAdapter {
    private final Context context;
    private final ItemList<Lottery> lotteries;

    public LotteryListAdapter(Context context, ItemList<Lottery> lotteries) {
        this.context = context;
        this.lotteries = lotteries;
    }

    @Override
    public int getCount() {
        // With a null list this reports zero rows, so no position is ever requested from the list.
        return lotteries == null ? 0 : lotteries.size();
    }

    @Override
    public Object getItem(int position) {
        return lotteries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a new row; a recycled row already has both text views and is
            // simply overwritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.lottery_list_item, parent, false);
        }
        Lottery lottery = lotteries.get(position);
        ((TextView) convertView.findViewById(R.id.lottery_item_title)).setText(lottery.title);
        ((TextView) convertView.findViewById(R.id.lottery_item_date)).setText(lottery.drawDate);
        return convertView;
    }
}

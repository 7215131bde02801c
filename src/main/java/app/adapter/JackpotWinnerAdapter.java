/*
 * Lists jackpot winners from a raw list whose elements are cast to BasicRecord when a row is
 * drawn. Each row fills three text views of an inflated or recycled jackpot_winner_item with the
 * record's title, details and subtitle.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;

import app.model.BasicRecord;

import java.util.ArrayList;

/** Jackpot winners: member name (title), date won (details) and the jackpot value (subtitle). */
public class JackpotWinnerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList winners;

    public JackpotWinnerAdapter(Context context, ArrayList winners) {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the widget never asks getItem or getView for a position.
        return winners == null ? 0 : winners.size();
    }

    @Override
    public Object getItem(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jackpot_winner_item, parent, false);
        }
        // Every element must be a BasicRecord; any other type fails here with a
        // ClassCastException.
        BasicRecord winner = (BasicRecord) winners.get(position);
        ((TextView) convertView.findViewById(R.id.jackpot_winner_name)).setText(winner.title);
        ((TextView) convertView.findViewById(R.id.jackpot_winner_date)).setText(winner.details);
        ((TextView) convertView.findViewById(R.id.jackpot_winner_value)).setText(winner.subtitle);
        return convertView;
    }
}

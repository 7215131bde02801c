/*
 * Shows the winners of one lottery draw, with each element of the raw list cast to ProductReward.
 * getView chooses the prize text from the reward, then writes the position and name, the prize and
 * the draw date shared by every row. It then starts an image load for the winner's avatar, with
 * empty_frame as the placeholder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.model.ProductReward;

import java.util.ArrayList;

/** Winners of a finished lottery draw: position, member, prize (product or cash coins) and the draw date. */
public class LotteryWinnerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList winners;
    /**
     * A single value for the whole adapter; the same date is written into every row.
     */
    private final String drawDate;

    public LotteryWinnerAdapter(Context context, ArrayList winners, String drawDate) {
        this.context = context;
        this.winners = winners;
        this.drawDate = drawDate;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.lottery_winner_item, parent, false);
        }
        ProductReward winner = (ProductReward) winners.get(position);
        // A cashBack of zero means the prize is a product, shown by name. Otherwise the amount is
        // truncated to whole coins, so 12.7 becomes "12 " followed by the CASH_COINS string.
        String prize = winner.cashBack == 0.0f ? winner.product
                : (int) winner.cashBack + " " + AppUtils.getStringWithAppName(context, R.string.CASH_COINS);
        ((TextView) convertView.findViewById(R.id.lottery_winner_name)).setText(winner.position + ". " + winner.name);
        ((TextView) convertView.findViewById(R.id.lottery_winner_prize)).setText(prize);
        ((TextView) convertView.findViewById(R.id.lottery_winner_date)).setText(drawDate);
        new ImageLoader().loadImage(R.drawable.empty_frame, winner.avatar,
                (ImageView) convertView.findViewById(R.id.lottery_winner_avatar), context);
        return convertView;
    }
}

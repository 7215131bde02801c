/*
 * Holds the name text and avatar image of one winner row, found once at construction for
 * WinnerListAdapter to fill through the public fields.
 */
package app.competition.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

public class CompetitionWinnerViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public ImageView avatarImage;

    public CompetitionWinnerViewHolder(View item)
    {
        super(item);
        initViews();
    }

    /**
     * Relies on itemView, already set by the super constructor.
     */
    private void initViews()
    {
        nameText = (TextView) itemView.findViewById(R.id.competition_winner_name);
        avatarImage = (ImageView) itemView.findViewById(R.id.competition_winner_avatar);
    }
}

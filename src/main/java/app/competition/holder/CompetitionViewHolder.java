/*
 * Holds the image, title, short description and start and end date views of one competition row.
 * They are looked up once at construction, so CompetitionListAdapter can fill them directly
 * through the public fields.
 */
package app.competition.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

public class CompetitionViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView titleText;
    public TextView shortDescText;
    public TextView startDateText;
    public TextView endDateText;

    public CompetitionViewHolder(View item)
    {
        super(item);
        initViews();
    }

    /**
     * Uses itemView, which the super constructor sets, so this must run after super(item).
     */
    private void initViews()
    {
        image = (ImageView) itemView.findViewById(R.id.iv_competition);
        titleText = (TextView) itemView.findViewById(R.id.title);
        shortDescText = (TextView) itemView.findViewById(R.id.shortDesc);
        startDateText = (TextView) itemView.findViewById(R.id.start_date);
        endDateText = (TextView) itemView.findViewById(R.id.end_date);
    }
}

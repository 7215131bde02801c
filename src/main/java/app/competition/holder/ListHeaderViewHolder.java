/*
 * Holds the single title view of a section header row; CompetitionListAdapter sets it to the
 * active or closed label.
 */
package app.competition.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

public class ListHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;

    public ListHeaderViewHolder(View item)
    {
        super(item);
        titleText = (TextView) item.findViewById(R.id.list_title);
    }
}

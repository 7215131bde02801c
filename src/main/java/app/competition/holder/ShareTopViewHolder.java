/*
 * Holder that looks up a single top text view once and exposes it as a public field for the caller
 * to fill.
 */
package app.competition.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

public class ShareTopViewHolder extends RecyclerView.ViewHolder
{
    public TextView topText;

    public ShareTopViewHolder(View itemView)
    {
        super(itemView);
        this.topText = (TextView)itemView.findViewById(R.id.delen_top_text);
    }
}

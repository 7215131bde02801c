/*
 * Shows competition winners from TextPair entries, where the first value is a full name and the
 * second an avatar image location. Each row shortens the last space-separated word of the name to
 * its initial and loads the avatar with the user drawable passed alongside.
 */
package app.competition.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ImageLoader;

import app.competition.holder.CompetitionWinnerViewHolder;
import app.model.TextPair;

import java.util.ArrayList;

public class WinnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    /**
     * The empty default is replaced by the constructor argument.
     */
    private ArrayList<TextPair> winners = new ArrayList<TextPair>();

    public WinnerListAdapter(Context context, ArrayList<TextPair> winners)
    {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public int getItemCount(){
        return winners.size();
    }

    /*
    bind the ViewHolder widget with it's actual value.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final CompetitionWinnerViewHolder competitionWinnerViewHolder = (CompetitionWinnerViewHolder) viewHolder;
        final TextPair winner = winners.get(position);
        // Takes the text after the last space, or the whole name when there is no space, since
        // lastIndexOf gives -1 and +1 makes it 0. For example, "Foo Bar" gives "Bar" and "Foo"
        // gives "Foo".
        String firstName = winner.getFirst().substring(winner.getFirst().lastIndexOf(" ")+1);
        if(firstName.length() > 0)
        {
            // replace swaps that word for its first letter wherever it appears, so "Foo Bar"
            // becomes "Foo B" and "Foo" becomes "F". An empty word, as with an empty name or one
            // ending in a space, leaves the name unchanged.
            String text = winner.getFirst().replace(firstName,firstName.substring(0,1));
            competitionWinnerViewHolder.nameText.setText(text);
        }
        else
        {
            competitionWinnerViewHolder.nameText.setText(winner.getFirst());
        }
        // Loads the avatar from the second value, with the user drawable passed as the resource
        // argument.
        new ImageLoader().loadImage(R.drawable.user, winner.getSecond(), competitionWinnerViewHolder.avatarImage, context);
    }

    /*
    Return the ViewHolder as per the viewType
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // context follows the parent view, replacing the value from the constructor.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        int layoutResId = 0;
        layoutResId = R.layout.competition_detail_winner_list_item;
        final View view = inflater.inflate(layoutResId, viewGroup, false);
        // The new holder is kept as the view's tag; a view already tagged returns that tag as the
        // holder.
        if (view.getTag() == null) {
            final CompetitionWinnerViewHolder vh = new CompetitionWinnerViewHolder(view);
            view.setTag(vh);
            return vh;
        } else {
            return (CompetitionWinnerViewHolder) view.getTag();
        }
    }
}

/*
 * Shows a list of Competition2 entries: those whose category is "header" become section header
 * rows (view type 1) and the rest become competition rows (view type 0). A competition row loads a
 * thumbnail and shows the title and short description, with user placeholders replaced and HTML
 * reduced to text. It also shows the start and expiry dates as given, and on click opens
 * CompetitionDetail with the serialized entry. A header at position 0 shows the active label; any
 * other header shows the closed label.
 */
package app.competition.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.more.activities.CompetitionDetail;

import app.competition.holder.CompetitionViewHolder;
import app.competition.holder.ListHeaderViewHolder;
import app.model.Competition2;

import java.util.ArrayList;

public class CompetitionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    ArrayList<Competition2> items;
    /**
     * Replaced with a new loader for every bound competition row.
     */
    ImageLoader imageLoader;

    /**
     * context is later overwritten in onCreateViewHolder with the parent's context.
     */
    public CompetitionListAdapter(ArrayList<Competition2> items, Context context)
    {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        Competition2 c = items.get(position);
        if(c.category.equalsIgnoreCase("header")){
            return 1;
        }else{
            return 0;
        }
    }

    /*
    bind the ViewHolder widget with it's actual value.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's own view type, fixed when it was created from getItemViewType, picks the
        // cast below, so each type must map to its holder class.
        int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case 0:
            {
                final CompetitionViewHolder competitionViewHolder = (CompetitionViewHolder) viewHolder;
                final Competition2 competition = items.get(position);
                imageLoader = new ImageLoader();
                // A thumbPath containing "http" is used as is; any other value is treated as a
                // path and prefixed with the site's fixed base address.
                imageLoader.load(R.drawable.empty_frame, (competition.thumbPath.contains("http") ? competition.thumbPath : "https://www.meinungsclub.de" + competition.thumbPath), competitionViewHolder.image, context);
                competitionViewHolder.titleText.setText(AppUtils.replaceUserPlaceholders(competition.title));
                // From API 24 the flag-taking fromHtml overload is used with legacy mode; older
                // versions have only the single-argument form.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    competitionViewHolder.shortDescText.setText(AppUtils.replaceUserPlaceholders(Html.fromHtml(competition.shortDesc).toString()));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    competitionViewHolder.shortDescText.setText(AppUtils.replaceUserPlaceholders(Html.fromHtml(competition.shortDesc, Html.FROM_HTML_MODE_LEGACY).toString()));
                }

                // Start Date
                String dateString = competition.startDate;

                competitionViewHolder.startDateText.setText(dateString);

                // End Date
                dateString = competition.expireDate;

                competitionViewHolder.endDateText.setText(dateString);

                //set onclick event to bring the next activity
                competitionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompetitionDetail.class);
                        Bundle b = new Bundle();
                        b.putSerializable("CompetitionDetail", competition);
                        intent.putExtras(b);
                        context.startActivity(intent);
                        // The cast requires the context to be an Activity; it comes from the
                        // parent view in onCreateViewHolder.
                        ActivityHelper.applyTransition((Activity)context);
                    }
                });
            }

            break;
            case 1:
            {

                final ListHeaderViewHolder headerViewHolder = (ListHeaderViewHolder) viewHolder;

                // Only a header at the first position gets the active label, so the list is
                // expected to open with the active header and carry the closed one further down.
                if (position == 0)
                {
                    headerViewHolder.titleText.setText(AppUtils.getStringWithAppName(context, R.string.LADENACTIES_ACTIVE_STRING));
                }
                else
                {
                    headerViewHolder.titleText.setText(AppUtils.getStringWithAppName(context, R.string.LADENACTIES_CLOSED_STRING));
                }

            }

            break;
        }
    }

    /*
    Return the ViewHolder as per the viewType
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);

        // Any view type other than 0 gets the header layout.
        int layoutResId = 0;
        if(viewType == 0){
            layoutResId = R.layout.competition_main_list_item;
            final View view = inflater.inflate(layoutResId, viewGroup, false);
            // The new holder is stored as the view's tag; a view that already carries a tag
            // returns that tag cast to the holder type.
            if (view.getTag() == null) {
                final CompetitionViewHolder vh = new CompetitionViewHolder(view);
                view.setTag(vh);
                return vh;
            } else {
                return (CompetitionViewHolder) view.getTag();
            }
        }else{
            layoutResId = R.layout.competition_main_list_header;
            final View view = inflater.inflate(layoutResId, viewGroup, false);
            if (view.getTag() == null) {
                final ListHeaderViewHolder vh = new ListHeaderViewHolder(view);
                view.setTag(vh);
                return vh;
            } else {
                return (ListHeaderViewHolder) view.getTag();
            }
        }
    }
}

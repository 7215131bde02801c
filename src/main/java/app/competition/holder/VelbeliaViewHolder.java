/*
 * Holds the subject, date and compensation texts, the parent layout and a badge image of one row.
 * Each is found once at construction and exposed as a public field for an adapter to fill.
 */
package app.competition.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

public class VelbeliaViewHolder extends RecyclerView.ViewHolder{

    public TextView subjectText;
    public  TextView dateText;
    public TextView compensationText;
    public RelativeLayout parentLayout;
    public ImageView badgeImage;

    public VelbeliaViewHolder(View item){
        super(item);
        initViews();

    }

    /**
     * Runs after super(item), so itemView is already set; an id missing from the layout leaves
     * that field null.
     */
    private void initViews(){
        subjectText = (TextView) itemView.findViewById(R.id.txt_subject);
        dateText = (TextView) itemView.findViewById(R.id.txt_date);
        compensationText = (TextView) itemView.findViewById(R.id.txt_compensation);
        parentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_parent_velbelia_item);
        badgeImage = (ImageView) itemView.findViewById(R.id.badge_img);
    }
}

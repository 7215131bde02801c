/*
 * Holder that looks up the views of a social share row once and exposes them as public fields: a
 * name, a text, a detail text, an image, two share buttons and a container. It binds no data and
 * sets no listeners, so whoever owns the holder fills the views and attaches the click handling.
 */
package app.competition.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

public class SocialShareViewHolder extends RecyclerView.ViewHolder{

    public TextView nameView;
    public TextView textView;
    public TextView detailView;
    public ImageView image;
    public Button facebookButton;
    public Button twitterButton;
    public RelativeLayout socialContainer;
    public SocialShareViewHolder(View itemView)
    {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.verdianname);
        textView = (TextView)itemView.findViewById(R.id.veridantext);
        detailView = (TextView)itemView.findViewById(R.id.veridan_detail_text);
        image = (ImageView)itemView.findViewById(R.id.verdianimage);
        facebookButton = (Button) itemView.findViewById(R.id.verdianfacebook);
        twitterButton = (Button) itemView.findViewById(R.id.verdiantwitter);
        socialContainer = (RelativeLayout) itemView.findViewById(R.id.contianer_delen_social);
    }
}

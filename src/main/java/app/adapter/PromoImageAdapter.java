/*
 * Fills a list of promotional images from URL strings. For each row it tints the progress bar with
 * the primary color and shows the progress container. When the URL is non-empty, Picasso loads the
 * image behind a placeholder and hides the container once the load succeeds or fails. An empty URL
 * just shows the placeholder drawable.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import java.util.ArrayList;

public class PromoImageAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Overwritten on every getView call, so it refers to the progress bar of the row bound most
     * recently.
     */
    ProgressBar progressBar;
    Context context;
    ArrayList<String> imageUrls;

    public PromoImageAdapter(Context context, ArrayList<String> ur) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (ur != null) {
            this.imageUrls = ur;

        } else {
            this.imageUrls = new ArrayList<>();
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    public int getCount() {
        return imageUrls.size();
    }


    public Object getItem(int position) {
        // Returns the position, not the URL string.
        return position;
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.velbelia_popup_layout, null);
        } else {
            view = convertView;
        }

        progressBar = (ProgressBar) view.findViewById(R.id.fragment_cashout_card_gift_list_progress_bar);
        final ImageView promotionalImageView = (ImageView) view.findViewById(R.id.promotional_imageview);
        final LinearLayout progresscontainer = (LinearLayout) view.findViewById(R.id.velbelia_popup_layout_progress_container);
        // A failure while tinting is only printed, and the row still binds.
        try {
            progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(context, R.color.colorPrimary),
                    PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set visible again on every bind because a recycled view may still have it hidden from an
        // earlier load.
        progresscontainer.setVisibility(View.VISIBLE);

        final String imgUrl = imageUrls.get(position);
        if (!imgUrl.equalsIgnoreCase("")) {
            com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.with(context).load(imgUrl);
            requestCreator.placeholder(R.drawable.ac29);

            // Both callbacks hide the container, so a failed load ends with the placeholder
            // showing rather than a spinner.
            requestCreator.into(promotionalImageView, new com.squareup.picasso.Callback() {
             @Override
             public void onSuccess() {
                 progresscontainer.setVisibility(View.GONE);
             }

             @Override
             public void onError() {
                 progresscontainer.setVisibility(View.GONE);
             }
         });
        } else {
            promotionalImageView.setImageResource(R.drawable.ac29);
        }

        return view;
    }
}

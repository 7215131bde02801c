/*
 * Holder for a store row on the home screen. It shows the name, the image, a lock icon when the
 * store's subscription check reports expired, and the cashcoins amount. create is a static factory
 * over the constructor. bind fills the views but sets no click handling; itemClickView holds the
 * whole row view and is exposed publicly.
 */
package app.competition.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.model.StoreDetails;

public class HomeItemViewHolder extends RecyclerView.ViewHolder {

    private TextView cashbackView;
    public TextView titleView;
    public ImageView imageView;
    public ImageView lockView;
    public View itemClickView;

    public HomeItemViewHolder(View view)
    {
        super(view);
        cashbackView = view.findViewById(R.id.txt_listitem_home_screen_cashback);
        titleView = view.findViewById(R.id.txt_listitem_home_screen_title);
        imageView = view.findViewById(R.id.img_listitem_home_screen_image);
        lockView = view.findViewById(R.id.iv_home_item_lock);
        itemClickView = view;
    }

    public static HomeItemViewHolder create(View view)
    {
        return new HomeItemViewHolder(view);
    }

    public void bind(StoreDetails store, Context context)
    {
        titleView.setText(store.name2);
        new ImageLoader().loadImage(R.drawable.empty_frame,store.imageUrl2,imageView,context);

        if (AppUtils.isSubscriptionExpired(store.showToMembers)) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }

        // One or fewer active deals show the amount with a fixed " Cashcoins" suffix, and more use
        // the "up to" template. A count of 1 gives the amount plus " Cashcoins"; a count of 5
        // gives the filled template.
        if (Integer.valueOf(store.activeDealsCount) <= 1) {
            String formatFirst = AppUtils.formatCurrency(context, store.cashbackType2, store.cashBack2,2);
            this.cashbackView.setText(formatFirst + " Cashcoins");
        } else {
            String formatFirst = AppUtils.formatCurrency(context, store.cashbackType2, store.cashBack2,2);
            this.cashbackView.setText(String.format(AppUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), formatFirst));
        }
    }
}

/*
 * Binds a store into a shop list row: the title in a bold font, the cashcoins amount in a regular
 * font, the rating, a lock icon and the image. A tap on the row opens ShopDetailActivity.
 * putShopExtras copies the store fields into that intent. On Lollipop and later the image and
 * title are shared into the next screen as transition elements. The context is cast to Activity on
 * click, so it must be one.
 */
package app.competition.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;

import app.model.StoreDetails;

public class ShopViewHolder  extends RecyclerView.ViewHolder{

    private ImageLoader imageLoader;
    private TextView titleView;
    private TextView cashbackView;
    private ImageView imageView;
    private RatingBar ratingBar;
    private ImageView lockImage;
    private int sdkVersion;

    public ShopViewHolder(View view)
    {
        super(view);
        titleView = view.findViewById(R.id.fragment_shop_title);
        cashbackView = view.findViewById(R.id.fragment_shop_cashback);
        imageView = view.findViewById(R.id.fragment_shop_image);
        ratingBar = view.findViewById(R.id.shop_item_rating);
        lockImage = view.findViewById(R.id.lock_gratis_image);

    }
    /**
     * Both click branches call this, so the extras are the same on every Android version.
     */
    private void putShopExtras(Intent intent, StoreDetails store)
    {
        intent.putExtra("ImageUrl", store.imageUrl2);
        intent.putExtra("shortDesc", store.shortDesc);
        intent.putExtra("CashbackType", store.cashbackType2);
        intent.putExtra("Cashback", store.cashBack2);
        intent.putExtra("StoreId", store.storeId);
        intent.putExtra("StoreUserLink", store.storeLinkUser);
        intent.putExtra("Name", store.name2);
        intent.putExtra("rating", store.rating5);
        intent.putExtra("showToMembers", store.showToMembers);

    }


    public void bind(final StoreDetails store, final Context mContext,int position)
    {
        if (store != null)
        {
            titleView.setText(AppUtils.replaceUserPlaceholders(store.name2));
        }

        // Both typefaces are created from asset font files on every bind; createFromAsset throws
        // if a file is not in the assets.
        Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "HelveticaBold.ttf");
        Typeface fontolighte = Typeface.createFromAsset(mContext.getAssets(), "Helvetica.ttf");

        titleView.setTypeface(fontBold);
        // The lock icon is set in both branches so a recycled row does not keep the previous
        // store's state.
        if (AppUtils.isSubscriptionExpired(store.showToMembers))
        {
            this.lockImage.setVisibility(View.VISIBLE);
        }
        else
        {
            this.lockImage.setVisibility(View.GONE);
        }
        AppUtils.getStringWithAppName(mContext,R.string.UP_TO_CASHCOINS_STRING);
        if (store != null)
        {
            // One or fewer active deals give the amount with a fixed " Cashcoins" suffix, and more
            // use the "up to" template. A count of 1 gives the amount plus " Cashcoins"; a count
            // of 3 gives the filled template.
            if (Integer.valueOf(store.activeDealsCount) <= 1) {
                String formatFirst = AppUtils.formatCurrency(mContext, store.cashbackType2, store.cashBack2,2);
                this.cashbackView.setText(formatFirst + " Cashcoins");
            } else {
                String formatFirst = AppUtils.formatCurrency(mContext, store.cashbackType2, store.cashBack2,2);
                this.cashbackView.setText(String.format(AppUtils.getStringWithAppName(mContext, R.string.UP_TO_CASHCOINS_STRING), formatFirst));
            }
            ratingBar.setRating(store.rating5);
        }
        this.cashbackView.setTypeface(fontolighte);
        String imageUrl = store.imageUrl2;
        // With a null image URL no load is started.
        if (imageUrl != null)
        {
            this.imageLoader = new ImageLoader();
            imageLoader.loadImage(R.drawable.empty_frame, imageUrl,imageView,mContext);
        }
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (store != null)
                {
                    // sdkVersion is refreshed on each click and read once by the branch below.
                    sdkVersion = Build.VERSION.SDK_INT;

                    final Intent intent=new Intent(mContext,ShopDetailActivity.class);
                    if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        putShopExtras(intent, store);
                        // The logo and the title are paired with "shop_item_logo" and
                        // "shop_item_title". The shared transition only matches views in the
                        // detail screen that carry the same names.
                        Pair<View, String> logoElement = Pair.create(imageView, "shop_item_logo");
                        Pair<View, String> titleElement = Pair.create(titleView, "shop_item_title");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, logoElement, titleElement);
                        mContext.startActivity(intent, options.toBundle());
                    }
                    else
                    {
                        putShopExtras(intent, store);
                        mContext.startActivity(intent);
                        ActivityHelper.applySlideTransition((Activity) mContext);
                    }
                }
            }
        });
    }
}

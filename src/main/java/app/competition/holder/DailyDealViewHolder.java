/*
 * Binds a deal into a list row with its prices, title and image, and routes a tap by the item type
 * passed to bind. bind keeps the deal in a field, fills the views and attaches the click listener.
 * The listener either launches a promo tracking link for category list items or opens
 * DailyDealDetail, with the deal copied into intent extras by putDealExtras. putDealExtras reads
 * the stored field, so bind must have run for this row first. The context given to bind is cast to
 * Activity on click, so it must be one.
 */
package app.competition.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.daily_deals.activities.DailyDealDetail;

import app.network.PromoLauncher;
import app.offers.deals.Deal;

public class DailyDealViewHolder extends RecyclerView.ViewHolder
{
    private int sdkVersion;
    private ImageLoader imageLoader;
    private Deal deal;
    /**
     * Currency sign read from resources on every bind and used as the prefix of both price texts.
     */
    public String currency;
    private ImageView dealImage;
    private ImageView shopNextImage;
    private TextView newPriceView;
    private TextView oldPriceView;
    private TextView nameView;

    public DailyDealViewHolder(View itemView)
    {
        super(itemView);
        this.dealImage = (ImageView) itemView.findViewById(R.id.ivDealImage);
        this.newPriceView = (TextView) itemView.findViewById(R.id.tvDealNewPrice);
        this.oldPriceView = (TextView) itemView.findViewById(R.id.tvDealOldPrice);
        this.shopNextImage = (ImageView) itemView.findViewById(R.id.ivShopNextImage);
        this.nameView = (TextView) itemView.findViewById(R.id.tvDealName);
    }

    /**
     * Copies the deal saved by bind into extras under fixed string keys, together with the item
     * type passed in.
     */
    private void putDealExtras(Intent intent, int position,String itemType)
    {
        intent.putExtra("ImageUrl", this.deal.imageUrl);
        intent.putExtra("storeImage", this.deal.storeImage);
        intent.putExtra("oldPrice", this.deal.oldPrice);
        intent.putExtra("newPrice", this.deal.newPrice);
        intent.putExtra("Details", this.deal.description);
        intent.putExtra("CashbackType", this.deal.cashbackType);
        intent.putExtra("Cashback", this.deal.cashBack);
        intent.putExtra("StoreId", this.deal.storeId);
        intent.putExtra("StoreUserLink", this.deal.storeLinkUser);
        intent.putExtra("Name", this.deal.name);
        intent.putExtra("UrlKey", this.deal.urlKey);
        intent.putExtra("Title", this.deal.title6);
        intent.putExtra("item_type",itemType);
        intent.putExtra("VoucherId",deal.voucherId);
    }

    public void bind(final Deal deal, final Context context, final String itemType, final int position)
    {
        this.deal = deal;
        this.currency = AppUtils.getStringWithAppName(context, R.string.EURO_CURRENCY_SIGN);
        // An empty price is shown as empty text. Any other value is parsed as a float and
        // formatted to two decimals after the sign and a space, so "12.5" gives the sign followed
        // by 12.5 formatted with two decimals, and a non-numeric price makes parseFloat throw.
        if (deal.newPrice.equals("")) {
            newPriceView.setText(deal.newPrice);

        } else {
            newPriceView.setText(currency+" "+AppUtils.formatCurrency(context, "", Float.parseFloat(deal.newPrice),2));
        }
        if (deal.oldPrice.equals("")) {
            oldPriceView.setText(deal.oldPrice);

        } else {
            oldPriceView.setText(currency + " " + AppUtils.formatCurrency(context, "", Float.parseFloat(deal.oldPrice),2));
        }
        nameView.setText(AppUtils.replaceUserPlaceholders(deal.title6));
        nameView.setTypeface(AppUtils.getBoldTypeface(context));
        newPriceView.setTypeface(AppUtils.getBoldTypeface(context));
        oldPriceView.setTypeface(AppUtils.getBoldTypeface(context));
        // setPaintFlags replaces all paint flags with strike-through alone, which crosses out the
        // old price.
        oldPriceView.setPaintFlags(android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        shopNextImage.setImageResource(R.drawable.next);
        // A new loader is made on each bind, and the empty frame drawable is passed as the
        // placeholder for dealImage.
        imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, deal.imageUrl, dealImage, context);
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sdkVersion = Build.VERSION.SDK_INT;

                // City and daily deals open the detail screen. Of the other types only
                // category_list does anything, so for every other type the tap does nothing.
                if (!itemType.equalsIgnoreCase("city_deals") && !itemType.equalsIgnoreCase("daily_deal"))
                {
                    if (itemType.equalsIgnoreCase("category_list"))
                    {
                        // The store id is filled into the product tracking link. The launch
                        // happens only when the result is a valid URL and a user id other than 0
                        // is set; otherwise the tap is ignored without any message.
                        String trackingUrl = AppUtils.replacePlaceholders(deal.storeId,deal.productTrackingLink);
                        if (trackingUrl != null && URLUtil.isValidUrl(trackingUrl))
                        {
                            int userId = AppConfig.userId;
                            if(userId != 0)
                            {
                                (new PromoLauncher(context, deal.storeImage, userId, "pfholidaydeals", deal.voucherId, deal.storeId,AppUtils.getBaseUrl(),"android", trackingUrl,deal.name, "" + deal.cashBack, deal.cashbackType, deal.productTrackingLink)).launch();
                            }
                        }
                    }
                }
                else
                {
                    final Intent intent = new Intent(context, DailyDealDetail.class);
                    // From Lollipop on, the deal image is shared into the detail screen under the
                    // "daily_deal_item_logo" transition name. Older versions start the activity
                    // and then apply a slide transition.
                    if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        putDealExtras(intent, position,itemType);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, dealImage, "daily_deal_item_logo");
                        context.startActivity(intent, options.toBundle());
                    }
                    else
                    {
                        putDealExtras(intent, position,itemType);
                        context.startActivity(intent);
                        ActivityHelper.applySlideTransition((Activity) context);
                    }
                }
            }
        });
    }
}

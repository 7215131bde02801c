/*
 * Binds either a Deal or a VoucherInfo into the same row layout: title, an HTML expiry line, a
 * lock icon for an expired subscription, the cashcoins amount and the image. bindDeal gives the
 * image and the whole row separate click handlers. The image either launches a voucher tracking
 * link through trackVoucherClick or shows an alert when the deal is locked, and the row opens
 * DealDetailActivity with the deal copied into extras. bindVoucher sets only the row handler,
 * which opens the same activity with a flag extra. Both cast the context to Activity on click, so
 * it must be one.
 */
package app.competition.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ApiResponseParser;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

import app.labels.AccountLabels;
import app.network.PromoLauncher;
import app.offers.deals.Deal;
import app.store.VoucherInfo;

public class DealViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView cashbackView;
    private ImageView dealImage;
    private TextView cashcoinsView;
    private ImageView lockImage;
    public DealViewHolder(View itemView)
    {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.txt_lv_fragment_deals_title);
        this.cashbackView = (TextView) itemView.findViewById(R.id.txt_lv_fragment_deals_cashback);
        this.dealImage = (ImageView) itemView.findViewById(R.id.img_lv_fragment_deals_image);
        this.cashcoinsView = (TextView) itemView.findViewById(R.id.txt_deal_item_cashcoins);
        this.lockImage = (ImageView) itemView.findViewById(R.id.lock_deal_image);
    }
    /**
     * Opens the store tracking link for a signed-in user. An AppConfig user id of 0 counts as
     * signed out and shows the sign-in prompt instead, and a null deal does nothing.
     */
    private void trackVoucherClick(Deal deal, Context context)
    {
        if (deal != null)
        {
            // The store id is filled into the user store link. Both the filled and the raw link go
            // to PromoLauncher, tagged with the "voucher" type.
            String trackingUrl = AppUtils.replacePlaceholders(deal.storeId,deal.storeLinkUser);
            int userId = AppConfig.userId;
            if( userId != 0){
                (new PromoLauncher(context, deal.imageUrl, userId, "voucher", deal.voucherId,deal.storeId,AppUtils.getBaseUrl(),"android", trackingUrl,deal.name, "" + deal.cashBack, deal.cashbackType, deal.storeLinkUser)).launch();
            }
            else{
                AppUtils.showDialog(context,AppUtils.getStringWithAppName(context, R.string.SIGN_IN_EMAIL_STRING));
            }


        }


    }

    /**
     * Exposes the image view so code outside the holder can reach it, for example as a shared
     * transition element.
     */
    public ImageView getDealImage()
    {
        return this.dealImage;
    }

    public void bindDeal(final Deal deal, final Context context,AccountLabels accountLabels)
    {
        // Every binding step sits in this try, so any exception stops binding midway and is only
        // printed. The views not yet reached keep whatever they showed before.
        try
        {
            this.titleView.setText(deal.title6);
                // The primary color is masked to its low 24 bits, which drops alpha, and printed
                // as six hex digits, so 0xFF3F51B5 becomes #3F51B5. The expiry label uses that
                // color and the date follows in bold black.
                String expiredColor2 = "<font color=" + String.format("#%06X", (0xFFFFFF & AppUtils.getColor(context, R.color.colorPrimary))) + ">" + AppUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING) + "</font>: <font color=#000000><b>" + deal.expiryDate3 + "</b></font>";
            // From Nougat on, fromHtml is called with the CSS colors option. Older versions use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.cashbackView.setText(Html.fromHtml(expiredColor2, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
            } else {
                this.cashbackView.setText(Html.fromHtml(expiredColor2));
            }
            // The lock icon is set in both branches so a recycled row never keeps the state of the
            // previous deal.
            if (AppUtils.isSubscriptionExpired(deal.showToMembers)) {
                this.lockImage.setVisibility(View.VISIBLE);
            } else {
                this.lockImage.setVisibility(View.GONE);
            }



            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(R.drawable.empty_frame, deal.imageUrl, this.dealImage, context);
            if (deal.discountType2.equals("fixed")) {
                // Fixed discounts show the amount followed by the text after the placeholder
                String discontTypeFixed = AppUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING);
                // split takes "%s" as a regex that matches the literal text. With a template like
                // "up to %s Cashcoins" the parts are "up to " and " Cashcoins", so only the amount
                // and the trailing words are shown. A template ending in the placeholder yields a
                // single part, and index 1 then throws into the catch below.
                String[] splitedFixed = discontTypeFixed.split("%s");
                String formatFirst = AppUtils.formatCurrency(context, deal.cashbackType, deal.cashBack,2);
                this.cashcoinsView.setText(formatFirst + "" + splitedFixed[1]);
            }
            else {
                // Any other discount type puts the formatted amount into the template's
                // placeholder and keeps its full wording.
                this.cashcoinsView.setText(String.format(AppUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), AppUtils.formatCurrency(context, deal.cashbackType, deal.cashBack,2)));
            }

            dealImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock state is checked again at click time from the deal itself, not from
                    // the icon.
                    if (AppUtils.isSubscriptionExpired(deal.showToMembers)) {
                        String verifyResultMessag = AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG);
                        // A parser is built once to test for a stored result and again to read its
                        // message. When there is no result, the generic error text is shown.
                        if (new ApiResponseParser(context).getResult() != null) {
                            verifyResultMessag = new ApiResponseParser(context).getResult().message;
                        }

                        AppUtils.showAlertDialog(context, verifyResultMessag);
                    } else {
                        trackVoucherClick(deal, context);
                    }
                }
            });
            // Unlike the image tap, the row tap opens the detail screen even for a locked deal.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final Intent intent = new Intent(context, DealDetailActivity.class);
                    intent.putExtra("ImageUrl", deal.imageUrl);
                    intent.putExtra("Details", deal.description);
                    intent.putExtra("CashbackType", deal.cashbackType);
                    intent.putExtra("Cashback", deal.cashBack);
                    intent.putExtra("StoreId", deal.storeId);
                    intent.putExtra("StoreUserLink", deal.storeLinkUser);
                    intent.putExtra("Name", deal.name);
                    intent.putExtra("Title", deal.title6);
                    intent.putExtra("Code", deal.code3);
                    intent.putExtra("UrlKey", deal.urlKey);
                    intent.putExtra("rating", deal.rating6);
                    intent.putExtra("isSocial", deal.socialFlag);
                    intent.putExtra("voucherType", deal.voucherType);
                    intent.putExtra("VoucherId",deal.voucherId);
                    intent.putExtra("DateExpire", deal.expiryDate3);
                    intent.putExtra("discountType",deal.discountType2);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        // The transition name is read from the image view itself, so it is
                        // whatever name that view was given. The older path calls
                        // overridePendingTransition right after startActivity so the slide
                        // animations apply to that launch.
                        String transitionName = dealImage.getTransitionName();
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, dealImage, transitionName);
                        context.startActivity(intent, options.toBundle());
                    }
                    else
                    {
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike bindDeal, this method has no try block, so a null active deal count fails on unboxing
     * and any exception reaches the caller.
     */
    public void bindVoucher(final VoucherInfo voucher, final Context context)
    {
        Integer keyword = voucher.getActiveDealsCount();
        if (AppUtils.isSubscriptionExpired(voucher.getShowToMembers())) {
            this.lockImage.setVisibility(View.VISIBLE);
        } else {
            this.lockImage.setVisibility(View.GONE);
        }
        this.titleView.setText(voucher.getTitle());
        String expiredColor = "<font color=" + String.format("#%06X", (0xFFFFFF & AppUtils.getColor(context, R.color.colorPrimary))) + ">" + AppUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING) + "</font>: <font color=#000000><b>" + voucher.getExpiryDate() + "</b></font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.cashbackView.setText(Html.fromHtml(expiredColor, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        } else {
            this.cashbackView.setText(Html.fromHtml(expiredColor));
        }
        String imageUrl = voucher.getImageUrl();
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, imageUrl, this.dealImage, context);

        // At most one active deal shows the amount followed by a fixed " Cashcoins" suffix, and
        // more than one uses the "up to" template. A count of 1 gives the amount plus "
        // Cashcoins"; a count of 4 gives the template filled with the amount.
        if (keyword <= 1) {
            String formatFirst = AppUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(),2);
            this.cashcoinsView.setText(formatFirst + " Cashcoins");
        } else {
            String formatFirst = AppUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(),2);
            this.cashcoinsView.setText(String.format(AppUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), formatFirst));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, DealDetailActivity.class);
                // The flag is stored as the string "true", not as a boolean extra.
                intent.putExtra("isthemeDealclick", "true");
                intent.putExtra("ImageUrl", voucher.getImageUrl());
                intent.putExtra("Details", voucher.getDetails());
                intent.putExtra("CashbackType", voucher.getCashbackType());
                intent.putExtra("Cashback", voucher.getCashBack());
                intent.putExtra("StoreId", voucher.getStoreId());
                intent.putExtra("StoreUserLink", voucher.getStoreLinkUser());
                intent.putExtra("Name", voucher.getName());
                intent.putExtra("Title", voucher.getTitle());
                intent.putExtra("Code", voucher.getCode());
                intent.putExtra("UrlKey", voucher.getUrlKey());
                intent.putExtra("isSocial", voucher.getSocial());
                intent.putExtra("voucherType", voucher.getVoucherType());
                intent.putExtra("VoucherId",voucher.getVoucherId());
                intent.putExtra("DateExpire", voucher.getExpiryDate());
                // The scene transition is built with no shared elements, so only the window
                // transition plays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

}

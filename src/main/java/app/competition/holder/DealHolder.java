/*
 * Binds one deal to a list row: lock icon, title, expiry date, cashback text and image. The holder
 * then routes taps to a detail screen or a promo launch. bindDeal stores whether the deal is
 * locked in isLocked, and openDeal and the image click handler read that field at tap time, so
 * each bind must run before any tap. putDealExtras copies the deal into the Intent that openDeal
 * starts. The context passed to bindDeal is cast to Activity when a screen opens, so it must be an
 * Activity.
 */
package app.competition.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.right_menu.deals.activities.DealDetailActivity;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;

import app.network.PromoLauncher;
import app.offers.deals.Deal;

/**
 * The type Deal holder.
 */
public class DealHolder extends RecyclerView.ViewHolder {

  /**
   * Set by each bindDeal call from the deal's member flag; a recycled holder carries the value of
   * its most recent bind.
   */
  private boolean isLocked;

  private TextView cashbackView;

  private TextView titleView;

  private TextView dateStringView;

  private TextView dateView;

  private ImageView imageView;

  private ImageView lockView;


  public DealHolder(View view) {
    super(view);

    cashbackView = (TextView) view.findViewById(R.id.txt_listitem_home_screen_cashback);
    titleView = (TextView) view.findViewById(R.id.txt_listitem_home_screen_title);
    dateStringView = (TextView) view.findViewById(R.id.txt_listitem_home_screen_date_string);
    dateView = (TextView) view.findViewById(R.id.txt_listitem_home_screen_date);
    imageView = (ImageView) view.findViewById(R.id.img_listitem_home_screen_image);
    lockView = (ImageView) view.findViewById(R.id.iv_home_item_lock);

  }

  /**
   * Create deal holder.
   *
   * @param view the view
   * @return the deal holder
   */
  public static DealHolder create(View view) {
    return new DealHolder(view);
  }


  /**
   * Locked deals open DealDetailActivity and unlocked deals open HomeDetailActivity, both carrying
   * the same extras.
   */
  private void openDeal(Context context, Deal deal) {
    Intent intent = new Intent(context, isLocked ? DealDetailActivity.class : HomeDetailActivity.class);

    putDealExtras(intent, deal);


    // Scene transitions exist only from Lollipop on; there the image's transition name makes it
    // the shared element of the new screen. Older versions use a slide animation instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

      String transitionName = imageView.getTransitionName();
      // Define the view that the animation will start from
      View viewStart = imageView;
      ActivityOptionsCompat options = ActivityOptionsCompat.
        makeSceneTransitionAnimation((Activity) context,
          viewStart, transitionName);
      context.startActivity(intent, options.toBundle());

    } else {

      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
  }

  /**
   * Gets image view.
   *
   * @return the image view
   */
  public ImageView getImageView() {
    return imageView;
  }

  /**
   * Put deal extras.
   *
   * @param intent the intent
   * @param deal   the deal
   */
  public void putDealExtras(Intent intent, Deal deal) {
    intent.putExtra("ImageUrl", deal.imageUrl);
    intent.putExtra("Details", deal.description);
    intent.putExtra("CashbackType", deal.cashbackType);
    intent.putExtra("activeDealsCount", deal.activeDealsCount);
    intent.putExtra("Cashback", deal.cashBack);
    intent.putExtra("StoreId", deal.id);
    intent.putExtra("StoreUserLink", deal.storeLink);
    intent.putExtra("Name", deal.name);
    intent.putExtra("Title", deal.title6);
    intent.putExtra("Code", deal.code3);
    intent.putExtra("UrlKey", deal.extraInfo);
    intent.putExtra("rating", deal.rating6);
    intent.putExtra("isSocial", deal.socialFlag);
    intent.putExtra("voucherType", deal.voucherType);
    intent.putExtra("VoucherId", deal.voucherId);
    intent.putExtra("DateExpire", deal.expiryDate3);
    intent.putExtra("discountType", deal.discountType2);
  }

  /**
   * Bind deal.
   *
   * @param deal    the deal
   * @param context the context
   */
  public void bindDeal(final Deal deal, final Context context) {
    // Decides the lock icon, which screen openDeal starts and what an image tap does.
    isLocked = AppUtils.isSubscriptionExpired(deal.showToMembers2);

    if (isLocked) {
      lockView.setVisibility(View.VISIBLE);
    } else {
      lockView.setVisibility(View.GONE);
    }

    titleView.setText(deal.title6);
    dateStringView.setText(AppUtils.getStringWithAppName(context,
      R.string.DATE_EXPIRE_STRING));
    dateView.setText(deal.expiryDate3 + "");

    // With no discount type the cashback text is not set here.
    if (deal.discountType2 != null) {


      // A count of 0 or 1 shows the plain amount followed by " Cashcoins". A count of 3 fills the
      // amount into the "up to" string resource instead.
      Integer dealsCount = Integer.valueOf(deal.activeDealsCount);

      if (dealsCount <= 1) {
        Float cashb = deal.cashBack;
        String cb = AppUtils.formatCurrency(context, deal.cashbackType, cashb, 2);
        cashbackView.setText(cb + " Cashcoins");
      } else {
        cashbackView.setText(String.format(AppUtils.
          getStringWithAppName(context,
            R.string.UP_TO_CASHCOINS_STRING), AppUtils.formatCurrency(context, deal.cashbackType, Float.valueOf(deal.cashBack), 2)));
      }

    }
    // The font is read from assets on every bind and applied even when no cashback text was set.
    Typeface face = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
    cashbackView.setTypeface(face);

    ImageLoader imageLoader = new ImageLoader();
    // The empty-frame drawable shows while the deal image loads.
    imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, deal.imageUrl, imageView, context);


    // Listeners are replaced on every bind, so they always capture the current deal and context.
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String userUrlKey = AppUtils.replacePlaceholders(deal.id, deal.storeLink);
        // A null result from replacePlaceholders shows the sign-in dialog instead of opening
        // anything. Otherwise a locked deal opens its detail screen, and an unlocked one starts a
        // PromoLauncher with the user id, voucher and store data.
        if (userUrlKey != null) {
          if (isLocked) {
            openDeal(context, deal);
          } else {
            new PromoLauncher(context,
              deal.imageUrl,
              AppConfig.userId,
              "voucher", deal.voucherId, deal.id,
              AppUtils.getBaseUrl(),
              "android",
              userUrlKey,
              deal.name,
              deal.cashBack + "",
              deal.cashbackType,
              deal.storeLink)
              .start2();
          }
        } else {
          AppUtils.showDialog(context, AppUtils.getStringWithAppName(context,
            R.string.SIGN_IN_EMAIL_STRING));
        }
      }
    });
    // A tap anywhere else on the row opens the detail screen, whether or not the deal is locked.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openDeal(context, deal);
      }
    });
  }


}

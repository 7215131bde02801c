/*
 * Binds a store row from either of two models, StoreDetail2 through bindShop or StoreRating
 * through bindShopItem, with the same logic for title, lock icon, cashback text, rating and image.
 * Each bind installs a click listener that opens ShopDetailActivity with the store's fields as
 * extras and then runs ActivityHelper.animateTransition, so the Context must be an Activity.
 * bindShopItem runs inside a try block, so a failure midway is printed and leaves the row partly
 * bound, while bindShop lets exceptions propagate.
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

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;

import app.model.StoreDetail2;
import app.store.StoreRating;

/**
 * The type Shop holder.
 */
public class ShopHolder extends RecyclerView.ViewHolder {

  private ImageView lockImage;

  private TextView titleView;

  private TextView cashbackView;

  private ImageView imageView;

  private RatingBar ratingBar;

  private ImageLoader imageLoader;

  /**
   * Written only when a row is tapped; bindShopItem reads it at once to decide whether to launch.
   */
  private int apiLevel;

  /**
   * Instantiates a new Shop holder.
   *
   * @param view the view
   */
  public ShopHolder(View view) {
    super(view);

    titleView = (TextView) view.
      findViewById(R.id.fragment_shop_title);
    cashbackView = (TextView) view.
      findViewById(R.id.fragment_shop_cashback);
    imageView = (ImageView) view.findViewById(R.id.fragment_shop_image);
    ratingBar = (RatingBar) view.findViewById(R.id.shop_item_rating);
    lockImage = (ImageView) view.findViewById(R.id.lock_gratis_image);
  }

  /**
   * Copies the StoreDetail2 fields under the keys the detail screen receives; bindShopItem builds
   * its own extras inline, adding isthemeclick and leaving out StoreUserLink.
   */
  private void putShopExtras(Intent intent, final StoreDetail2 shops) {

    intent.putExtra("Cashback", shops.cashBack);
    intent.putExtra("ImageUrl", shops.imageUrl);
    intent.putExtra("Name", shops.name);
    intent.putExtra("rating", shops.rating2);
    intent.putExtra("shortDesc", shops.shortDesc);
    intent.putExtra("StoreId", shops.storeId);
    intent.putExtra("StoreUserLink", shops.storeLink);
    intent.putExtra("CashbackType", shops.cashbackType);
    intent.putExtra("showToMembers", shops.showToMembers);

  }

  /**
   * Bind shop.
   *
   * @param shops   the shops
   * @param context the context
   */
  public void bindShop(final StoreDetail2 shops, final Context context) {

    // Unboxed in the comparison below, so a null count throws a NullPointerException.
    final Integer dealsCount = shops.activeDealsCount;

    titleView.setText(AppUtils.replaceUserPlaceholders(shops.name));

    Typeface face = Typeface.createFromAsset(context.getAssets(),
      "HelveticaBold.ttf");
    Typeface face_bold = Typeface.createFromAsset(context.getAssets(),
      "Helvetica.ttf");
    titleView.setTypeface(face);

    //show lock image if subscription is expired

    if (AppUtils.isSubscriptionExpired(shops.showToMembers)) {
      lockImage.setVisibility(View.VISIBLE);
    } else {
      lockImage.setVisibility(View.GONE);
    }

    // A count of 0 or 1 shows the amount with "Cashcoins" appended directly, with no space. A
    // count of 4, say, puts the amount into the up-to string instead. Both branches pass 3 as the
    // last argument to formatCurrency.
    if (dealsCount <= 1) {

      Float cashb = shops.cashBack;
      String cb = AppUtils.formatCurrency(context, shops.cashbackType, cashb, 3);
      cashbackView.setText(cb + "Cashcoins");
    } else {
      Float cashb = shops.cashBack;
      String cb = AppUtils.formatCurrency(context, shops.cashbackType, cashb, 3);
      cashbackView.setText(String.format(AppUtils.getStringWithAppName(context,
        R.string.UP_TO_CASHCOINS_STRING), cb));
    }
    ratingBar.setRating(shops.rating2);

    cashbackView.setTypeface(face_bold);

    // A new ImageLoader replaces the field on every bind, so the field holds only the latest one.
    imageLoader = new ImageLoader();
    imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame,
      shops.imageUrl, imageView, context);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        apiLevel = Build.VERSION.SDK_INT;

        Intent intent = new Intent(context, ShopDetailActivity.class);

        putShopExtras(intent, shops);

        context.startActivity(intent);
        ActivityHelper.animateTransition((Activity) context);
      }
    });
  }

  /**
   * Bind shop item.
   *
   * @param shops   the shops
   * @param context the context
   */
  public void bindShopItem(final StoreRating shops, Context context) {

    // This read sits outside the try block, so an exception here is not caught.
    final Integer dealsCount = shops.getActiveDealsCount();

    try {

      titleView.setText(AppUtils.replaceUserPlaceholders(shops.getName()));

      Typeface face = Typeface.createFromAsset(context.getAssets(),
        "HelveticaBold.ttf");

      Typeface face_bold = Typeface.createFromAsset(context.getAssets(),
        "Helvetica.ttf");
      titleView.setTypeface(face);

      //show lock image if subscription is expired

      if (AppUtils.isSubscriptionExpired(shops.getShowToMembers())) {
        lockImage.setVisibility(View.VISIBLE);
      } else {
        lockImage.setVisibility(View.GONE);
      }

      // Same rule as bindShop: 0 or 1 deals gives the plain amount, 2 or more the up-to string.
      if (dealsCount <= 1) {

        Float cashb = shops.getCashBack();
        String cb = AppUtils.formatCurrency(context, shops.getCashbackType(), cashb, 3);
        cashbackView.setText(cb + "Cashcoins");
      } else {
        Float cashb = shops.getCashBack();
        String cb = AppUtils.formatCurrency(context, shops.getCashbackType(), cashb, 3);
        cashbackView.setText(String.format(AppUtils.getStringWithAppName(context,
          R.string.UP_TO_CASHCOINS_STRING), cb));
      }

      ratingBar.setRating(shops.getRating());

      imageLoader = new ImageLoader();
      imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame,
        shops.getImageUrl(), imageView, context);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          Intent intent = new Intent(context, ShopDetailActivity.class);
          apiLevel = Build.VERSION.SDK_INT;

          // Below API level 21 the listener builds the Intent but never starts it, so the tap has
          // no effect.
          if (apiLevel >= 21) {

            intent.putExtra("isthemeclick", "true");
            intent.putExtra("Cashback", shops.getCashBack());
            intent.putExtra("ImageUrl", shops.getImageUrl());
            intent.putExtra("Name", shops.getName());
            intent.putExtra("rating", shops.getRating());
            intent.putExtra("shortDesc", shops.getShortDesc());
            intent.putExtra("StoreId", shops.getStoreId());
            intent.putExtra("CashbackType", shops.getCashbackType());
            intent.putExtra("showToMembers", shops.getShowToMembers());
            context.startActivity(intent);
            ActivityHelper.animateTransition((Activity) context);

          }
        }
      });
    } catch (Exception e) {
      // Any exception during binding is only printed; views set before it keep their new values
      // and the rest keep their old ones.
      e.printStackTrace();
    }

  }


}

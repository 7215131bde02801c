/*
 * Shows a store's name, short description and image, and on tap hands the store's link to
 * PromoLauncher when the user and link pass its checks. One ImageLoader is created per holder and
 * reused on every bind.
 */
package app.competition.holder;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.model.StoreInfo;
import app.network.PromoLauncher;

/**
 * The type Shop desc holder.
 */
public class ShopDescHolder extends RecyclerView.ViewHolder {
  private ImageView imageView;

  private TextView descView;

  private ImageLoader imageLoader;

  private TextView nameView;

  /**
   * Instantiates a new Shop desc holder.
   *
   * @param view the view
   */
  public ShopDescHolder(View view) {
    super(view);
    nameView = (TextView) view.findViewById(R.id.shop_name);
    imageView = (ImageView) view.findViewById(R.id.shop_image);
    descView = (TextView) view.findViewById(R.id.shop_description);

    imageLoader = new ImageLoader();
  }

  /**
   * Bind shop info.
   *
   * @param shop        the shop
   * @param context     the context
   */
  public void bindShopInfo(final StoreInfo shop,
                           final Context context) {

    nameView.setText(AppUtils.replaceUserPlaceholders(shop.title));

    descView.setText(AppUtils.replaceUserPlaceholders(shop.shortDesc));

    imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, shop.storeImage, imageView, context);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // All four conditions must hold: a non-zero AppConfig.userId, a urlKey that is not the
        // text "null" in any letter case, a non-empty linkUrl, and a linkUrl matching
        // Patterns.WEB_URL. If any fails, the tap does nothing. urlKey and linkUrl must be
        // non-null or the check itself throws.
        if (AppConfig.userId != 0 && !shop.urlKey.equalsIgnoreCase("null")
          && !shop.linkUrl.equals("")) {

          if (Patterns.WEB_URL.matcher(shop.linkUrl).matches()) {

            PromoLauncher promoLauncher = new PromoLauncher(context,
              shop.storeImage, AppConfig.userId, "store", shop.id,
              shop.storeId, AppUtils.getBaseUrl(), "android",
              shop.linkUrl, shop.name, shop.cashBack,
              shop.cashbackType,shop.linkUrl);
            // The launcher is marked logged in before start2, which the userId check above already
            // requires.
            promoLauncher.setLoggedIn(true);
            promoLauncher.start2();
          }
        }
      }
    });
  }
}

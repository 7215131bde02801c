/*
 * Shows a store's name, image and rating in a review list. On tap it opens UserReviewActivity with
 * that store's image URL, name, id, review flag and list position. The ImageLoader is made once in
 * the constructor and reused for each bind.
 */
package app.competition.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.right_menu.Shops.activities.UserReviewActivity;

import app.model.StoreSummary;

/**
 * The type Shop review holder.
 */
public class ShopReviewHolder extends RecyclerView.ViewHolder {

  private TextView titleView;

  private ImageView imageView;

  private ImageLoader imageLoader;

  private RatingBar ratingBar;

  /**
   * Instantiates a new Shop review holder.
   *
   * @param view the view
   */
  public ShopReviewHolder(View view) {
    super(view);

    titleView = (TextView) view.findViewById(R.id.shop_title);
    imageView = (ImageView) view.findViewById(R.id.shop_image);
    ratingBar = (RatingBar) view.findViewById(R.id.rating_shop);
    imageLoader = new ImageLoader();
  }

  /**
   * Bind review.
   *
   * @param reviewList the review
   * @param context    the context
   * @param position   the position
   */
  public void bindReview(final StoreSummary reviewList, Context context, int position) {



        // The name goes through replaceUserPlaceholders before display, as the titles in the other
        // holders do.
        titleView.setText(AppUtils.replaceUserPlaceholders(reviewList.name));

        imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, reviewList.imageUrl, imageView, context);

        ratingBar.setRating(reviewList.rating);


        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Unlike the other holders, no transition animation is run after this screen starts.
            Intent intent = new Intent(context, UserReviewActivity.class);

            intent.putExtra("ImageUrl", reviewList.imageUrl);
            intent.putExtra("Name", reviewList.name);
            intent.putExtra("StoreId", reviewList.storeId);
            intent.putExtra("isReview", reviewList.isReview);
            // This is the position passed to bindReview, captured when the row was bound, not
            // looked up again at tap time.
            intent.putExtra("Position", position);

            context.startActivity(intent);

          }
        });
      }
    }

/*
 * Only finds a store summary row's name, date, rating and summary views and exposes them as public
 * fields. It has no bind method, so whoever holds the ViewHolder fills these views in directly.
 */
package app.competition.holder;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

/**
 * The type Shop summary holder.
 */
public class ShopSummaryHolder extends RecyclerView.ViewHolder {
  public TextView nameView;

  public TextView dateView;

  public RatingBar ratingView;

  public TextView summaryView;

  /**
   * Instantiates a new Shop summary holder.
   *
   * @param view the view
   */
  public ShopSummaryHolder(View view) {
    super(view);

    nameView = (TextView) view.findViewById(R.id.shop_name);
    dateView = (TextView) view.findViewById(R.id.date_created);
    ratingView = (RatingBar) view.findViewById(R.id.shop_rating);
    summaryView = (TextView) view.findViewById(R.id.shop_summry);
  }
}

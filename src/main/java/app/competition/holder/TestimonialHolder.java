/*
 * Fills one testimonial card: rating, title, author name, review text, author image, favourite
 * stores and a rating caption from TestimonialLabels. The constructor finds the views and creates
 * one ImageLoader that every bind reuses.
 */
package app.competition.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.model.Testimonial;
import app.testimonial.TestimonialLabels;

/**
 * The type Testimonial holder.
 */
public class TestimonialHolder extends RecyclerView.ViewHolder {

  private TextView titleView;

  private TextView nameView;

  private TextView reviewView;

  private TextView storeView;

  private RatingBar ratingBar;

  private ImageView imageView;

  /**
   * Holds only the last bound image URL; nothing outside bindTestimonial reads it.
   */
  private String imageUrl;

  private TextView ratingTitleView;

  private ImageLoader imageLoader;

  /**
   * Instantiates a new Testimonial holder.
   *
   * @param view the view
   */
  public TestimonialHolder(View view) {
    super(view);

    titleView = (TextView) view
      .findViewById(R.id.viewtestimonialtitle);
    nameView = (TextView) view.findViewById(R.id.viewtestimonialname);
    reviewView = (TextView) view.findViewById(R.id.viewtestimonialreview);
    storeView = (TextView) view.findViewById(R.id.viewtestimonial_fav_shop1);
    ratingBar = (RatingBar) view.findViewById(R.id.viewtestimonialratingbar);
    imageView = (ImageView) view.findViewById(R.id.viewtestimonialimage);
    ratingTitleView = (TextView) view
      .findViewById(R.id.viewtestimonial_rating_title);

    imageLoader = new ImageLoader();

  }

  /**
   * Bind testimonial.
   *
   * @param testimonial the testimonial
   * @param context     the context
   * @param labels      the labels
   */
  public void bindTestimonial(Testimonial testimonial,
                              Context context, TestimonialLabels labels) {

    ratingBar.setRating(testimonial.rating);

    imageUrl = testimonial.testimonialImage;

    titleView.setText(AppUtils.replaceUserPlaceholders(testimonial.title));

    nameView.setText(testimonial.name);

    reviewView.setText(AppUtils.replaceUserPlaceholders(testimonial.details));

    // The default user drawable is set first, so the card shows it until, or unless, loadImage
    // replaces it with the testimonial's own image.
    imageView.setImageResource(R.drawable.user);
    imageLoader.loadImage(imageUrl, imageView, context);

    // The literal text "null", in any letter case, means no stores and shows "No Store";
    // storeNames itself must not be null.
    if (testimonial.storeNames.equalsIgnoreCase("null")) {
      storeView.setText("No Store");
    } else {
      // The spaced value is written back onto the testimonial, so "A,B" becomes "A, B" on the
      // model as well as on screen.
      testimonial.storeNames = testimonial.storeNames.replace(",", ", ");
      storeView.setText(testimonial.storeNames);
    }

    ratingTitleView.setText(labels.getTestimonialRatingLabel());

  }
}

/*
 * Binds shop reviews into ShopSummaryHolder rows of a RecyclerView, capped at itemCount. Each bind
 * writes the reviewer name with user placeholders replaced, the creation date, a star rating and
 * the summary. itemCount is public, so a caller can change it; the RecyclerView picks up the new
 * count once it is notified of the change.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;

import app.competition.holder.ShopSummaryHolder;
import app.model.Review;

/**
 * Members' reviews of a shop, the first itemCount of them shown.
 */
public class ReviewListAdapter extends RecyclerView.Adapter<ShopSummaryHolder> {

    private final Activity activity;
    private final Context context;
    private final ItemList<Review> items;
    public int itemCount;

    public ReviewListAdapter(Activity activity, Context context, ItemList<Review> items, int itemCount) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
    }

    @Override
    public ShopSummaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_review_list_item, parent, false);
        return new ShopSummaryHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopSummaryHolder holder, int position) {
        Review review = items.get(position);
        holder.nameView.setText(AppUtils.replaceUserPlaceholders(review.name));
        holder.dateView.setText(review.dateCreated);
        // ratings are sent as stars x 2
        holder.ratingView.setRating(review.rating / 2);
        holder.summaryView.setText(review.summary);
    }

    @Override
    public int getItemCount() {
        // Shows the smaller of the cap and the list size. For example, itemCount 3 with 10 reviews
        // shows 3 rows, and with 2 reviews shows 2, so onBindViewHolder never indexes past the
        // list.
        return Math.min(itemCount, items.size());
    }
}

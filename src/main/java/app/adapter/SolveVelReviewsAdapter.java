/*
 * Feeds a RecyclerView with rows of StoreSummary items, each inflated from the top shop review
 * layout and filled by a ShopReviewHolder. The row count comes from the itemCount passed in, not
 * from the list size, so the caller must keep it no larger than the list or items.get will throw
 * when binding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

import app.competition.holder.ShopReviewHolder;
import app.model.StoreSummary;

import java.util.ArrayList;

public class SolveVelReviewsAdapter extends RecyclerView.Adapter<ShopReviewHolder> {

	private Context context;

	ArrayList<StoreSummary> items;
	private ShopReviewHolder holder;
	public int itemCount;
	LayoutInflater inflater;
	
	public SolveVelReviewsAdapter(Context context,	ArrayList<StoreSummary> representsItems, int itemCounts) 
	{
		super();
		this.context = context;
		items = representsItems;
		itemCount = itemCounts;
		// onCreateViewHolder uses this inflater without a check, so the adapter must be built with
		// a non-null context before any rows are created.
		if (context != null)
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindHolder(RecyclerView.ViewHolder holder2, int position) {

		// Only the most recently bound holder is kept in this field; each bind overwrites it.
		this.holder = (ShopReviewHolder) holder2;

		StoreSummary BalanceItem = items.get(position);
		holder.bindReview(BalanceItem, context, position);
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public void onBindViewHolder(ShopReviewHolder holder, int position) {
		bindHolder(holder, position);
	}

	@Override
	public ShopReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = null;
		
			convertView = inflater.inflate(R.layout.top_shop_review_list_item, parent, false);
			// A freshly inflated view carries no tag, so this branch is the one taken: the new
			// holder is stored as the tag and returned.
			if (convertView.getTag() == null) 
			{
				ShopReviewHolder newHolder = new ShopReviewHolder(convertView);
				convertView.setTag(newHolder);
				return newHolder;
			} 

		return (ShopReviewHolder) convertView.getTag();
	}

}

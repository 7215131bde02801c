/*
 * Binds StoreInfo items into RecyclerView rows from the top campaigns layout, each shown by a
 * ShopDescHolder that receives the item and the context. The row count is the itemCount passed in
 * and is independent of the list, so any position at or beyond the list size would fail in
 * items.get.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

import app.competition.holder.ShopDescHolder;
import app.model.StoreInfo;

import java.util.ArrayList;

public class TopCampaignsAdapter extends RecyclerView.Adapter<ShopDescHolder> {

	ArrayList<StoreInfo> items;
	public int itemCount;
	public Context context;
	LayoutInflater inflater;
	private ShopDescHolder holder;

	public TopCampaignsAdapter(Context context,
			ArrayList<StoreInfo> representsItems, int itemCounts) {
		super();
		this.context = context;
		items = representsItems;
		itemCount = itemCounts;
		// Requires a non-null context, since it is dereferenced here without a check.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindHolder(RecyclerView.ViewHolder holder, int position) {

		this.holder = (ShopDescHolder) holder;

		StoreInfo storeOffer = items.get(position);
		this.holder.bindShopInfo(storeOffer, context);
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public void onBindViewHolder(ShopDescHolder holder, int position) {
		bindHolder(holder, position);
	}

	@Override
	public ShopDescHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = null;

		convertView = inflater.inflate(R.layout.top_campaigns_list_item,
				parent, false);

		// A fresh inflation means the tag is null, so the first branch creates the holder, tags
		// the view with it and returns it.
		if (convertView.getTag() == null) {
			ShopDescHolder newHolder = new ShopDescHolder(convertView);
			convertView.setTag(newHolder);
			return newHolder;
			
			
		}

		return (ShopDescHolder) convertView.getTag();
	}

}

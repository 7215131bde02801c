/*
 * Shows search results as rows of Voucher entries, each with a bold title, an expiry line and an
 * image loaded from the voucher's URL. Rows are recycled through a ViewHolder kept in the view
 * tag. Text, fonts and the image are rebound on every getView call.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.model.Voucher;

import java.util.ArrayList;

public class GlobalSearchShopAdapter extends BaseAdapter {

	Context context;
	public ArrayList<Voucher> shops;
	ImageLoader imageLoader;

	/**
	 * Keeps the given list by reference, so changes made to it show after notifyDataSetChanged.
	 */
	public GlobalSearchShopAdapter(Context mContext, ArrayList<Voucher> shops, int sortId) {
		this.shops = shops;
		this.context = mContext;

	}

	public int getCount() {
		return shops == null ? 0 : shops.size();
	}

	public Object getItem(int position) {
		// getItem and getItemId return no real item or id; callers read the public shops list for
		// data.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.global_search_adapter_shops, null);
			// Set once per inflated view: the transparent row background and the image_border
			// behind the image both stay with the view through recycling.
			convertView.setBackgroundColor(Color.TRANSPARENT);

			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.fragment_shop_title);
			viewHolder.cashback = (TextView) convertView
					.findViewById(R.id.fragment_shop_cashback);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.fragment_shop_image);
			
			viewHolder.image.setBackgroundResource(R.drawable.image_border);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Voucher shop = shops.get(position);
	
		// The title comes from title5, with user placeholders replaced by AppUtils.
		viewHolder.title.setText(AppUtils.replaceUserPlaceholders(shops.get(position).title5));
		
		// Both typefaces are loaded from assets again on each bind.
		Typeface boldType = Typeface.createFromAsset(context.getAssets(),
				"HelveticaBold.ttf");
		Typeface regularType = Typeface.createFromAsset(context.getAssets(),
				"Helvetica.ttf");
		
		viewHolder.title.setTypeface(boldType);

		// The expiry line is the app-named DATE_EXPIRE_STRING text with expiryDate2 appended
		// directly, with no separator added.
		viewHolder.cashback.setText(AppUtils.getStringWithAppName(context,  R.string.DATE_EXPIRE_STRING)+shop.expiryDate2);
		viewHolder.cashback.setTypeface(regularType);

		// A new ImageLoader is created for each row and held in the field; empty_frame is passed
		// along with the URL and the target view.
		imageLoader = new ImageLoader();
		imageLoader.load(R.drawable.empty_frame, shops.get(position).imageUrl,
				viewHolder.image, context);
		return convertView;
	}

	// ROW VIEW HOLDER
	private class ViewHolder {
		TextView title;
		TextView cashback;
		ImageView image;
	}
}

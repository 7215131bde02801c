/*
 * Lists Offer entries as rows with a bold name, a star rating, a cashback line and an optional
 * image. Fonts are loaded once in the constructor, and rows are recycled through a ViewHolder kept
 * in the view tag. The cashback text fills the app-named UP_TO_CASHCOINS_STRING format with the
 * amount to two decimals and a comma separator, adding a percent sign for percent offers.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.model.Offer;

import java.util.ArrayList;

public class ShopRatingAdapter extends BaseAdapter {

	Context context;
	/**
	 * The wildcard type lets a list of any Offer subclass be shown.
	 */
	public ArrayList<? extends Offer> shops;
	ImageLoader imageLoader;
	Typeface boldTypeface,regularTypeface;
	public ShopRatingAdapter(Context mContext, ArrayList<? extends Offer> shops, int sortId) {
		this.shops = shops;
		this.context = mContext;
		boldTypeface = Typeface.createFromAsset(context.getAssets(),
				"HelveticaBold.ttf");
		regularTypeface = Typeface.createFromAsset(context.getAssets(),
				"Helvetica.ttf");
	}

	public int getCount() {
		return shops == null ? 0 : shops.size();
	}

	public Object getItem(int position) {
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
			// Uses the global search row layout, which also holds the rating bar read below.
			convertView.setBackgroundColor(Color.TRANSPARENT);

			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.fragment_shop_title);
			viewHolder.cashback = (TextView) convertView
					.findViewById(R.id.fragment_shop_cashback);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.fragment_shop_image);
			viewHolder.rating = (RatingBar) convertView
					.findViewById(R.id.shop_item_rating);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Offer shop = shops.get(position);
		
		viewHolder.title.setTypeface(boldTypeface);
		viewHolder.cashback.setTypeface(regularTypeface);
		viewHolder.title.setText(AppUtils.replaceUserPlaceholders(shop.name));
		viewHolder.rating.setRating(shop.rating);
		
		String cashbackDesc = AppUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING) ;
		// cashbackType must be non-null, and the match ignores case. Currency and any other type
		// produce the same text; only percent adds " %".
		if(shop.cashbackType.equalsIgnoreCase("currency"))
		{
			// String.format("%.2f") uses the default locale, and the replace turns a dot into a
			// comma: 12.5 becomes "12,50", and a percent offer of 3 shows "3,00 %".
			viewHolder.cashback.setText(String.format(cashbackDesc,String.format("%.2f", shop.cashBack).replace(".", ",")));
		}
		else  if(shop.cashbackType.equalsIgnoreCase("percent")) 
		{
			viewHolder.cashback.setText(String.format(cashbackDesc,String.format("%.2f", shop.cashBack).replace(".", ",")+" %"));
		}
		else
		{
			viewHolder.cashback.setText(String.format(cashbackDesc,String.format("%.2f", shop.cashBack).replace(".", ",")));
		}

		// Rows without an image URL start no image load.
		if(shop.imageUrl !=null)
		{
			imageLoader = new ImageLoader();
			imageLoader.load(R.drawable.empty_frame, shop.imageUrl,
					viewHolder.image, context);
		}

		return convertView;
	}

	// ROW VIEW HOLDER
	private class ViewHolder {
		TextView title;
		TextView cashback;
		ImageView image;
		RatingBar rating;
	}
}

/*
 * Lists StoreDetail entries as news rows, showing the note as the bold title and the url field in
 * the regular-font date text. A recycled convertView is reused when given, and a row is inflated
 * only when none is passed.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.StoreDetail;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	ArrayList<StoreDetail> newsItems;
	private LayoutInflater inflater = null;
	Context context;

	public NewsAdapter(final Context context, ArrayList<StoreDetail> newsItems) {
		this.newsItems = newsItems;
		this.context=context;
		// A null context leaves the inflater unset. getView retries creating it before inflating,
		// and that retry only succeeds with a non-null context.
		if (context != null)
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		return newsItems.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the StoreDetail.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (convertView == null) {
			
			if (inflater == null && context != null)
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.fragment_news_adapter,
					parent, false);

		}

		TextView dateTime = (TextView) view.findViewById(R.id.date);
		TextView title = (TextView) view.findViewById(R.id.title);

		// Typefaces are set on every bind, including bindings of recycled rows.
		dateTime.setTypeface(AppUtils.getRegularTypeface(context));
		title.setTypeface(AppUtils.getBoldTypeface(context));

		StoreDetail offer = newsItems.get(position);

		title.setText(AppUtils.replaceUserPlaceholders(offer.note));

		// The date text is filled from the url field.
		dateTime.setText(offer.url);
		
		return view;
	}

}

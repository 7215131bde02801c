/*
 * Supplies list rows for a set of store banners. Each row shows the store's title and short
 * description with user placeholders replaced, puts a bold asset font on the title, and loads the
 * store image into the row's image view. A recycled view is reused when the list passes one in.
 */
package app.adapter;

import android.content.Context;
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

import app.model.StoreInfo;

import java.util.ArrayList;

public class BannerDealsAdapter extends BaseAdapter {
    public ArrayList<StoreInfo> banners;
    Context context;
    /**
     * Static, so every instance shares it and each constructor reassigns it; all live adapters
     * then inflate with the inflater from the latest context.
     */
    private static LayoutInflater inflater = null;

    public BannerDealsAdapter(Context context, ArrayList<StoreInfo> d) {
        this.banners = d;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return banners.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the StoreInfo; callers that need the banner read
        // banners.get(position).
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // resolved against the list.
            view = inflater.inflate(R.layout.banner_deals_list_item, null);
        } else {
            view = convertView;
        }
        TextView title = (TextView) view.findViewById(R.id.topbannerdealstitle);
        ImageView imageView = (ImageView) view.findViewById(R.id.topbannerdealsimage);

        TextView price = (TextView) view.findViewById(R.id.txt_lv_fragment_banner_deals);


        title.setText(AppUtils.replaceUserPlaceholders(banners.get(position).title));
        price.setText(AppUtils.replaceUserPlaceholders(banners.get(position).shortDesc));


        // The font is created from assets again on every row bind.
        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
        title.setTypeface(mFont);
        ImageLoader imageLoader = new ImageLoader();
        // A new ImageLoader is made for each row, and empty_frame shows as the placeholder until
        // the store image arrives.
        imageLoader.loadImage(R.drawable.empty_frame, banners.get(position).storeImage, imageView, context);
        return view;


    }
}

/*
 * Lists a shop's vouchers from an Offer list. Each row is an inflated or recycled
 * shop_voucher_list_item showing the title, with user placeholders replaced, and an expiry line.
 * Positions serve as row ids, and a null list shows no rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.Offer;

import java.util.ArrayList;

/**
 * The vouchers of a shop: title and until when it is valid.
 */
public class ShopExpiryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Offer> vouchers;

    public ShopExpiryAdapter(Context context, ArrayList<Offer> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
    }

    @Override
    public int getCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_voucher_list_item, parent, false);
        }
        Offer voucher = vouchers.get(position);
        ((TextView) convertView.findViewById(R.id.shop_voucher_title)).setText(AppUtils.replaceUserPlaceholders(voucher.title));
        ((TextView) convertView.findViewById(R.id.shop_voucher_expiry)).setText(
                AppUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING) + " " + voucher.expiryDate);
        return convertView;
    }
}

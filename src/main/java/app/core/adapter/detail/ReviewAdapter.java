/*
 * Fills one list row per Offer with its name, a formatted cashback amount and its payment date
 * text.
 */
package app.core.adapter.detail;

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
 * The cashback table of a shop: per deal its title, commission and details (rows of Offer.parseDeal).
 */
public class ReviewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Offer> deals;

    public ReviewAdapter(Context context, ArrayList<Offer> deals) {
        this.context = context;
        this.deals = deals;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never goes on to call getItem or getView.
        return deals == null ? 0 : deals.size();
    }

    @Override
    public Object getItem(int position) {
        return deals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so an id matches the same deal only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled one; all three texts are set on
        // every call, so a reused row never keeps the text of its former deal.
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself; parent is passed so the
            // layout's params are applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_cashback_list_item, parent, false);
        }
        Offer deal = deals.get(position);
        ((TextView) convertView.findViewById(R.id.shop_cashback_title)).setText(AppUtils.replaceUserPlaceholders(deal.name));
        ((TextView) convertView.findViewById(R.id.shop_cashback_amount)).setText(
                AppUtils.formatCurrency(context, deal.cashbackType, deal.cashBack, 2));
        ((TextView) convertView.findViewById(R.id.shop_cashback_details)).setText(deal.paymentDate);
        return convertView;
    }
}

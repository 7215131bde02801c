/*
 * Shows a list of Deal objects in a RecyclerView, with one DailyDealViewHolder per row inflated
 * from the daily deals layout. The row count is the itemCount given to the constructor, not the
 * list size. Binding hands each row its Deal together with the context, the category and the row
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.competition.holder.DailyDealViewHolder;
import app.offers.deals.Deal;

import com.velderen.MeinungsClub.R;

import java.util.ArrayList;

public class DailyDealsAdapter extends RecyclerView.Adapter<DailyDealViewHolder> {

    public ArrayList<Deal> items;
    LayoutInflater inflater;
    Context context;
    public int itemCount;
    private String category;
    /**
     * Holder most recently bound; it is overwritten on every bind.
     */
    private DailyDealViewHolder currentHolder;

    public DailyDealsAdapter(Context context, ArrayList<Deal> items, int itemCount, String category) {
        this.items = items;
        this.context = context;
        this.itemCount = itemCount;
        this.category = category;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public DailyDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View vi = inflater.inflate(R.layout.daily_deals_list_adapter, parent, false);
        // A new holder is kept as the view's tag; if the inflated view already carries a tag, that
        // object is returned instead.
        if (vi.getTag() == null) {
            DailyDealViewHolder holder = new DailyDealViewHolder(vi);
            vi.setTag(holder);
            return holder;
        } else {
            return (DailyDealViewHolder) vi.getTag();
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        currentHolder = (DailyDealViewHolder) holder;
        // Because itemCount may be larger than the list, rows past the end are not bound and keep
        // whatever the holder already shows, rather than throwing.
        if (position < items.size()) {
            Deal item = items.get(position);
            currentHolder.bind(item, context, category, position);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(DailyDealViewHolder holder, int position) {
        bindItem(holder, position);
    }
}

/*
 * Feeds Product entries into a RecyclerView as cardious_layout rows, handing each entry to
 * GiftCardViewHolder.bindCard. The row count comes from the count passed to the constructor rather
 * than from the list, so every position below count is read with items.get(position).
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

import app.competition.holder.GiftCardViewHolder;
import app.model.Product;

import java.util.List;

public class CardiousAdapter extends RecyclerView.Adapter<GiftCardViewHolder> {
    public List<Product> items;
    private GiftCardViewHolder holder;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Reported as the item count. It must not exceed items.size(): for example, a count of 5 over
     * a 3-item list makes binding position 3 throw IndexOutOfBoundsException.
     */
    public int count;


    public CardiousAdapter(Context context, List<Product> items,int count) {
        this.items = items;
        this.context = context;
        this.count =  count;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    private void bindItem(RecyclerView.ViewHolder holder, int position) {

        // Keeps the holder bound most recently; each bind overwrites it.
        this.holder = (GiftCardViewHolder) holder;

        Product entry = items.get(position);

        this.holder.bindCard(entry, context);


    }


    @Override
    public int getItemCount() {

        return count;
    }


    @Override
    public void onBindViewHolder(GiftCardViewHolder holder, final int position) {

        bindItem(holder, position);
    }

    @Override
    public GiftCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View rowView = null;

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        rowView = inflater.inflate(R.layout.cardious_layout, parent,false);

        GiftCardViewHolder gholder = null;

        // cache view fields into the holder
        if (rowView.getTag() == null) {

            // When the inflated view carries no tag, a new holder is built and stored as the tag,
            // so the else branch can recover it from a tagged view.
            gholder = new GiftCardViewHolder(rowView);
            rowView.setTag(gholder);

            return gholder;

        } else {
            gholder = (GiftCardViewHolder) rowView.getTag();
            return gholder;
        }
    }


    /**
     * Uses the position as the id, so position 3 yields 3. Ids follow positions, not products.
     */
    public long getItemId(int arg0) {

        return arg0;
    }

}

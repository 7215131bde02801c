/*
 * Lists StoreRating entries as shop_list_item rows through ShopHolder.bindShopItem, tagging each
 * row view with the item bound to it. The list must be non-null, because the item count reads its
 * size directly.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

import app.competition.holder.ShopHolder;
import app.store.StoreRating;

import java.util.ArrayList;

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater;
    Context context;
    ArrayList<StoreRating> items;
    private ShopHolder holder;

    public ShopListAdapter(ArrayList<StoreRating> items,Context context ){
        this.items = items;
        this.context = context;
        this.inflater = inflater;


    }

    @Override
    public int getItemCount() {

        // There is no null guard, so a null list throws here.
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Keeps the most recently bound holder; each bind replaces it.
        this.holder = (ShopHolder)holder;

        StoreRating item = items.get(position);

        this.holder.bindShopItem(item,context);

        // The tag is set again on each bind, so a recycled row always carries its current
        // StoreRating.
        this.holder.itemView.setTag(item);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater come from the parent each time a holder is created.
        // bindShopItem then receives this context rather than the one given to the constructor.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shop_list_item,parent,false);

        return new ShopHolder(view);
    }
}

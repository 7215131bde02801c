/*
 * Feeds StoreDetails into ShopViewHolder rows of a RecyclerView built from shop_list_item, handing
 * each item, the context and its position to the holder's bind method. The number of rows is
 * itemCount capped by the list size. Both of those fields are public, so callers can swap the list
 * or change the cap.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;

import app.competition.holder.ShopViewHolder;
import app.model.StoreDetails;

import java.util.List;

/**
 * Gratis shops, the first itemCount of them shown; a row opens the shop.
 */
public class ShopItemAdapter extends RecyclerView.Adapter<ShopViewHolder> {

    private final Context context;
    public List<StoreDetails> items;
    public int itemCount;

    public ShopItemAdapter(Context context, ItemList<StoreDetails> items, int itemCount) {
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_list_item, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        holder.bind(items.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        // Taking the smaller value means a cap larger than the list never makes the bind step read
        // past its end.
        return Math.min(itemCount, items.size());
    }
}

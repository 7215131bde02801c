/*
 * Feeds StoreDetail2 shops into ShopHolder rows inflated from shop_list_item and bound with
 * bindShop. Only the first itemCount shops are shown, or all of them when the list is shorter.
 * itemCount is public, so callers can change it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;

import app.competition.holder.ShopHolder;
import app.model.StoreDetail2;

/**
 * Shops (favourites, shops of a category), the first itemCount of them shown; a row opens the shop.
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopHolder> {

    private final Context context;
    private final ItemList<StoreDetail2> items;
    public int itemCount;

    public ShopListAdapter(Context context, ItemList<StoreDetail2> items, int itemCount) {
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
    }

    @Override
    public ShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_list_item, parent, false);
        return new ShopHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopHolder holder, int position) {
        holder.bindShop(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        // For example, itemCount 4 with 6 shops gives 4 rows, and with 2 shops gives 2 rows.
        return Math.min(itemCount, items.size());
    }
}

/*
 * Shows Deal entries from an ItemList as listitem_home_screen rows built by DealHolder.create, and
 * a null list gives zero rows. onBindViewHolder binds the deal and then calls bindTransition,
 * which binds the same deal a second time. On API 21 and up, bindTransition also names the image
 * view for a shared-element transition.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;

import app.competition.holder.DealHolder;
import app.offers.deals.Deal;

public class HomeScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ItemList<Deal> items;
    Context context;
    DealHolder holder;


    public HomeScreenAdapter(ItemList<Deal> items, Context context) {
        this.items = items;
        this.context = context;

    }

    private void bindTransition(int position, RecyclerView.ViewHolder holder1) {

        // Stores the holder being bound in a field that each later bind overwrites.
        this.holder = (DealHolder)holder1;

        Deal deal = items.get(position);

        this.holder.bindDeal(deal,context);

        // setTransitionName needs API 21, so earlier versions skip it. Every row uses the same
        // name, "tr_deal_image".
        if (Build.VERSION.SDK_INT >= 21) {

            // Set the view name on the ImageView
            this.holder.getImageView().setTransitionName("tr_deal_image");
        }

    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows instead of an exception.
        return items == null ? 0 : items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        DealHolder hl = (DealHolder)holder;

        Deal deal = items.get(position);

        hl.bindDeal(deal,context);

        // Runs after the bind above, so each row's bindDeal is called twice per position.
        bindTransition(position, holder);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_screen, parent, false);

        return DealHolder.create(v);

    }


}

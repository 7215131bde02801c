/*
 * Binds Deal entries from an ItemList into cashback_homescreen rows through CashbackViewHolder.
 * The row count follows the list size, and a null list gives an empty RecyclerView.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;

import app.competition.holder.CashbackViewHolder;
import app.model.Deal;

public class CashbackAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    ItemList<Deal> items;
    Context context;


    public CashbackAdapter2(ItemList<Deal> items, Context context) {
        this.items = items;
        this.context = context;

    }


    @Override
    public int getItemCount() {

        // A null list shows zero rows instead of throwing.
        return items == null ? 0 : items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates CashbackViewHolder
        // instances.
        CashbackViewHolder ctholder = (CashbackViewHolder)holder;

        Deal deal = items.get(position);

        ctholder.bind(deal,context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cashback_homescreen, parent, false);
        // Every row shares this adapter as its click listener. onClick below has an empty body, so
        // a tap on a row starts no action here.
        v.setOnClickListener(this);
        return CashbackViewHolder.create(v);

    }


    public void onClick(View view) {

    }
}

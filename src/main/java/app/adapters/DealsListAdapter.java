/*
 * Lists VoucherInfo entries from an ItemList as deals_new_list_item rows, binding each through
 * DealViewHolder.bindVoucher. Each row's itemView is tagged with the voucher bound to it, so
 * anything reading the row's tag gets that voucher.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;

import app.competition.holder.DealViewHolder;
import app.store.VoucherInfo;

public class DealsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater;
    Context context;
    private ItemList<VoucherInfo> items;
    private DealViewHolder holder;

    public DealsListAdapter(ItemList<VoucherInfo> items,Context context ){
        this.items = items;
        this.context = context;
        this.inflater = inflater;


    }

    @Override
    public int getItemCount() {

        // There is no null check, so the list passed in must be non-null.
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        this.holder = (DealViewHolder)holder;

        VoucherInfo voucher = items.get(position);

        this.holder.bindVoucher(voucher,context);

        // The tag is set again on every bind, so a recycled row always carries its current
        // voucher.
        this.holder.itemView.setTag(voucher);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater are reset from the parent every time a holder is created. Rows
        // inflate with the parent's context, and bindVoucher then receives that same context.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.deals_new_list_item,parent,false);

        return new DealViewHolder(view);
    }
}

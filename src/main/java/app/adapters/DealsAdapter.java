/*
 * Shows offers.deals.Deal entries as deals_new_list_item rows through DealViewHolder. Each bind
 * also receives the account labels that ApiResponseParser reads. The number of rows shown is the
 * count field, set in the constructor and changeable through setCount, so it must stay at or below
 * items.size(). On API 21 and up, each bound deal image also gets a shared-element transition
 * name.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.helper.ApiResponseParser;

import app.competition.holder.DealViewHolder;
import app.labels.AccountLabels;
import app.offers.deals.Deal;

import java.util.ArrayList;

public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Deal> items;
    private DealViewHolder holder;
    private LayoutInflater inflater;
    private Context context;

    private int count;


    public DealsAdapter(Context context, ArrayList<Deal> items,int count) {
        this.items = items;
        this.context = context;
        this.count =  count;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every recycled row is a DealViewHolder.
        return 0;
    }

    private void bindDeal(int position, RecyclerView.ViewHolder holder) {

        this.holder = (DealViewHolder) holder;

        Deal entry = items.get(position);

        // Each bind builds a new parser and reads the labels again; nothing is cached between
        // rows.
        ApiResponseParser p = new ApiResponseParser(context);

        AccountLabels labels = p.getAccountLabels();


        this.holder.bindDeal(entry, context, labels);


        // setTransitionName exists only from API 21 on, so older devices skip this step. Every row
        // gets the same name, "tr_deal_image".
        if (Build.VERSION.SDK_INT >= 21) {

            // Set the view name on the ImageView
            this.holder.getDealImage().setTransitionName("tr_deal_image");
        }

    }


    @Override
    public int getItemCount() {

        return count;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindDeal(position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View rowView = null;

        // The row is not attached here; RecyclerView attaches it itself.
        rowView = inflater.inflate(R.layout.deals_new_list_item, parent,false);

        DealViewHolder gholder = null;

        // cache view fields into the holder
        if (rowView.getTag() == null) {

            // An untagged view gets a new holder, which is stored as its tag so a tagged view
            // returns the same holder.
            gholder = new DealViewHolder(rowView);
            rowView.setTag(gholder);

            return gholder;

        } else {
            gholder = (DealViewHolder) rowView.getTag();
            return gholder;
        }
    }

    public void setCount(int count) {

        // Only updates the field. RecyclerView sees the new count only after the caller triggers
        // one of the adapter's notify methods.
        this.count = count;
    }

    public long getItemId(int arg0) {

        // The position itself is used as the id.
        return arg0;
    }

}

/*
 * Fills a ListView with ValueRecord rows, each a single text line in lazyadatper_faqlist. The mode
 * string chooses the field shown: "top" shows label and "cat" shows value, both matched
 * case-insensitively. The chosen field passes through AppUtils.replaceUserPlaceholders before it
 * is displayed.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.ValueRecord;

import java.util.ArrayList;

public class FaqAdapter extends BaseAdapter {

    ArrayList<ValueRecord> items;
    Context context;
    String mode;

    public FaqAdapter(Context ctx,ArrayList<ValueRecord> items, String mode){

        this.items = items;
        this.context = ctx;
        this.mode = mode;


    }

    public int getCount(){

        return items.size();
    }

    public Object getItem(int arg){

        return null;
    }

    public long getItemId(int arg) {

        return 0;
    }

    public View getView(int position, View child, ViewGroup arg){

        // The inflater is fetched again on every getView call; no field holds it.
        LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View itemView = child;

        // A recycled view is reused, and inflation happens only when none is given.
        if(itemView == null)
            itemView = inflter.inflate(R.layout.lazyadatper_faqlist, null);

        TextView heading = (TextView)itemView.findViewById(R.id.text);

        ValueRecord l = items.get(position);


        // mode must be non-null, or this call throws. With any mode other than the two handled
        // here, no text is set and the view keeps whatever text it already had.
        if(mode.equalsIgnoreCase("top")){

            heading.setText(AppUtils.replaceUserPlaceholders(l.label));

        }else if(mode.equalsIgnoreCase("cat")){

            heading.setText(AppUtils.replaceUserPlaceholders(l.value));

        }

        // The regular typeface is applied on every bind, so recycled rows get it as well.
        heading.setTypeface(AppUtils.getRegularTypeface(context));

        return itemView;

    }



}

/*
 * Builds a sectioned, searchable list of ListItem rows for a PinnedSectionListView. Items with id
 * 1 are headers with a bold grey title and a logo, and every other id is a plain entry. The
 * constructor snapshots the full list into filteredItems. getFilter searches that snapshot by name
 * and swaps the matches into items, so getCount, getItemViewType and getView always read the
 * current filtered list. An empty query restores the whole snapshot.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ListItem;
import com.velderen.customComponents.PinnedSectionListView;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<ListItem> implements PinnedSectionListView.PinnedSection {

    /**
     * The rows currently shown. publishResults replaces this list wholesale after each filter
     * pass.
     */
    public ArrayList<ListItem> items;
    /**
     * A shallow copy taken once in the constructor. Every filter pass searches it and nothing here
     * changes it, so edits made later to the passed-in list are never found by a search.
     */
    ArrayList<ListItem> filteredItems;
    Context context;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, ArrayList<ListItem> items)
    {

        // Resource 0 is passed because getView inflates its own layouts for headers and entries.
        super(context, 0, items);

        this.items = items;
        this.context = context;

        filteredItems = (ArrayList<ListItem>) items.clone();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);



    }

    @Override
    public int getViewTypeCount()
    {
        // Two view types, header and entry. Because getItemViewType returns item.id, every id must
        // be 0 or 1 to stay in this range.
        return 2;
    }


    @Override
    public int getCount()
    {
        // Counts the filtered list rather than ArrayAdapter's own list, so the count changes after
        // each filter.
        return this.items.size();
    }

    @SuppressLint("DefaultLocale")
    public Filter getFilter()
    {

        return new Filter()
        {

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(
                    CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                // A null or empty query returns the whole snapshot, restoring every row.
                if (constraint==null||constraint.length()==0)
                {
                    oReturn.values = filteredItems;
                    oReturn.count = filteredItems.size();
                } else
                {
                    ArrayList<ListItem> results = new ArrayList<ListItem>();
                    // Both query and name are lower-cased with the default locale, hence the lint
                    // suppression. Matching is a case-insensitive substring test, so "ele" matches
                    // "Electronics".
                    String filterString = constraint.toString().toLowerCase();

                    for (int i=0;i<filteredItems.size();i++)
                    {
                        if (filteredItems.get(i).name.toLowerCase().contains(filterString))
                        {
                            results.add(filteredItems.get(i));
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {

                // Both branches assign the results to items and redraw. An empty result therefore
                // shows no rows instead of keeping the old ones.
                if (((ArrayList<ListItem>) results.values).size()==0)
                {
                    items = (ArrayList<ListItem>) results.values;
                    CategoryAdapter.this.notifyDataSetChanged();
                } else
                {
                    items = (ArrayList<ListItem>) results.values;
                    CategoryAdapter.this.notifyDataSetChanged();
                }

            }
        };

    }

    @Override
    public int getItemViewType(int position) {

        ListItem item = items.get(position);

        // The row type is the item's id, where 1 marks a header.
        return item.id;
    }

    @Override
    public View getView(int position, View child, ViewGroup arg1)
    {

        // The recycled view is replaced in both branches below, which inflate a fresh view on
        // every call. It is only returned when item is null.
        View itemView = child;

        ListItem item = items.get(position);

        if (item != null)
        {

            // check for type (Section or Entry)
            if (item.id == 1)
            {

                itemView = inflater.inflate(
                        R.layout.fragment_shop_category_adapter_header, null);
                // Headers get no click or long-click handling, so tapping a section title does
                // nothing.
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
                itemView.setLongClickable(false);

                TextView txtTitle = (TextView) itemView
                        .findViewById(R.id.fragment_shop_category_adapter_textview);
                txtTitle.setTypeface(AppUtils.getBoldTypeface(context));

                txtTitle.setText(item.toString());
                txtTitle.setBackgroundColor(Color.GRAY);
                txtTitle.setTextColor(Color.BLACK);
                // setTextSize without a unit takes scaled pixels, so this is 25sp.
                txtTitle.setTextSize(25);

                ImageView imgLogo = (ImageView) itemView
                        .findViewById(R.id.fragment_shop_category_adapter_imageview);
                ImageLoader loader = new ImageLoader();
                // Hands item.detail, the logo view and the empty_frame drawable to ImageLoader.
                loader.load(R.drawable.empty_frame,item.detail,imgLogo, context);

            } else
            {

                // Entry rows use list_item_entry and show the item's toString text.
                itemView = inflater.inflate(R.layout.list_item_entry, null);

                TextView txt = (TextView) itemView
                        .findViewById(R.id.fragment_shop_category_adapter_item);

                txt.setTypeface(AppUtils.getRegularTypeface(context));
                if (txt != null)
                {
                    txt.setText(item.toString());
                }

            }

        }

        return itemView;

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Tells the pinned-section list that type 1, the header type, is the one to pin.
        return viewType == 1;
    }

    @Override
    public long getItemId(int arg0) {

        // Every row reports id 0.
        return 0;
    }
}

/*
 * Feeds a list or spinner widget with id/name pairs. The count and items come straight from the
 * list given to the constructor, and the row id is each pair's own id. Each row shows only the
 * name, in a city_list_item view that is inflated when the widget passes no recycled row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;

import app.model.IdNamePair;

import java.util.ArrayList;

/**
 * Names to choose from (cities, holiday deal categories).
 */
public class CityListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<IdNamePair> items;

    public CityListAdapter(Context context, ArrayList<IdNamePair> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the pair's id, not its index, so a listener that takes an item id receives the
        // pair's id directly.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.city_item_name)).setText(items.get(position).name);
        return convertView;
    }
}

/*
 * Shows one check box per ranked mailing list and keeps a static list of encoded state strings in
 * step with the boxes. The constructor rebuilds that list from the items and the chosen ids.
 * getView sets each box from its entry, and the box's listener rewrites the entry when the member
 * toggles it. Other code therefore reads the member's choices from preferenceStates, not from the
 * views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.model.RankedItem;

/**
 * The mailing lists with a check box each, checked for the member's chosen ids.
 * preferenceStates holds one "pref:position:rank:id:checked" entry per list, kept up to date.
 */
public class EmailPreferenceAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter replaces it and readers see only the latest adapter's states;
     * entry i always describes item i.
     */
    public static List<String> preferenceStates = new ArrayList<>();

    private final Context context;
    private final ArrayList<RankedItem> items;

    public EmailPreferenceAdapter(Context context, ArrayList<RankedItem> items, ArrayList<String> selectedIds) {
        this.context = context;
        this.items = items;
        preferenceStates = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            preferenceStates.add(state(i, selectedIds.contains(items.get(i).id)));
        }
    }

    private String state(int position, boolean checked) {
        RankedItem item = items.get(position);
        return "pref:" + position + ":" + item.rank + ":" + item.id + ":" + checked;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.email_preference_item, parent, false);
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_email_preference_item);
        // The old listener is removed before setChecked; otherwise a recycled row's previous
        // listener would fire and overwrite another position's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(items.get(position).name);
        checkBox.setTypeface(AppUtils.getRegularTypeface(context));
        // Reads the checked flag back from the last field of the string; for example
        // "pref:2:5:17:true" checks the box.
        checkBox.setChecked(preferenceStates.get(position).endsWith(":true"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferenceStates.set(position, state(position, isChecked));
            }
        });
        return view;
    }
}

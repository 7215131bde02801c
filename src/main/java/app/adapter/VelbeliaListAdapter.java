/*
 * Binds a list of campaigns to rows that show the name, the send date and a bonus line. The bonus
 * line is the app's VERDIEN_STRING template with the campaign's verg amount, formatted as
 * currency, inserted into it. The name gets a bold font and the date a regular font, both loaded
 * from assets.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.Campaign;

import java.net.InetAddress;
import java.util.ArrayList;

public class VelbeliaListAdapter extends BaseAdapter {
    public ArrayList<Campaign> entries;
    Context context;
    private LayoutInflater inflater = null;

    public VelbeliaListAdapter(Context context, ArrayList<Campaign> entries) {
        this.entries = entries;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the Campaign.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.velbelia_list_item, null);
        } else {
            view = convertView;
        }

        TextView name = (TextView) view.findViewById(R.id.verdientitlemail);
        TextView date = (TextView) view.findViewById(R.id.verdiendate);
        TextView bonus = (TextView) view.findViewById(R.id.verdienverdian);


        Campaign p = entries.get(position);
        // Date and name both pass through replaceUserPlaceholders before they are shown.
        date.setText(AppUtils.replaceUserPlaceholders(p.sendDatetime));
        name.setText(AppUtils.replaceUserPlaceholders(p.name));
        // String.format puts the formatted amount into the template's first specifier; a template
        // without any specifier is shown unchanged, with no amount.
        bonus.setText(String.format(AppUtils.getStringWithAppName(context,R.string.VERDIEN_STRING), AppUtils.formatCurrency(context,"", p.verg, 3)));
        // The float overload sets the size in scaled pixels, so 20 follows the user's font-size
        // setting.
        bonus.setTextSize(20);

        // Both fonts are created from assets again on every bind.
        final Typeface bold = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
        Typeface normal = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
        name.setTypeface(bold);
        date.setTypeface(normal);
        return view;
    }

}

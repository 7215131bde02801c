/*
 * Backs an ExpandableListView of payment records. groups gives the ordered group titles, and
 * childrenByGroup maps each title to its Offer rows. The first group uses a different header
 * layout from the others, and a group with no children gets a collapsed, hidden header. Each child
 * row shows the offer id, a date, and a euro amount parsed from the offer's currencySymbol field.
 * Every title in groups needs a key in the map, or child counts and lookups throw
 * NullPointerException.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.Offer;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentStatusAdapter extends BaseExpandableListAdapter
{
    ArrayList<String> groups;
    /**
     * Keyed by the exact strings in groups, so each key must match its title exactly.
     */
    HashMap<String, ArrayList<Offer>> childrenByGroup;
    String groupTitle;
    private Context context;
    /**
     * Used by getGroupView. getChildView fetches its own inflater from the context instead.
     */
    private LayoutInflater inflater = null;

    public PaymentStatusAdapter(Context context, ArrayList<String> groups, HashMap<String, ArrayList<Offer>> childrenByGroup) {
        this.context = context;

        // context is just a reference to your application/activity
        // we are going to need this for layout inflation
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.groupTitle = groupTitle;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as selectable, so child click events are delivered.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and are declared unstable.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled child view is reused, and the layout is inflated only when none is given.
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.payment_status_child_layout, null);
        }

        Offer offer = (Offer) getChild(groupPosition, childPosition);
        TextView txtId = (TextView) convertView.findViewById(R.id.txt_payment_status_child_layout_row_id);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txt_payment_status_child_layout_row_date);
        TextView txtAmount =(TextView) convertView.findViewById(R.id.txt_payment_status_child_layout_row_amount);
        txtId.setTypeface(AppUtils.getRegularTypeface(context));
        txtDate.setTypeface(AppUtils.getRegularTypeface(context));
        txtAmount.setTypeface(AppUtils.getRegularTypeface(context));
        String date = "";
        try {
            // Takes paymentDate when name equals "betaald" in any case, otherwise dateCreated, and
            // keeps the text before the first space, so "A B" gives "A". Any exception here, such
            // as a null field, leaves the date empty.
            date = offer.name.equalsIgnoreCase("betaald") ? offer.paymentDate.split(" ")[0] : offer.dateCreated.split(" ")[0];
        } catch (Exception ex){

        }
        txtId.setText(offer.id + "");
        txtDate.setText(date);
        // currencySymbol is parsed with Float.parseFloat, so it must hold a number such as "12.5";
        // anything else throws NumberFormatException out of this method. The result is shown after
        // a space and the euro sign resource.
        txtAmount.setText( " " + context.getString(R.string.EURO_CURRENCY_SIGN) + AppUtils.formatCurrency(context, "", Float.valueOf(Float.parseFloat(offer.currencySymbol)), 2));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws NullPointerException when the group's title has no entry in the map.
        return childrenByGroup.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions; a child's id ignores its group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String instance = (String) getGroup(groupPosition);
        View view = null;
        // Group 0 uses payment_status_group_layout and later groups use
        // payment_status_group_layout2. A new view is inflated on every call, so convertView is
        // never reused.
        if(groupPosition == 0) {
            if (getChildrenCount(groupPosition) == 0) {
                view = inflater.inflate(R.layout.payment_status_group_layout, null);
                RelativeLayout rel_layout_1 = (RelativeLayout) view.findViewById(R.id.grp_layout_1_RE);
                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                // A group with no children zeroes the header container's size and hides its text,
                // so the header takes no space.
                rel_layout_1.getLayoutParams().height = 0;
                rel_layout_1.getLayoutParams().width = 0;
                text1.setVisibility(View.GONE);
            } else {
                view = inflater.inflate(R.layout.payment_status_group_layout, null);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setBackgroundColor(Color.TRANSPARENT);
                // The title is shown on a transparent background.
                text.setText(groups.get(groupPosition));
            }
        } else {
            if (getChildrenCount(groupPosition) == 0) {
                view = inflater.inflate(R.layout.payment_status_group_layout2, null);
                RelativeLayout rel_layout_1 = (RelativeLayout) view.findViewById(R.id.grp_layout_1_RE);
                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                rel_layout_1.getLayoutParams().height = 0;
                rel_layout_1.getLayoutParams().width = 0;
                text1.setVisibility(View.GONE);
            } else {
                view = inflater.inflate(R.layout.payment_status_group_layout2, null);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setBackgroundColor(Color.TRANSPARENT);
                text.setText(groups.get(groupPosition));
            }
        }
        return view;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's list by title, then takes the child at childPosition; both steps
        // must succeed.
        return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
    }

}

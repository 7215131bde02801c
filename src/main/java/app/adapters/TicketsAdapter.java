/*
 * Backs an ExpandableListView with two parallel lists: groups holds one map per group, and
 * children holds that group's tickets at the same index. Group rows show the map's NAME_COLUMN
 * value with the child count. Child rows show a ticket's name, status label and creation date.
 * Views are reused when the list passes a recycled one, and the typefaces are set again on every
 * bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.TextGroup;

import java.util.List;
import java.util.Map;

/** The member's help tickets in two groups (pending, closed); group rows show "NAME_COLUMN", child rows a ticket. */
public class TicketsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<Map<String, String>> groups;
    /**
     * Must hold one inner list per group, in the same order as groups; a missing or null inner
     * list makes getChildrenCount and the child methods throw.
     */
    private final List<List<TextGroup>> children;
    private final LayoutInflater inflater;

    public TicketsAdapter(Context context, List<Map<String, String>> groups, List<List<TextGroup>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the tickets' own ids, while group ids are only positions.
        return children.get(groupPosition).get(childPosition).ticketId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.help_ticket_group_item, parent, false);
        TextView name = view.findViewById(R.id.txt_help_ticket_group_name);
        // Appends the child count; for example, a group named Pending with 3 tickets reads
        // "Pending (3)", and a map without NAME_COLUMN shows "null (3)".
        name.setText(groups.get(groupPosition).get("NAME_COLUMN") + " (" + getChildrenCount(groupPosition) + ")");
        name.setTypeface(AppUtils.getBoldTypeface(context));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.help_ticket_child_item, parent, false);
        TextGroup ticket = children.get(groupPosition).get(childPosition);
        TextView name = view.findViewById(R.id.txt_help_ticket_child_name);
        TextView status = view.findViewById(R.id.txt_help_ticket_child_status);
        TextView date = view.findViewById(R.id.txt_help_ticket_child_date);
        // Ticket names may hold user placeholders, which are replaced before display; the status
        // and date are shown as received.
        name.setText(AppUtils.replaceUserPlaceholders(ticket.name));
        status.setText(ticket.label);
        date.setText(ticket.dateCreated);
        name.setTypeface(AppUtils.getBoldTypeface(context));
        status.setTypeface(AppUtils.getRegularTypeface(context));
        date.setTypeface(AppUtils.getRegularTypeface(context));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every ticket row is selectable, so child clicks reach the list's child click listener.
        return true;
    }
}

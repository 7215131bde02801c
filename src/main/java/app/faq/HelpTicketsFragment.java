/*
 * Shows the user's help tickets in an expandable list with two groups, pending and closed.
 * onCreateView inflates the layout, bindViews looks up the views, and then loadTickets requests
 * the tickets from ApiService. Its listener hides the progress container and either passes the
 * list to showTickets or shows an error dialog. showTickets sorts tickets by status label,
 * attaches the adapter, places the group indicator near the right edge and opens a detail screen
 * when a ticket is tapped. bindViews must run before loadTickets because the listener and
 * showTickets use the views it stores.
 */
package app.faq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.HelpTicketDetailActivity;

import app.adapters.TicketsAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.TextGroup;
import app.network.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpTicketsFragment extends Fragment
{
    ExpandableListView ticketList;
    LinearLayout progressContainer;
    Context context;
    private ProgressBar progressBar;

    private void loadTickets()
    {
        // When offline, the dialog is shown and the request is never sent, so the progress
        // container stays hidden and nothing retries.
        if (!NetworkUtil.isOnline(getActivity()))
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        ApiService api = new ApiService(getActivity());
        // The progress container is made visible before the asynchronous request and is hidden
        // only inside the listener.
        progressContainer.setVisibility(View.VISIBLE);

        CompletionListener listener = new CompletionListener()
        {
            @Override
            public void onComplete(Object response)
            {
                // The response can arrive after the fragment has detached, when getActivity() is
                // null. Returning here keeps the dialogs and showTickets from running without an
                // activity.
                if (getActivity() == null)
                {
                    return;
                }
                final ItemList<TextGroup> result = (ItemList<TextGroup>) response;

                progressContainer.setVisibility(View.GONE);

                // SUCCESS shows the list, FAILURE shows the message carried in subtitle, and any
                // other status falls back to a generic message.
                if (result.section == ResultStatus.SUCCESS)
                {
                    showTickets(result);
                } else if (result.section == ResultStatus.FAILURE)
                {
                    AppUtils.showDialog(getActivity(), result.subtitle);
                } else
                {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };

        api.fetchTicketList(listener);
    }

    private void bindViews(View view)
    {
        ticketList = (ExpandableListView) view.findViewById(R.id.fragment_help_ticket_listview);
        // The activity is kept so that showTickets can cast it to Activity and read the window's
        // display metrics.
        context = getActivity();
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_help_ticket_progress_container);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_help_ticket_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_help_ticket, container, false);
        bindViews(root);
        loadTickets();
        return root;
    }

    public int dpToPx(float dp)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, so 40 dp
        // at density 2.75 gives 110.5 and then 110.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    public void showTickets(ArrayList<TextGroup> tickets)
    {
        final List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        Map<String, String> curGroupMap = new HashMap<String, String>();
        groupData.add(curGroupMap);

        curGroupMap.put("NAME_COLUMN", AppUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_PENDING_HEADING_STRING));
        curGroupMap.put("VALUE_COLUMN", "");

        curGroupMap = new HashMap<String, String>();
        groupData.add(curGroupMap);

        curGroupMap.put("NAME_COLUMN", AppUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_CLOSED_HEADING_STRING));
        curGroupMap.put("VALUE_COLUMN", "");

        final List<List<TextGroup>> children = new ArrayList<List<TextGroup>>();
        List<TextGroup> pending_tickets = new ArrayList<TextGroup>();
        List<TextGroup> closed_tickets = new ArrayList<TextGroup>();

        for (int i = 0; i < tickets.size(); i++)
        {
            // Labels are compared without regard to case against the localized open, answer and
            // new strings. A ticket whose label matches none of these and not the closed string is
            // left out of both groups.
            if (tickets.get(i).label.equalsIgnoreCase(AppUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_OPEN_STRING)) || tickets.get(i).label.equalsIgnoreCase(AppUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_ANSWER_STRING)) || tickets.get(i).label.equalsIgnoreCase(AppUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_NEW_STRING)))
            {
                pending_tickets.add(tickets.get(i));
            } else if (tickets.get(i).label.equalsIgnoreCase(AppUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_CLOSED_STRING)))
            {
                closed_tickets.add(tickets.get(i));
            }
        }

        children.add(pending_tickets);
        children.add(closed_tickets);

        final TicketsAdapter adapter = new TicketsAdapter(getActivity(), groupData, children);
        ticketList.setAdapter(adapter);

        // Dividers are drawn transparent and 1 pixel high, so they show only as a gap.
        ticketList.setDivider(getResources().getDrawable(R.color.transparent));
        ticketList.setDividerHeight(1);

        adapter.notifyDataSetChanged();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Below API 18 the bounds are absolute. From API 18 they are relative to layout direction.
        // On a screen 1080 pixels wide at density 3, the relative bounds are 930 to 1050.
        if (Build.VERSION.SDK_INT < 18)
        {
            ticketList.setIndicatorBounds(width - dpToPx(40), width - dpToPx(10));
        } else
        {
            ticketList.setIndicatorBoundsRelative(width - dpToPx(50), width - dpToPx(10));
        }

        ticketList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                Intent intent = new Intent(getActivity(), HelpTicketDetailActivity.class);
                // children is captured as final, so the group and child positions index straight
                // into the lists built above.
                TextGroup object = children.get(groupPosition).get(childPosition);
                intent.putExtra("KEY", object);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}

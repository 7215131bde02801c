/*
 * Binds each comment row from the OrderSummary fields named in the class comment, blanks strings
 * that only say null, and hides the reply area.
 */
package app.main.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.OrderSummary;

import java.util.ArrayList;

/** The comments of a news post: status = user name, orderId = text after the name, date = the comment (as NewsDetailActivity shows them). */
public class CommentsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<OrderSummary> comments;

    public CommentsAdapter(Context context, ArrayList<OrderSummary> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; every text and the reply visibility are set
        // again below, so nothing carries over from its former comment.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.news_comment_row, parent, false);
        OrderSummary comment = comments.get(position);
        TextView userName = view.findViewById(R.id.user_name);
        TextView text = view.findViewById(R.id.comment);
        // The reply block is hidden on every bind, so it stays hidden in all rows.
        view.findViewById(R.id.layout_reply_comment).setVisibility(View.GONE);
        // The run of spaces separates the name from orderId, which is appended as is, without
        // going through shown().
        userName.setText(AppUtils.replaceUserPlaceholders(shown(comment.status)) + "           " + comment.orderId);
        text.setText(AppUtils.replaceUserPlaceholders(shown(comment.date)));
        userName.setTypeface(AppUtils.getBoldTypeface(context));
        text.setTypeface(AppUtils.getRegularTypeface(context));
        return view;
    }

    private static String shown(String value) {
        // Null and the texts null and (null), in any letter case, become empty; for example NULL
        // gives an empty string, while nullable is kept.
        return value == null || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("(null)") ? "" : value;
    }
}

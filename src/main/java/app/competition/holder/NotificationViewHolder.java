/*
 * Holder for a notification row with a title and a send time. bind writes the notice message and
 * its send datetime only when the message is non-null and non-empty. The icon view is looked up
 * but not kept.
 */
package app.competition.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;

import app.offers.Notice;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView dateView;

    public NotificationViewHolder(View view)
    {
        super(view);
        ImageView imageView =  view.findViewById(R.id.img_noti_list_icon);
        titleView =  view.findViewById(R.id.txt_noti_list_title);
        dateView =  view.findViewById(R.id.txt_noti_list_date_time);
    }

    /**
     * On a null or empty message neither text is changed, so a recycled row keeps what it showed
     * before.
     */
    public void bind(Notice notice)
    {
        // (an unidentified obfuscated library call, e.a.a.a.a.c.b(), stood here; it had no visible effect on the row)
        if (notice.getMessage() != null && notice.getMessage().length() > 0) {
            titleView.setText(notice.getMessage());
            dateView.setText(notice.getSendDatetime());
        }
    }
}

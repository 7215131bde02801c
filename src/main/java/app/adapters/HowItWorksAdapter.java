/*
 * Extends ArrayAdapter, so the superclass holds and indexes the list of NumberedLabel steps, and
 * getView is overridden to fill the layout passed in. Each row sets two image resources, the title
 * in a bold typeface and the text in a regular one. A recycled row is reused when there is one.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.model.NumberedLabel;

import java.util.List;

/** The steps of "how it works": number image, icon, title and text per row. */
public class HowItWorksAdapter extends ArrayAdapter<NumberedLabel> {

    private final int layoutRes;

    public HowItWorksAdapter(Context context, int layoutRes, List<NumberedLabel> items) {
        super(context, layoutRes, items);
        // getView inflates this layout itself, so the layout must contain all four ids looked up
        // there.
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        NumberedLabel item = getItem(position);
        ImageView number = view.findViewById(R.id.img_how_it_work_number);
        ImageView icon = view.findViewById(R.id.img_how_it_work_icon);
        TextView title = view.findViewById(R.id.txt_how_it_work_title);
        TextView text = view.findViewById(R.id.txt_how_it_work_text);
        // The values of getNumber and getIndex are used as drawable resource ids, so both must
        // hold valid resource ids.
        number.setImageResource(item.getNumber());
        icon.setImageResource(item.getIndex());
        title.setText(item.getTitle());
        text.setText(item.getText());
        title.setTypeface(AppUtils.getBoldTypeface(getContext()));
        text.setTypeface(AppUtils.getRegularTypeface(getContext()));
        return view;
    }
}

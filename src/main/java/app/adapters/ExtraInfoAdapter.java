/*
 * Renders one question per SelectionGroup, with a spinner of its options that preselects the
 * option index stored in the group's count. When the user picks a different option, the chosen
 * string is written into ExtraInformationFragment.answers and the group's count is updated. The
 * stored count is the state shared between the spinner and later rebinds.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.left_menu.details.ExtraInformationFragment;

import app.model.SelectionGroup;

import java.util.ArrayList;

public class ExtraInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SelectionGroup> questions;
    Context context;

    public ExtraInfoAdapter(Context context, ArrayList<SelectionGroup> questions) {
        this.questions = questions;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return questions.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.lazyadapter_extrainfo, null);

        final TextView text = (TextView) vi.findViewById(R.id.question);
        final Spinner spinner = (Spinner) vi.findViewById(R.id.options);

        final SelectionGroup group = questions.get(position);

        // A new ArrayAdapter is built on every bind, so a recycled row always shows its own
        // group's options.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (context, R.layout.spinner_textview, group.items);

        spinner.setAdapter(dataAdapter);

        // A stored index inside the option range is selected as is; otherwise the last option is
        // chosen. With 4 options, a count of 2 selects index 2 and a count of 7 selects index 3.
        if (group.items.size() > group.getCount()) {
            spinner.setSelection(group.getCount());
        } else {
            spinner.setSelection(group.items.size() - 1);
        }

        text.setText(group.title);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView,
                                       int pos, long id) {

                // Selections equal to the stored index are ignored, so a setSelection that used an
                // in-range count writes nothing back.
                if(pos > group.getCount() || pos < group.getCount()) {
                    // ArrayAdapter uses the position as the id, so index is this row's position,
                    // and the answer for row 2 goes into answers slot 2.
                    int index = (int) spinner.getItemIdAtPosition(position);
                    String item = (String) spinner.getItemAtPosition(pos);
                    ExtraInformationFragment.answers.set(index, item + "");
                    // Storing pos makes the next bind of this row preselect the chosen option.
                    group.setCount(pos);
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        return vi;
    }
}

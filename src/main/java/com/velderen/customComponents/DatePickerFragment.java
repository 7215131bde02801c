package com.velderen.customComponents;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velderen.left_menu.details.InformedByEmailFragment;

import java.util.Locale;

/**
 * Date picker for a date field: the picked date is written into the field as dd-MM-yyyy.
 * The mail-pause fields of InformedByEmailFragment (while it waits for a pick) get the date
 * through its onFromDatePicked / onToDatePicked, which check the range and write it themselves.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private TextView target;
    private int day, month, year;

    public DatePickerFragment() {
    }

    public DatePickerFragment(TextView target, int day, int month, int year) {
        this.target = target;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(requireActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
        if (InformedByEmailFragment.awaitingDatePick
                && (target == InformedByEmailFragment.fromDateField || target == InformedByEmailFragment.toDateField)) {
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof InformedByEmailFragment) {
                    if (InformedByEmailFragment.pickingFromDate) {
                        ((InformedByEmailFragment) fragment).onFromDatePicked(pickedYear, pickedMonth, pickedDay);
                    } else {
                        ((InformedByEmailFragment) fragment).onToDatePicked(pickedYear, pickedMonth, pickedDay);
                    }
                    return;
                }
            }
        }
        if (target != null) {
            target.setText(String.format(Locale.US, "%02d-%02d-%04d", pickedDay, pickedMonth + 1, pickedYear));
        }
    }
}

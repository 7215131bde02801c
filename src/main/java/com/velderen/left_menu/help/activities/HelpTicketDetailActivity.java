/*
 * Shows the details of one help ticket, which arrives as a serialized TextGroup under the extra
 * "KEY". After the toolbar is set up with a fixed title, each ticket field goes through show into
 * its own TextView.
 */
package com.velderen.left_menu.help.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.model.TextGroup;

/** One help ticket of the member (extra "KEY", a TextGroup): subject, kind, status, date, shop and text. */
public class HelpTicketDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_ticket_detail);
        TextGroup ticket = (TextGroup) getIntent().getSerializableExtra("KEY");

        Toolbar toolbar = findViewById(R.id.toolbar_activity_help_ticket_detail);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(AppUtils.getStringWithAppName(this, R.string.HELP_TICKETS_SEGMENTE_LABEL_STRING));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        // Without a ticket the toolbar is still set up, but every text view keeps the content the
        // layout gives it.
        if (ticket == null) {
            return;
        }
        show(R.id.txt_help_ticket_detail_name, ticket.name);
        show(R.id.txt_help_ticket_detail_nature, ticket.nature);
        // The status line is taken from the ticket's label field.
        show(R.id.txt_help_ticket_detail_status, ticket.label);
        show(R.id.txt_help_ticket_detail_date, ticket.dateCreated);
        show(R.id.txt_help_ticket_detail_store, ticket.storeName);
        show(R.id.txt_help_ticket_detail_details, ticket.details);
    }

    /**
     * Sets the regular typeface and the text. A null field is shown as an empty string, so
     * replaceUserPlaceholders never receives null.
     */
    private void show(int id, String text) {
        TextView view = findViewById(id);
        view.setTypeface(AppUtils.getRegularTypeface(this));
        view.setText(AppUtils.replaceUserPlaceholders(text == null ? "" : text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityHelper.applyExitTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

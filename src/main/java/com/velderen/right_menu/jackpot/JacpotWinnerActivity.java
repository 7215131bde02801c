/*
 * Shows the jackpot winners kept in the static JackpotFragment.allWinners list, or a no-result
 * label when that list is null or empty. onCreate builds the screen in a fixed order: toolbar,
 * view lookup, empty-state text, then the list. The toolbar's up arrow leads to the same exit path
 * as the back button.
 */
package com.velderen.right_menu.jackpot;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.adapter.JackpotWinnerAdapter;

import java.util.ArrayList;

public class JacpotWinnerActivity extends AppCompatActivity {

    Toolbar toolbar;
    private ListView winnerList;
    private TextView emptyView;
    private JackpotWinnerAdapter adapter;

    private void findViews() {
        winnerList = (ListView)findViewById(R.id.winner_list);
        emptyView = (TextView)findViewById(R.id.jackpot_winner_empty_view);
    }

    private void showWinners() {
        ArrayList jackpotWinners = JackpotFragment.allWinners;
        // Null and empty lists are handled alike: only the empty view is shown, and the list gets
        // no adapter, so it stays blank.
        if(jackpotWinners == null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else if(jackpotWinners.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            adapter = new JackpotWinnerAdapter(this,JackpotFragment.allWinners);
            winnerList.setAdapter(adapter);
        }
    }

    private void showNoResultText() {
        // The label text is set before showWinners, so it is already in place when the empty view
        // is made visible.
        emptyView.setText(AppUtils.getStringWithAppName(this, R.string.NO_RESULT_LABEL_STRING));
    }

    private void setupToolbar() {
        // This depends on toolbar being assigned in onCreate before setupToolbar is called.
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(AppUtils.getStringWithAppName(this, R.string.CLOSE_LOTTERIES_SECTION_STRING));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityHelper.applyExitTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jackpot_winner);

        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);

        setupToolbar();
        findViews();
        showNoResultText();
        showWinners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}

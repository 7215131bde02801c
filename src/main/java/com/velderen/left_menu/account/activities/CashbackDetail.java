/*
 * Shows the transaction list for one identifier. onCreate reads the ISVALUE, IDENTIFIER and TITLE
 * extras, sets up the views and toolbar, then asks ApiService for the entries. The request's
 * CompletionListener swaps the progress indicator for either the list or a no-data layout. The
 * extras must be read before initViews, because setupToolbar takes its title from the title field.
 * The views must exist before loadDetails uses them.
 */
package com.velderen.left_menu.account.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velderen.MeinungsClub.R;

import app.adapters.CashbackAdapter;
import app.model.Transaction;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.network.ApiService;

import java.util.ArrayList;

public class CashbackDetail extends AppCompatActivity {

    String title;
    String identifier;
    String isValue;

    CashbackAdapter adapter;
    ArrayList<Transaction> items;
    ListView listView;
    Toolbar toolbar;
    LinearLayout progressContainer;
    ProgressBar progressBar;
    LinearLayout noDataLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, and then the slide animation replaces the
        // default exit animation.
        finish();
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback_detail);

        // Endpoint URLs are set up before loadDetails makes its ApiService request.
        ApiEndpoints.initUrls();

        Intent intent = this.getIntent();
        isValue = intent.getStringExtra("ISVALUE");
        identifier = intent.getStringExtra("IDENTIFIER");
        title = intent.getStringExtra("TITLE");

        initViews();

        loadDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same slide-out
        // animation. The superclass result is still returned for every item.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        listView = findViewById(R.id.lv_activity_cashback_detail_list);
        toolbar = findViewById(R.id.top_main_toolbar);
        progressContainer = findViewById(R.id.activity_cashback_detail_progress_container);
        progressBar = findViewById(R.id.activity_cashback_detail_progress_bar);
        // MULTIPLY tints the spinner's indeterminate drawable with colorPrimary.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        noDataLayout = findViewById(R.id.activity_cashback_detail_nodatafound);

        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    private void loadDetails() {
        progressContainer.setVisibility(View.VISIBLE);
        ApiService apiService = new ApiService(this);
        // The result is cast to a transaction list. A null or empty list shows the no-data layout;
        // otherwise an adapter is built from the items together with isValue. The progress
        // container is hidden in every case. isValue and identifier are passed after the listener.
        apiService.fetchIdentifierValues(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                progressContainer.setVisibility(View.GONE);
                items = (ArrayList<Transaction>) object;

                if(items == null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else if(items.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    adapter = new CashbackAdapter(CashbackDetail.this, items, isValue);
                    listView.setAdapter(adapter);
                }
            }
        },this.isValue,this.identifier);
    }
}

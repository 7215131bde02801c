/*
 * Lists the shops of one category. The category id and name come from the intent, and the name
 * becomes the toolbar title. ShopApi.getShopList is then called once. Its callback hides the
 * progress bar and either shows the no-shops text or binds the list to a ShopListAdapter on a
 * vertical LinearLayoutManager.
 */
package com.velderen.right_menu.Shops.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;

import app.adapter.ShopListAdapter;
import app.callbacks.CompletionListener;
import app.model.StoreDetail2;
import app.network.ShopApi;

/**
 * The shops of one shop category (extras CATEGORY_ID, CATEGORY_NAME); a shop opens its details.
 */
public class ShopCategoryDetails extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_category_details);
        int categoryId = getIntent().getIntExtra("CATEGORY_ID", 0);
        String categoryName = getIntent().getStringExtra("CATEGORY_NAME");

        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(categoryName);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_shop_category_details);
        emptyView = (TextView) findViewById(R.id.shop_category_details_empty);
        progressBar = (ProgressBar) findViewById(R.id.progress_shop_category_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty text is set up front, so it is ready whichever way the load ends.
        emptyView.setText(AppUtils.getStringWithAppName(this, R.string.NO_STORE_AVAILBLE_LABEL_STRING));

        // A single call is made, with 0, 100 and the category id after the listener. No further
        // call follows, so the screen shows only what this one answer holds.
        new ShopApi(this).getShopList(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                ItemList<StoreDetail2> shops = (ItemList<StoreDetail2>) result;
                progressBar.setVisibility(View.GONE);
                // A null result and an empty list are handled alike: both show the empty text and
                // no adapter is set.
                if (shops == null || shops.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // The shop count is passed to ShopListAdapter alongside the list itself.
                    recyclerView.setAdapter(new ShopListAdapter(ShopCategoryDetails.this, shops, shops.size()));
                }
            }
        }, 0, 100, categoryId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, the same path the system back button takes.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

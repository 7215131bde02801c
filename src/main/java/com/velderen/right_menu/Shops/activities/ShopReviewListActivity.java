/*
 * Lists the reviews of one store, whose id, name, image and review flag come from the Intent, and
 * opens UserReviewActivity to add a review. onCreate binds the views and calls refreshReviews,
 * which shows the spinner and requests the reviews; the callback replaces reviews and calls
 * showReviews. The adapter shows only itemCount entries, starting at the smaller of the list size
 * and 10 and growing by 5 as scrolling nears the end. A RESULT_OK from the review screen reloads
 * the list. If it also carries isReview 1, the add button is hidden and isReview 1 is passed back
 * to the caller.
 */
package com.velderen.right_menu.Shops.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.github.clans.fab.FloatingActionButton;

import app.adapter.ReviewListAdapter;
import app.model.Review;
import app.network.ShopApi;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;

/**
 * This class represents an Activity that presents the list of reviews of a shop
 */

public class ShopReviewListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for UserReviewActivity; onActivityResult reacts only to this code.
     */
    private static int reviewRequestCode = 1;
    private Context context;
    private RecyclerView recyclerView;
    private ItemList<Review> reviews = new ItemList<>();
    private FloatingActionButton addReviewButton;
    private TextView emptyText;
    private String imageUrl, shopName;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private int storeId, isReview;

    private ReviewListAdapter reviewAdapter;
    /**
     * The number of reviews the adapter exposes. It grows by 5 per scroll trigger, is capped at
     * the list size and keeps its value across reloads.
     */
    private int pageSize = 10;
    private int lastVisiblePosition;
    int totalItems;
    /**
     * Created when the field is initialised and used as the layout manager on the adapter's first
     * build.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    private ShopApi shopService;

    private void setupListeners() {
        addScrollListener();

        this.addReviewButton.setOnClickListener(this);
    }

    private void bindViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_shop_review_list);
        this.addReviewButton = (FloatingActionButton) findViewById(R.id.shop_add_review_button);
        this.emptyText = (TextView) findViewById(R.id.shop_review_empty);
        this.toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_shop_review_list);
        this.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        setupToolbar();
    }

    /**
     * Reads the keys that ShopDetailActivity puts on its Intent. The extras bundle must be
     * present, and a missing "isReview" gives 0.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();

        storeId = extras.getInt("StoreId");
        isReview = extras.getInt("isReview");
        imageUrl = extras.getString("ImageUrl");
        shopName = extras.getString("Name");
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(AppUtils.getStringWithAppName(this, R.string.REVIEW_LABEL_STRING));
        }
    }

    /**
     * Only sets the text; showReviews decides whether it is visible.
     */
    private void showEmptyText() {
        emptyText.setText(AppUtils.getStringWithAppName(this, R.string.SHOP_REVIEW_EMPTY_STRING));
    }

    /**
     * Starts an asynchronous request and returns null at once; the reviews arrive later in the
     * callback.
     */
    protected String[] loadReviews()
    {
        shopService.getReviews(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                reviews = (ItemList<Review>) object;
                showReviews();
            }
        }, storeId, AppConfig.userId);
        return null;
    }

    public void refreshReviews() {
        progressBar.setVisibility(View.VISIBLE);
        reloadReviews();
    }

    public void updateAdapter() {

        if (reviewAdapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            // The initial count is capped at pageSize. For example, 7 reviews give itemCount 7,
            // and 25 reviews give 10.
            reviewAdapter = new ReviewListAdapter(this, context, reviews, reviews.size() <= pageSize ? reviews.size() : pageSize);
            recyclerView.setAdapter(reviewAdapter);
        } else {
            reviewAdapter.itemCount = reviews.size() <= pageSize ? reviews.size() : pageSize;
            reviewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A null or empty result shows the empty text. Otherwise the adapter is cleared so that
     * updateAdapter builds a new one over the new list object. The spinner is hidden in every
     * case.
     */
    protected void showReviews() {
        if (reviews == null) {
            emptyText.setVisibility(View.VISIBLE);
        } else if (reviews.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            reviewAdapter = null;
            updateAdapter();
        }

        progressBar.setVisibility(View.GONE);
    }

    protected void reloadReviews() {
        loadReviews();
    }

    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                totalItems = recyclerView.getLayoutManager().getItemCount();
                // The threshold equals the item count, so loading more starts once the last
                // visible index reaches count - 2. With 10 shown, index 8 raises pageSize to 15,
                // or to 12 if only 12 reviews exist. The check repeats on every scroll event near
                // the end.
                int visibleThreshold = totalItems;

                // Show more reviews when the end of the list is reached
                if (lastVisiblePosition >= visibleThreshold - 2) {
                    pageSize = pageSize + 5;
                    if (pageSize > reviews.size())
                        pageSize = reviews.size();
                    reviewAdapter.itemCount = pageSize;
                    reviewAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list first, then reads the review flag from the returned data, which
        // defaults to 0.
        if (resultCode == RESULT_OK && requestCode == reviewRequestCode) {
            refreshReviews();

            isReview = data.getIntExtra("isReview", 0);

            if (isReview == 1) {
                this.addReviewButton.setVisibility(View.GONE);
                // Passes isReview 1 back, so ShopDetailActivity can store it in shop.count.
                setResult(RESULT_OK, new Intent().putExtra("isReview", 1));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityHelper.animateClose(this);
    }

    @Override
    public void onClick(View v) {
        // Only addReviewButton uses this listener, so no view id check is needed. The store's
        // details and current review flag are forwarded.
        Intent intent = new Intent(this, UserReviewActivity.class);
        intent.putExtra("ImageUrl", this.imageUrl);
        intent.putExtra("Name", this.shopName);
        intent.putExtra("StoreId", this.storeId);
        intent.putExtra("isReview", isReview);
        startActivityForResult(intent, reviewRequestCode);
        ActivityHelper.animateOpen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: context is set before bindViews because of the tint, the extras are
        // read before the first request, and the scroll listener is attached before the data
        // arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_review_list);
        ApiEndpoints.initUrls();
        this.context = this;
        shopService = new ShopApi(this);
        readIntentExtras();
        bindViews();
        showEmptyText();
        setupListeners();
        refreshReviews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow is handled as back, which finishes the activity with the close
            // animation.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}

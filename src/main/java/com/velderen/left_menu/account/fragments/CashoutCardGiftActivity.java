/*
 * Shows either a gift list or a card list, depending on the "payType" intent extra, and leads on
 * to the matching cashout screen. onCreate reads the cashout limits, resets the static adapters
 * and item lists, finds the views, attaches listeners and then starts a single network fetch. The
 * fetch callback fills resultList and chooses between an empty-state message, an error dialog or
 * the list. The list grows in steps of five rows as the user scrolls near its end. The order
 * button opens the gift or card cashout screen, but only while the matching static item list is
 * not empty.
 */
package com.velderen.left_menu.account.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.activities.CashoutGiftActivity;

import app.adapters.CardiousAdapter;
import app.adapters.CardiousListAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.CashoutLimits;
import app.model.Product;
import app.network.ApiService;

import java.util.ArrayList;

/**
 * The activity is its own click listener, and only the order button is registered with it.
 */
public class CashoutCardGiftActivity extends AppCompatActivity implements View.OnClickListener {
    TextView emptyText;
    RecyclerView recyclerView;
    Button orderButton;
    LinearLayout progressContainer;
    private ProgressBar progressBar;
    RelativeLayout buttonLayout;
    FrameLayout submitLayout;
    /**
     * Holds the most recent fetch result. The scroll listener uses its size as the upper cap for
     * pageSize.
     */
    ItemList<Product> resultList = new ItemList<>();
    /**
     * This manager is created along with the activity and is attached to the RecyclerView only
     * when an adapter is first created in showCards or showGifts.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * The number of rows the adapter is told to show. It starts at 10, grows by 5 during scrolling
     * and is capped at resultList.size().
     */
    private int pageSize = 10;
    int lastVisibleItem;
    int totalItemCount;
    /**
     * These adapters are static, so they outlive a single activity instance, and other classes can
     * reach them without a reference to this activity.
     */
    public static CardiousListAdapter giftAdapter;
    public static CardiousAdapter cardAdapter;
    private Toolbar toolbar;
    String payType; //will be gift or card
    Context context;
    /**
     * These lists are static and shared. onClick only moves on to the next screen when the list
     * for the current payType holds at least one item.
     */
    public static ArrayList<Product> cardItems = new ItemList<>();
    public static ArrayList<Product> giftItems = new ItemList<>();

    //limits passed on to the gift and card cashout screens
    float giftLimit, cardLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cashout_card_gift_list);
        context = this;

        //read the limit item detail object
        readLimitItemDetail();

        //init app database
        AppDatabase.getInstance(context);

        // reset the static adapters and item lists
        giftAdapter = null;
        // This reset is needed because showCards and showGifts only build and attach an adapter
        // when the field is null. If an adapter were left over from an earlier instance, its count
        // would be updated but it would never be set on this activity's RecyclerView.
        cardAdapter = null;
        cardItems.clear();
        giftItems.clear();

        // The order here matters: the views must exist before listeners are added to them, and
        // loadByPayType shows progressContainer right away.
        initViews();
        setupListeners();
        loadByPayType();
    }

    //read the limit item detail object
    private void readLimitItemDetail() {
        // The intent must carry a CashoutLimits under this key. If it does not, the extra is null
        // and reading its fields throws.
        CashoutLimits limitItemDetail =(CashoutLimits) getIntent().getSerializableExtra("cashoutLimitItemDetail");
        giftLimit = limitItemDetail.cadeausLimit;
        cardLimit = limitItemDetail.cadeaukaartLimit;
    }

    //load card list
    private void loadCardList() {
        // A new ApiService is built for each load. The progress container is shown first and is
        // hidden on both the online and the offline path.
        final ApiService apiService = new ApiService(this);
        progressContainer.setVisibility(View.VISIBLE);
        // check if the internet is available
        if (NetworkUtil.isOnline(this)) {
            // the text shown when a card of another kind is put in the cart (GiftCardViewHolder)
            apiService.searchAndCache(null, "'lbl_giftcard_cannot_add_more_products_errMsg'");
            // The callback casts the result to ItemList<Product> and then picks a single branch.
            // Its section field tells success, failure and generic error apart.
            apiService.fetchDeals(new CompletionListener() {
                @Override
                public void onComplete(Object result) {
                    resultList = (ItemList<Product>) result;
                    progressContainer.setVisibility(View.GONE);
                    // The first three branches all do the same thing: they hide the order button
                    // and its layouts and show the no-result text. They cover an empty success, a
                    // null result and any other empty list. The null check has to come before
                    // anything reads section.
                    if (resultList != null && resultList.section == ResultStatus.SUCCESS && resultList.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (resultList == null) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (resultList.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (resultList.section == ResultStatus.SUCCESS && resultList.size() > 0) {
                        showCards(resultList);
                    } else if (resultList.section == ResultStatus.FAILURE) {
                        AppUtils.showDialog(CashoutCardGiftActivity.this, resultList.subtitle);
                    } else if (resultList.section == ResultStatus.SOME_THING_WENT_WRONG) {
                        AppUtils.showDialog(CashoutCardGiftActivity.this, AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            });
        } else {
            progressContainer.setVisibility(View.GONE);
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    //check if card or gift should be loaded
    private void loadByPayType() {
        // Only the gift and card pay types, compared without regard to case, start a load. Any
        // other value leaves the screen empty.
        payType = getIntent().getStringExtra("payType");
        if (payType != "empty"){
            if (payType.equalsIgnoreCase(FeatureFlags.PAY_TYPE_GIFT)){ //gift
                loadGiftList();
            } else if (payType.equalsIgnoreCase(FeatureFlags.PAY_TYPE_CARD)){ //card
                loadCardList();
            }
        }
    }

    // load gift list
    private void loadGiftList() {
        final ApiService apiService = new ApiService(this);
        progressContainer.setVisibility(View.VISIBLE);
        // check if the internet is available
        if (NetworkUtil.isOnline(this)) {
            // This mirrors loadCardList but calls fetchGiftCards, and on a non-empty success it
            // also sets a global flag.
            apiService.fetchGiftCards(new CompletionListener() {
                @Override
                public void onComplete(Object result) {
                    resultList = (ItemList<Product>) result;
                    progressContainer.setVisibility(View.GONE);
                    if (resultList != null && resultList.section == ResultStatus.SUCCESS && resultList.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (resultList == null) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (resultList.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (resultList.section == ResultStatus.SUCCESS && resultList.size() > 0) {
                        showGifts(resultList);
                        // The flag is set only after the gifts have been handed to the adapter, so
                        // it marks a successful, non-empty gift load.
                        ApiConfig.giftListLoaded = true;
                    } else if (resultList.section == ResultStatus.FAILURE) {
                        AppUtils.showDialog(CashoutCardGiftActivity.this, resultList.subtitle);
                    } else if (resultList.section == ResultStatus.SOME_THING_WENT_WRONG) {
                        AppUtils.showDialog(CashoutCardGiftActivity.this, AppUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            });
        } else {
            progressContainer.setVisibility(View.GONE);
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    private void initViews() {
        //txt_fragment_cashout_card_gift_list_empty_text
        emptyText = (TextView) findViewById(R.id.txt_fragment_cashout_card_gift_list_empty_text);
        recyclerView = (RecyclerView) findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        orderButton = (Button) findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button);
        progressContainer = (LinearLayout) findViewById(R.id.fragment_cashout_card_gift_list_progress_container);
        progressBar = (ProgressBar) findViewById(R.id.fragment_cashout_card_gift_list_progress_bar);
        // The spinner is tinted with the primary color by multiplying it over the default
        // indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonlayout);
        submitLayout = (FrameLayout) findViewById(R.id.fl_fragment_update_cashout_submit);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        // setupToolbar must run after the toolbar field has been assigned, since it passes that
        // view to setSupportActionBar.
        setupToolbar();
    }

    private void showCards(ItemList<Product> resultList) {
        if (cardAdapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            // The first count is min(size, pageSize). For example, 4 products give 4 rows and 30
            // products give 10 rows.
            cardAdapter = new CardiousAdapter(context, resultList, resultList.size() > pageSize ? pageSize : resultList.size());

            recyclerView.setAdapter(cardAdapter);
        } else {
            // An existing adapter only gets its count changed. The list passed into this method is
            // not handed to it, so it keeps showing the list it was created with.
            cardAdapter.count = resultList.size() > pageSize ? pageSize : resultList.size();
            cardAdapter.notifyDataSetChanged();
        }
    }

    private void showGifts(ItemList<Product> resultList) {
        if (giftAdapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            // This is the gift version of showCards. It attaches the layout manager and adapter
            // once, and after that only updates the visible count.
            giftAdapter = new CardiousListAdapter (context, resultList, resultList.size() > pageSize ? pageSize : resultList.size());
            recyclerView.setAdapter(giftAdapter);
        } else {
            giftAdapter.count = resultList.size() > pageSize ? pageSize : resultList.size();
            giftAdapter.notifyDataSetChanged();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The action bar title comes from the "title" intent extra. Up navigation is handled
            // in onOptionsItemSelected.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
    }

    private void setupListeners() {
        orderButton.setOnClickListener(this);
        addScrollPaging();
    }

    /**
     * This is the paging scheme: it does not make a network call, it only reveals more rows of the
     * list that is already loaded, by raising the adapter's count.
     */
    public void addScrollPaging() {
       recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both branches below work the same way and differ only in which static adapter
                // they update.
                if (payType != "empty"){
                    //for gift
                    if (payType.equalsIgnoreCase(FeatureFlags.PAY_TYPE_GIFT)) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        // The trigger fires when one of the last two shown rows is visible. With
                        // 10 rows, a last visible position of 8 or 9 triggers it.
                        if (lastVisibleItem >= totalItemCount - 2) {
                            // Worked example with 23 results: pageSize goes 10, 15, 20, then 25,
                            // which is capped to 23. After that, each further trigger keeps it at
                            // 23 and only calls notifyDataSetChanged again.
                            pageSize = pageSize + 5;
                            if (pageSize > resultList.size()) {
                                pageSize = resultList.size();
                            }
                            // The adapter is told to bind pageSize rows, and notifyDataSetChanged
                            // redraws the list with the new row count.
                            giftAdapter.count = pageSize;
                            giftAdapter.notifyDataSetChanged();
                        }
                    }
                    //for card
                    else if (payType.equalsIgnoreCase(FeatureFlags.PAY_TYPE_CARD)) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        if (lastVisibleItem >= totalItemCount - 2) {
                            pageSize = pageSize + 5;
                            if (pageSize > resultList.size()) {
                                pageSize = resultList.size();
                            }
                            cardAdapter.count = pageSize;
                            cardAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On Lollipop and later, the activity finishes through the support transition call. On
        // older versions it finishes directly and then applies the helper's exit transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
            ActivityHelper.applyExitTransition(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both adapters are refreshed on resume, so their rows are bound again each time this
        // screen comes back to the front.
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }

        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is sent through onBackPressed so that it uses the same
        // transition. The result of the superclass is still returned.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // The clicked view is not checked, because only the order button uses this listener. The
        // payType decides which cashout screen opens.
        if (payType.equalsIgnoreCase(FeatureFlags.PAY_TYPE_GIFT)) { //gift
            if (giftItems.size()>0){
                Intent intent = new Intent(CashoutCardGiftActivity.this, CashoutGiftActivity.class);
                // The gift limit is passed under its own key. The card branch below uses a
                // different key for the card limit.
                intent.putExtra("cadeaus_limit", giftLimit);
                startActivity(intent);
            }
        } else if (payType.equalsIgnoreCase(FeatureFlags.PAY_TYPE_CARD)) { //card
            // Nothing happens when the card list is empty, so the button does nothing until an
            // item has been added.
            if (cardItems.size()>0){
                Intent intent = new Intent(CashoutCardGiftActivity.this, CashoutCardActivity.class);
                intent.putExtra("cadeaukaart_limit", cardLimit);
                startActivity(intent);
            }
        }
    }
}

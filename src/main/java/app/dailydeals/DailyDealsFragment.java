/*
 * Shows a scrolling list of deals that reveals them five at a time, and lets the user narrow it
 * through a picker activity. onCreateView binds views, sets up the recycler and listeners, then
 * loadDeals requests the first deals. Each load callback replaces the shared deals list and hands
 * off to updateDisplay, refreshDeals or showDeals. Those bind the adapter and apply the current
 * sort mode. The more button opens the picker for a result, and onActivityResult loads general or
 * category deals using the returned id. The scroll listener raises pageSize, the count the adapter
 * exposes, until it reaches the list size.
 */
package app.dailydeals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.daily_deals.activities.DailyDealsCategoryActivity;

import app.adapter.DailyDealsAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.DealRepository;
import app.offers.deals.Deal;

public class DailyDealsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private RecyclerView recyclerView;

    private TextView emptyText;

    private SwipeRefreshLayout refreshLayout;

    private ImageView moreButton;

    private DailyDealsAdapter adapter;

    /**
     * Replaced wholesale by every load callback and every sort. bindAdapter and sortDeals point
     * the adapter's items at whichever list this holds.
     */
    private ItemList<Deal> deals = new ItemList<>();

    private Context context;

    private DealRepository service;
    LinearLayout progressContainer;
    /**
     * 0 keeps load order. 1, 2 and 3 select a sort in sortDeals, and any other value leaves the
     * list as is.
     */
    private int sortMode = 0;

    public DailyDealsFragment() {

    }

    private void setupListeners() {

        refreshLayout.setOnRefreshListener(this);
        addScrollListener();
        moreButton.setOnClickListener(this);

    }

    private void bindViews(View v) {

        recyclerView = v.findViewById(R.id.rv_daily_deal);
        emptyText = v.findViewById(R.id.city_deals_no_deal_message);
        emptyText.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        refreshLayout = v.findViewById(R.id.dally_deals_swipte_refresh);
        moreButton = v.findViewById(R.id.btn_daily_deal_more);
        progressContainer = v.findViewById(R.id.container_progress_deily_deals);
        ProgressBar mProgressBar = v.findViewById(R.id.progress_daily_deals);

        setupRefresh();
    }

    /**
     * Creates the repository that the category and general loads reuse later. When offline, it
     * shows a dialog, hides the progress and sends no request.
     */
    private void loadDeals() {
        progressContainer.setVisibility(View.VISIBLE);
        service = new DealRepository(context);
        if (NetworkUtil.isOnline(getActivity())) {

            // Requests page 0 with a size of 100. Only the first pageSize deals are exposed until
            // the user scrolls.
            service.loadPage(0, 100, new CompletionListener() {
                @Override
                public void onComplete(Object result) {
                    deals = (ItemList<Deal>) result;
                    updateDisplay();
                }
            });
        } else {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An empty result shows the empty text but does not hide the recycler, so rows bound earlier
     * stay visible.
     */
    private void updateDisplay() {
        if (deals.size() > 0) {
            bindAdapter();
            if (sortMode != 0) {
                sortDeals(sortMode);
            }
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        progressContainer.setVisibility(View.GONE);
    }

    private void setupRefresh() {

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);

        // Disables the pull gesture, so the spinner colours and onRefresh stay inactive while it
        // is off.
        refreshLayout.setEnabled(false);
    }

    /**
     * On the first call, shows at most pageSize deals: 12 deals with pageSize 5 gives 5. Later
     * calls expose every deal and set pageSize to match, so 12 deals gives 12. Those later calls
     * also re-show the recycler hidden by an empty result.
     */
    private void bindAdapter() {

        if (adapter == null) {
            adapter = new DailyDealsAdapter(context, deals,
                    (deals.size() <= pageSize) ? deals.size() : pageSize, type);
            recyclerView.setAdapter(adapter);
        } else {
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.itemCount = deals.size();
            pageSize = deals.size();
            adapter.items = deals;
            adapter.notifyDataSetChanged();
        }
    }

    public static DailyDealsFragment newInstance() {
        return new DailyDealsFragment();
    }

    private void setupRecycler() {

        emptyText.setText(AppUtils.getStringWithAppName(context, R.string.NO_DEAL_AVAILBLE_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }


    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 0 until a picker result sets it. It is sent with both the category and the general request.
     */
    private int categoryId = 0;
    private String type = "daily_deal";
    /**
     * Passed to startActivityForResult and checked in onActivityResult, so only results from this
     * picker are handled.
     */
    private int requestCode = 1;

    /**
     * Relies on the repository created by loadDeals.
     */
    public void loadDealsForCategory() {
        progressContainer.setVisibility(View.VISIBLE);

        service.fetchByIndex(new CompletionListener() {
            @Override
            public void onComplete(Object result) {

                // This empties the previous list object, which the adapter may still reference,
                // before the field is pointed at the new result.
                deals.clear();
                deals = (ItemList<Deal>) result;
                // Here the progress is hidden before the list is shown; loadGeneralDeals hides it
                // afterwards.
                progressContainer.setVisibility(View.GONE);

                showDeals();


            }
        }, categoryId);


    }

    public void loadGeneralDeals() {
        progressContainer.setVisibility(View.VISIBLE);

        service.fetchGeneral(new CompletionListener() {
            @Override
            public void onComplete(Object result) {

                deals = (ItemList<Deal>) result;

                refreshDeals();
                progressContainer.setVisibility(View.GONE);

            }
        }, categoryId);
    }

    /**
     * Both a null and an empty result hide the recycler and show the empty text. Otherwise the
     * adapter is bound and, if a sort mode is set, the new list is sorted.
     */
    protected void refreshDeals() {

        if (deals == null) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else if (deals.size() == 0) {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {

            emptyText.setVisibility(View.GONE);

            if (deals.size() > 0) {

                bindAdapter();
                if (sortMode != 0) {

                    sortDeals(sortMode);

                }

            }
        }

    }

    /**
     * Hides the empty text first and then binds and sorts a non-empty list. An empty list hides
     * the recycler and shows the empty text.
     */
    public void showDeals() {

        emptyText.setVisibility(View.GONE);

        if (deals.size() > 0) {

            bindAdapter();
            if (sortMode != 0) {
                sortDeals(sortMode);

            }
        } else if (deals == null) {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else if (deals.size() == 0) {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Number of deals the adapter exposes. It starts at 5, grows by 5 while scrolling, and
     * bindAdapter sets it to the full size when rebinding.
     */
    private int pageSize = 5;
    int itemCount;
    private int lastVisible;

    public void addScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // setupRecycler normally sets the manager already. This guard makes sure the cast
                // below has a LinearLayoutManager.
                if (DailyDealsFragment.this.recyclerView.getLayoutManager() == null) {
                    DailyDealsFragment.this.recyclerView
                            .setLayoutManager(new LinearLayoutManager(getActivity()));
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) DailyDealsFragment.this.recyclerView
                        .getLayoutManager();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                // This is the adapter's exposed count, that is pageSize, not the full deals size.
                itemCount = DailyDealsFragment.this.recyclerView.getLayoutManager().getItemCount();
                // near the end of the shown items: show five more
                if (lastVisible >= (itemCount - 2)) {

                    pageSize = pageSize + 5;

                    // With 12 deals and pageSize 10, adding 5 gives 15. That is capped to 12, so
                    // later scrolls keep it at 12.
                    if (pageSize > deals.size()) {
                        pageSize = deals.size();
                    }

                    adapter.itemCount = pageSize;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each case replaces deals with the sorted result from AppUtils and repoints the adapter at
     * it. The adapter must already exist, so callers run bindAdapter first.
     */
    public void sortDeals(int sortMode) {

        switch (sortMode) {

            case 1:
                deals = AppUtils.sortByName(deals);
                adapter.items = deals;
                adapter.notifyDataSetChanged();
                recyclerView.requestLayout();
                break;

            case 2:
                deals = AppUtils.sortByComparator(deals);
                adapter.items = deals;
                adapter.notifyDataSetChanged();
                recyclerView.requestLayout();

                break;

            case 3:
                deals = AppUtils.sortByFloatValue(deals);
                adapter.items = deals;
                adapter.notifyDataSetChanged();
                recyclerView.requestLayout();
                break;

            default:

                break;
        }
    }

    /**
     * Online, this reloads general deals for the current categoryId. Offline, it only stops the
     * spinner.
     */
    @Override
    public void onRefresh() {

        if (NetworkUtil.isOnline(getActivity())) {
            loadGeneralDeals();
        } else {
            stopRefreshing();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another request code or a non-OK result are ignored. A missing "Item_ID"
        // becomes 0.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            categoryId = data.getIntExtra("Item_ID", 0);
            type = data.getStringExtra("Item_type");


            // Types are matched ignoring case. Any other type is stored in type, but no load runs.
            if (type.equalsIgnoreCase("city_deals")) {
                loadGeneralDeals();
            } else if (type.equalsIgnoreCase("category_list")) {
                loadDealsForCategory();

            }
        }
    }

    /**
     * Fired by the more button, which setupListeners wires to this fragment.
     */
    @Override
    public void onClick(View arg0) {

        Intent i = new Intent(getActivity(), DailyDealsCategoryActivity.class);
        startActivityForResult(i, requestCode);
        ActivityHelper.applyTransition(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters. context must be set before setupRecycler and loadDeals use it. Views must
     * be bound before they are configured. The layout manager is set before the first load binds
     * an adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_daily_deals_list, container, false);

        context = getActivity();

        bindViews(v);
        setupRecycler();
        setupListeners();
        loadDeals();
        return v;
    }

}

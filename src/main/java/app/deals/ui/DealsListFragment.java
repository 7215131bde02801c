/*
 * Shows the deals of one tab in a RecyclerView, with swipe-to-refresh and a list that reveals more
 * items as the user scrolls. onCreateView binds the views and starts loadDeals, which reads the
 * "deal_type" argument and asks DealRepository for that tab. The callback stores the list and
 * calls showContent, which fills the adapter through refreshAdapter or shows the empty view or an
 * offline dialog. showContent and refreshAdapter read context and swipeRefreshLayout, which
 * initEmptyView and setupRecycler set after loadDeals has been started, so the callback depends on
 * arriving after onCreateView returns. A touch listener allows swipe-refresh only at the top of
 * the list, and a scroll listener raises the visible count in steps of 5.
 */
package app.deals.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.GridAutofitLayoutManager;

import app.adapters.DealsAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.DealRepository;
import app.offers.deals.Deal;

import java.util.ArrayList;

public class DealsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private TextView  emptyView;
    private Context context;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Updated by the touch listener on each move and used to decide whether swipe-refresh is
     * allowed.
     */
    private int firstVisiblePosition;
    /**
     * Read again from the fragment arguments on every load.
     */
    private String dealType = null;
    /**
     * Last list delivered by the repository; null until the first callback arrives.
     */
    private ArrayList<Deal> deals;    
    private  DealsAdapter adapter;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private int lastVisiblePosition;

    int totalItemCount;
    /**
     * Number of deals the adapter is told to show: starts at 10, grows by 5 near the end of the
     * list and is capped at the list size. A reload does not reset it.
     */
    private int pageSize = 10;
    /**
     * Shows the loaded deals, the empty view or an offline message,
     * then hides the progress container and stops refreshing.
     */
    private void showContent() {
        // Connectivity is checked when the result arrives, so an offline device gets the dialog
        // even if a list was delivered.
        if (!NetworkUtil.isOnline(context)) {
            AppUtils.showDialog(context,DealsListFragment.this.getString(R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            // Null and empty results are handled the same way; only a non-empty list reaches the
            // adapter.
            if (deals == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (deals.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
               refreshAdapter();

            }
        }
        // Runs in every branch, so the progress container and the swipe spinner both end whether
        // content, empty view or dialog was shown.
        progressContainer.setVisibility(View.GONE);
        stopRefreshing();
    }
    private void setupRecycler(View rootView) {
        // Installs a LinearLayoutManager if none is set, so the cast below cannot fail on a null
        // manager.
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // On each move, swipe-refresh is enabled only when the first item is fully visible and its
        // top is at 0. Returning false lets the RecyclerView still handle the touch and scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View firstChild = recyclerView.getChildAt(0);
                // With no children, as in an empty list, the enabled state is left as it was.
                if (firstChild != null)  {
                    int firstViewTop = firstChild.getTop();
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        if (firstViewTop == 0 && firstVisiblePosition == 0) {
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }
                    }
                }
                return false;
            }
        });

        // The refresh layout is looked up here, so stopRefreshing only works after setupRecycler
        // has run.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_deal_new_lySwipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setEnabled(true);
    }
    /**
     * Stores the tab's deal type under "deal_type", the key that loadDeals reads back.
     */
    public static DealsListFragment newInstance(String dealType) {
        DealsListFragment fragment = new DealsListFragment();
        Bundle args = new Bundle();
        args.putString("deal_type", dealType);
        fragment.setArguments(args);
        return fragment;
    }
    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * refreshing is true for swipe-refresh, where the swipe spinner already shows progress, so the
     * progress container stays hidden.
     */
    public void loadDeals(boolean refreshing) {
        if (!refreshing)
            progressContainer.setVisibility(View.VISIBLE);
        DealRepository repo = new DealRepository(getActivity());
        dealType = getArguments().getString("deal_type");
        repo.fetchDealTab(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // The repository result is cast unchecked to a deal list; a null result passes
                // through to showContent.
                deals = (ArrayList<Deal>) result;

                showContent();
            }
        }, dealType);
    }
    /**
     * The first call switches the RecyclerView to a GridAutofitLayoutManager with fixed size.
     * Every call builds a new adapter that shows min(size, pageSize) items: for example, 7 deals
     * show 7, and 23 deals with pageSize 10 show 10.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            RecyclerView.LayoutManager layoutManager = new GridAutofitLayoutManager(getActivity(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
        }
        adapter = new DealsAdapter(context,deals,deals.size() <= pageSize ? deals.size() : pageSize);
        recyclerView.setAdapter(adapter);
    }
    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                 //retrieve the currently visible Item position of the RecyclerView
                if (recyclerView.getLayoutManager() == null)
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // totalItemCount is the adapter's shown count, not the full list size, so the
                // check asks whether the user is within two rows of the revealed end.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                layoutManager.findFirstCompletelyVisibleItemPosition();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Example: 10 shown, last visible position 8 gives 8 >= 10-2, so pageSize becomes
                // 15; with only 12 deals it is capped to 12.
                if (lastVisiblePosition >= totalItemCount-2 ) {
                    pageSize = pageSize + 5; // increase the item number by 5
                    if(pageSize > deals.size()){ //don't allow the load of data greater than the items in list
                        pageSize = deals.size();
                   }
                    adapter.setCount(pageSize);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Besides setting the empty text, this sets context, which showContent and refreshAdapter
     * need.
     */
    public void initEmptyView(){
        emptyView.setText(AppUtils.getStringWithAppName(getActivity(),R.string.NO_RESULT_LABEL_STRING));
        context = getActivity();
    }
    /**
     * Online, it reloads without the progress container; offline, it only stops the spinner so it
     * does not keep spinning.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtil.isOnline(getActivity()))
            loadDeals(true);
        else
            stopRefreshing();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.sort_button_shop);
        menuItem.setVisible(false);
        MenuItem crown = menu.findItem(R.id.menu_button_crown);
        crown.setVisible(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deals_list, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_fragment_deal_new_refreshable_list);
        progressContainer = (LinearLayout) v.findViewById(R.id.deals_list_progress_container);
        progressBar = (ProgressBar) v.findViewById(R.id.deals_list_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        emptyView = (TextView) v.findViewById(R.id.fragment_deal_new_empty_view);
        loadDeals(false);
        initEmptyView();
        setHasOptionsMenu(true);
        setupRecycler(v);
        addScrollListener();

        return v;
    }

}

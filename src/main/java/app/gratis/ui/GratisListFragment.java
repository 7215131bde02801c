/*
 * Lists the stores for one category, given by the int "gratis_type" argument, with
 * swipe-to-refresh, a count that grows as the user scrolls, and sort options in the menu.
 * onCreateView binds views, adds the scroll listener, creates the ShopApi loader and sets up the
 * recycler, then startLoading shows progress and requests shops by tag. The callback replaces
 * items, and showContent updates the adapter, reapplies the current sortMode and animates the
 * progress container away. Menu choices set sortMode 1 to 3, and sortItems reorders the adapter's
 * list. onOptionsItemSelected reads the menu field, which onPrepareOptionsMenu captures.
 */
package app.gratis.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;

import app.adapter.ShopItemAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.StoreDetails;
import app.network.ShopApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GratisListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int gratisType;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts empty and is replaced by each load result; the adapter is given this list.
     */
    private ItemList<StoreDetails> items = new ItemList<>();
    private Context context;
    private ShopApi gratisLoader;
    private TextView emptyView;
    /**
     * Built when the fragment object is constructed and installed by setupRecycler only if the
     * RecyclerView has no manager yet.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    private ShopItemAdapter adapter;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private MenuItem sortItem;
    private Menu menu;
    int totalItemCount;
    /**
     * sortMode 0 means no sort; sortItems ignores any value other than 1, 2 or 3.
     */
    private int lastVisiblePosition,firstVisiblePosition, pageSize = 10,sortMode = 0;

    public static GratisListFragment newInstance(int tab) {
        GratisListFragment fragment = new GratisListFragment();
        Bundle args = new Bundle();
        args.putInt("gratis_type", tab);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gratisType = getArguments().getInt("gratis_type");
        }
    }
    /**
     * Must run before setupRecycler and initGratisLoader, which use recyclerView and emptyView.
     */
    private void bindViews(View v) {
        progressContainer = (RelativeLayout) v.findViewById(R.id.container_progress_gratis_list);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_gratis_list);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_fragment_gratis_refreshing_list);
        emptyView = (TextView) v.findViewById(R.id.fragment_gratis_list_empty_view);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gratis_list, container, false);
        bindViews(v);
        setHasOptionsMenu(true);
        setupListeners();
        // context is set before initGratisLoader, which passes it to AppDatabase and ShopApi.
        context = getActivity();
        initGratisLoader();
        setupRecycler(v);
        startLoading();
        return v;
    }
    private void setupListeners() {
        //setup the list's scroll listener
        addScrollListener();
    }
    private void setupRecycler(View rootView) {
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(layoutManager);
        // This local shadows the field; the touch listener reads positions from whatever manager
        // the RecyclerView holds.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View firstChild = recyclerView.getChildAt(0);
                if (firstChild != null)  {
                    int firstViewTop = firstChild.getTop();
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Enables swipe-refresh only when the first item is fully visible with its
                        // top at 0; returning false keeps normal scrolling.
                        firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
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
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh_gratis_list);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setEnabled(true);
    }
    private void initGratisLoader() {
        // Obtains the shared database instance; the returned value is not kept.
        AppDatabase.getInstance(context);
        gratisLoader = new ShopApi(context);
        emptyView.setText(AppUtils.getStringWithAppName(context,R.string.NO_STORE_AVAILBLE_LABEL_STRING));
    }
    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }
    protected void loadStores() {
        gratisLoader.getShopsByTag(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // The result is cast unchecked and may be null; showContent handles that case.
                items = (ItemList<StoreDetails>) result;
                showContent();
            }
        }, gratisType);
    }
    /**
     * The first call creates the adapter; later calls reuse it and update its list and count.
     * Example: 30 stores with pageSize 20 give itemCount 20, and 8 stores give 8.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            adapter = new ShopItemAdapter(context,items,items.size() <= pageSize ? items.size() : pageSize);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.items = items;
            adapter.itemCount = items.size() <= pageSize ? items.size() : pageSize;
            adapter.notifyDataSetChanged();
        }
    }
    protected void showContent() {
        // The spinner is stopped before the offline check, so it ends on every path.
        stopRefreshing();
        if (!NetworkUtil.isOnline(context)) {
            AppUtils.showDialog(context,AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            if (items == null) {
                // A null result becomes an empty list, so the adapter and scroll listener always
                // see a non-null list.
                items = new ItemList<>();
                refreshAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else if (items.size() == 0) {
                refreshAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshAdapter();
                // The chosen sort is reapplied after each load, so a refresh keeps the user's
                // order.
                sortItems(sortMode);
            }
        }
        // Slides the container up by its own height and fades it out over 1000 ms, then hides it
        // when the animation ends.
        progressContainer.animate().translationY(-(progressContainer.getHeight()))
                .alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressContainer.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Used for both the first load and swipe-refresh, so both show the progress container.
     */
    protected void startLoading() {
        progressContainer.setVisibility(View.VISIBLE);
        loadStores();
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
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Near the end, pageSize keeps growing by 5 with no cap, but itemCount is capped.
                // Example: 12 stores and pageSize 10 give pageSize 15 and itemCount 12.
                if (lastVisiblePosition >= totalItemCount - 2) {
                    pageSize = pageSize + 5; // increase the item number by 5
                    //don't allow the load of data greater than the items in list
                    adapter.itemCount = pageSize > items.size() ? items.size() : pageSize;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        if (NetworkUtil.isOnline(getActivity()))
            startLoading();
        else
            stopRefreshing();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the sort button while this fragment is attached; onDetach hides it again.
        sortItem = menu.findItem(R.id.sort_button_shop);
        sortItem.setVisible(true);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        if (sortItem != null)
            sortItem.setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //handle waardering
            case R.id.waardering: {
                if (menu.findItem(R.id.percentage).isChecked())
                    menu.findItem(R.id.percentage).setChecked(false);
                else if (menu.findItem(R.id.bedrag).isChecked())
                    menu.findItem(R.id.bedrag).setChecked(false);
                item.setChecked(true);
                sortItems(1);
                sortMode = 1;
                break;
            }
            //handle percentage
            case R.id.percentage: {
                if (menu.findItem(R.id.waardering).isChecked()) {
                    menu.findItem(R.id.waardering).setChecked(false);
                } else if (menu.findItem(R.id.bedrag).isChecked()) {
                    menu.findItem(R.id.bedrag).setChecked(false);
                }
                item.setChecked(true);
                sortItems(2);
                sortMode = 2;
                break;
            }
            //handle bedrag
            case R.id.bedrag: {
                if (menu.findItem(R.id.waardering).isChecked()) {
                    menu.findItem(R.id.waardering).setChecked(false);
                } else if (menu.findItem(R.id.percentage).isChecked()) {
                    menu.findItem(R.id.percentage).setChecked(false);
                }
                item.setChecked(true);
                sortItems(3);
                sortMode = 3;
                break;
            }
        }
        // Returns the superclass result instead of true, so the selection is not marked as handled
        // here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mode 1 sorts the adapter's list in place by rating5, descending. Mode 2 takes the list
     * returned by AppUtils.sortCurrencyThenPercentK and sets it on both fields. Mode 3 sorts in
     * place by cashBack2, descending. Before an adapter exists, nothing happens.
     */
    public void sortItems(int mode){
        switch (mode) {
           case 1:{
            //handle waardering
             if(adapter != null) {
                 Collections.sort(adapter.items, new DescendingRatingComparator());
                 adapter.notifyDataSetChanged();
                 recyclerView.requestLayout();
             }
             break;
            }
            case 2:{
              //handle percentage
                if(adapter != null) {
                    items = AppUtils.sortCurrencyThenPercentK(items);
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            }
            case  3:{
                //handle bedrag
                if(adapter != null) {
                    Collections.sort(adapter.items, new DescendingCashBackComparator());
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            }
        }
    }
    /**
     * Arguments are swapped in Float.compare to sort descending: ratings 4.5 and 3.0 put 4.5
     * first. Float.compare ranks NaN highest, so NaN ratings come first.
     */
    public  class DescendingRatingComparator implements Comparator<StoreDetails> {

        @Override
        public int compare(StoreDetails x1, StoreDetails x2) {
            return  Float.compare(x2.rating5, x1.rating5);
        }

    }
    /**
     * Same descending order as the rating comparator, applied to cashBack2.
     */
    public  class DescendingCashBackComparator implements Comparator<StoreDetails> {

        @Override
        public int compare(StoreDetails x1, StoreDetails x2) {
            return  Float.compare(x2.cashBack2, x1.cashBack2);
        }

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
    }
}

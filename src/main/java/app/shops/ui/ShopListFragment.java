/*
 * Shows the user's favourite shops in a RecyclerView with pull-to-refresh, growing paging and a
 * sort menu. loadShops fetches the favourites. refreshList toggles the empty message and passes
 * the list to sortShops, which orders the shared shops field by sortMode and installs a fresh
 * ShopListAdapter. The adapter's itemCount caps how many rows show, and the scroll listener raises
 * pageSize as the user nears the end. Menu choices change sortMode, and onTouch allows
 * swipe-to-refresh only while the first row is fully visible.
 */
package app.shops.ui;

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
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import app.adapter.ShopListAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.StoreDetail2;
import app.network.ShopApi;

public class ShopListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    private Context context;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Updated on scroll and touch events with the last visible and the first completely visible
     * adapter positions.
     */
    private int lastVisibleItem, firstFullyVisible;
    private ShopListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ShopApi shopRepository;
    private AppDatabase shopDatabase;
    /**
     * Adapter item count as read in the latest scroll callback.
     */
    int itemCount;

    /**
     * List of shops that can be sorted by different fields
     */
    private ItemList<StoreDetail2> shops = new ItemList<>();
    private Menu menu;
    /**
     * 0 keeps the fetched order; 1, 2 and 3 match the three sort menu items and are re-applied
     * after every reload.
     */
    private int sortMode = 0;
    /**
     * Rows the adapter is told to show; it starts at 3, grows by 5 while scrolling, is capped to
     * the list size and is not reset on reload.
     */
    private int pageSize = 3;
    /**
     * Passed to the database queries used by sort modes 2 and 3.
     */
    private String listType = "FavouriteList";

    private void setupListeners() {
        recyclerView.setOnTouchListener(this);
        addScrollListener();
    }

    /**
     * The colours set here for swipeRefresh are replaced by those in setupViews, which runs next
     * in onCreateView.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        emptyView = (TextView) view.findViewById(R.id.fragment_shop_new_empty_text_view);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.lySwipeRefresh);
        LinearLayout progressContainer = (LinearLayout) view.findViewById(R.id.container_shop_list_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_shop_list);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);
    }

    public static Fragment newInstance(String param1) {
        return new ShopListFragment();
    }

    /**
     * Must follow bindViews because it configures the bound views; it also creates shopDatabase
     * and shopRepository, which sortShops and loadShops need.
     */
    private void setupViews() {
        context = getActivity();
        emptyView.setText(AppUtils.getStringWithAppName(getActivity(), R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        setHasOptionsMenu(true);
        shopDatabase = AppDatabase.getInstance(getActivity().getApplicationContext());
        shopRepository = new ShopApi(getActivity());
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.purple, R.color.red, R.color.green, R.color.orange);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows min(shops.size(), pageSize) rows: with 2 shops and pageSize 3 the adapter gets 2, and
     * with 10 shops it gets 3. An existing adapter keeps its list and only has its count changed.
     */
    public void updateAdapter() {
        if (adapter == null){
            adapter = new ShopListAdapter(context, shops, shops.size() <= pageSize ? shops.size() : pageSize);
            recyclerView.setAdapter(adapter);
        }
        else{
            adapter.itemCount = shops.size() <= pageSize ? shops.size() : pageSize;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every branch ends with stopRefreshing, so the pull-to-refresh spinner stops whatever the
     * result.
     */
    protected void refreshList() {
        if (shops == null){
            emptyView.setVisibility(View.VISIBLE);
            stopRefreshing();
        }
        else if (shops.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            stopRefreshing();
        }
        else{
            emptyView.setVisibility(View.GONE);
            updateAdapter();
            // Re-applies the current sort after each load; sortShops also builds a new adapter,
            // which replaces the one updateAdapter just prepared.
            sortShops(sortMode);
            stopRefreshing();
        }
    }



    /**
     * Passes 0, 100 and AppConfig.userId along with the callback; the result replaces shops
     * wholesale before refreshList runs.
     */
    public void loadShops(){
        shopRepository.getFavouriteShops(new CompletionListener() {
            @Override
            public void onComplete(Object completionData) {
                shops = (ItemList<StoreDetail2>) completionData;
                refreshList();
            }
        }, 0, 100, AppConfig.userId);
    }

    public void addScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) ShopListFragment.this.recyclerView.getLayoutManager();
                // Triggers when the last visible position is within two rows of the adapter's
                // count. Example with 12 shops: 3 rows show at first. Reaching position 1 raises
                // pageSize to 8. Reaching position 6 gives 13, which is capped to 12. Once capped,
                // each further scroll at the end adds 5 and caps back to the list size.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                itemCount = ShopListFragment.this.recyclerView.getLayoutManager().getItemCount();
                if (lastVisibleItem >= itemCount - 2){
                    pageSize += 5;

                    if (pageSize > shops.size()){
                        pageSize = shops.size();
                    }
                    adapter.itemCount = pageSize;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Mode 1 sorts the current list through AppUtils.sortByFloatFieldF. Modes 2 and 3 replace
     * shops with lists read from shopDatabase for listType, and any other mode keeps the current
     * order. In every case a new adapter is set, sized to min(shops.size(), pageSize).
     */
    public void sortShops(int sortMode){
        if (sortMode == 1){
            shops = AppUtils.sortByFloatFieldF(shops);
        }
        else if (sortMode == 2){
            shops = shopDatabase.getShopsPercentFirst(listType, false, 0);
        }
        else if (sortMode == 3){
            shops = shopDatabase.getShopsCurrencyFirst(listType, false, 0);
        }
        adapter = new ShopListAdapter(context, shops, shops.size() <= pageSize ? shops.size() : pageSize);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Offline, only the spinner is stopped and the current list stays as it is.
        if (NetworkUtil.isOnline(getActivity())) {
            loadShops();
        } else {
            stopRefreshing();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the sort entry that ShopCategoryFragment hides.
        menu.findItem(R.id.sort_button_shop).setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shops_list, container, false);
        bindViews(view);
        setupViews();
        setupListeners();
        if (NetworkUtil.isOnline(getActivity())) {
            loadShops();
        }
        return view;
    }

    /**
     * Reads the menu saved by onPrepareOptionsMenu, so that must have run first. Each choice
     * unchecks at most one of the other two items, which is enough while only one sort item is
     * checked at a time. It then re-sorts and records sortMode, so later reloads keep the same
     * order.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.waardering:
                if (menu.findItem(R.id.percentage).isChecked()){
                    menu.findItem(R.id.percentage).setChecked(false);
                }
                else if (menu.findItem(R.id.bedrag).isChecked()){
                    menu.findItem(R.id.bedrag).setChecked(false);
                }
                sortShops(1);
                item.setChecked(true);
                sortMode = 1;
                break;

            case R.id.percentage:
                if (menu.findItem(R.id.waardering).isChecked()){
                    menu.findItem(R.id.waardering).setChecked(false);
                }
                else if (menu.findItem(R.id.bedrag).isChecked()){
                    menu.findItem(R.id.bedrag).setChecked(false);
                }
                sortShops(2);
                item.setChecked(true);
                sortMode = 2;
                break;

            case R.id.bedrag:
                if (menu.findItem(R.id.waardering).isChecked()){
                    menu.findItem(R.id.waardering).setChecked(false);
                }
                else if (menu.findItem(R.id.percentage).isChecked()){
                    menu.findItem(R.id.percentage).setChecked(false);
                }
                item.setChecked(true);
                sortShops(3);
                sortMode = 3;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Kept so onOptionsItemSelected can change the check state of the sort items.
        this.menu = menu;
    }

    @Override
    public void onResume() {
        // Reloads the favourites on every resume, including the first one right after
        // onCreateView, and without the network check used in onCreateView and onRefresh.
        loadShops();
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Sets a LinearLayoutManager if none is present and records the first completely visible
        // position. On move events it allows swipe-to-refresh only when that position is 0, so a
        // downward pull refreshes only from the top of the list. Returning false leaves the event
        // to the RecyclerView, so scrolling still works.
        View topChild = recyclerView.getChildAt(0);
        int firstChildTop = 0;

        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (llm != null) {
            firstFullyVisible = llm.findFirstCompletelyVisibleItemPosition();
        }


        if (topChild == null) {
            firstChildTop = 0;
        } else {
            firstChildTop = topChild.getTop();
        }


        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (firstFullyVisible == 0) {
                swipeRefresh.setEnabled(true);
            } else {
                swipeRefresh.setEnabled(false);
            }
        }
        return false;
    }
}

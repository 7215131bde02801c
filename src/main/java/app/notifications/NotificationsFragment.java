/*
 * Shows notices from fetchOffers in a RecyclerView and reveals them a few at a time. The adapter's
 * itemCount starts at the smaller of the list size and pageSize (10), and grows by 5 each time
 * scrolling comes within two items of the end, capped at the list size. onCreateView sets things
 * up in a fixed order: it creates layoutManager and an empty list, binds the views, attaches the
 * scroll listener, sets up the recycler and swipe refresh, and then loads. Pull-to-refresh is
 * enabled only while the first item sits fully at the top. A refresh clears the adapter, so the
 * next result builds a new one.
 */
package app.notifications;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.velderen.general.ResultStatus;

import app.adapters.NotificationsAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.ApiService;
import app.offers.Notice;

public class NotificationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private NotificationsAdapter adapter;
    /**
     * Holds the latest fetch result and is replaced on each load; the cast result can be null,
     * which the callback checks for.
     */
    private ItemList<Notice> notifications;
    // Paging
    private LinearLayoutManager layoutManager;
    private int totalItemCount;
    private int lastVisible;
    /**
     * Number of items the adapter exposes. It starts at 10, grows by 5 on scroll and is lowered to
     * notifications.size() when it would exceed it. It is not reset on refresh, so a rebuilt
     * adapter shows as many items as were revealed before, up to the new list size.
     */
    private int pageSize = 10;
    /**
     * Position of the first fully visible item; LinearLayoutManager returns -1 when no item is
     * fully visible.
     */
    int firstCompletelyVisible;

    private void setUpPagination() {
        attachScrollListener();
    }

    private void bindViews(View rootView) {
        progressContainer = (RelativeLayout) rootView.findViewById(R.id.container_progress_noti_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_noti_list);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        recyclerView = rootView.findViewById(R.id.rv_fragment_noti_refreshing_list);
        emptyView = (TextView) rootView.findViewById(R.id.fragment_noti_list_empty_view);
    }

    private void loadNotifications() {

        // The spinner stays up for the whole request; the callback hides it in both outcomes.
        progressContainer.setVisibility(View.VISIBLE);
        ApiService client = new ApiService(getActivity());
        client.fetchOffers(new CompletionListener() {
            @Override
            public void onComplete(Object result) {

                notifications = (ItemList<Notice>) result;
                progressContainer.setVisibility(View.GONE);
                // A null result or a non-SUCCESS status hides the list and shows the empty view,
                // with no dialog.
                if (notifications != null && notifications.section == ResultStatus.SUCCESS) {
                    showNotifications();

                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }
            }

        });
    }


    private void setupRecyclerView(View rootView) {
        // Installs layoutManager only if none is set yet; showNotifications sets it again when the
        // first result arrives.
        if (null == recyclerView.getLayoutManager())
            recyclerView.setLayoutManager(layoutManager);
        // Computed before any adapter is attached; it is computed again on every move event below.
        firstCompletelyVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getChildAt(0) is the topmost attached row. When the list has no rows, the
                // swipe-enabled state is left as it was.
                View view = recyclerView.getChildAt(0);
                if (null != view) {
                    int top = view.getTop();

                    int action = event.getAction();

                    // Pull-to-refresh only when the list is scrolled to the very top
                    if (action == MotionEvent.ACTION_MOVE) {
                        firstCompletelyVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        // Example: with the first row scrolled up 30 px, top is -30, so refresh is
                        // disabled and a downward drag scrolls the list instead of pulling to
                        // refresh.
                        if (top != 0 || firstCompletelyVisible != 0) {
                            swipeRefresh.setEnabled(false);
                        } else {
                            swipeRefresh.setEnabled(true);
                        }
                    }

                }
                // Returning false lets the RecyclerView still handle the event, so scrolling keeps
                // working.
                return false;
            }
        });
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh_noti_list);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.red,
                R.color.colorPrimary, R.color.colorPrimary);

        // Starts enabled because the list starts at the top.
        swipeRefresh.setEnabled(true);

    }

    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    public void showNotifications() {
        if (null == adapter) {
            recyclerView.setLayoutManager(layoutManager);
            // Example: with 25 notices and pageSize 10, size is 10; with 4 notices, size is 4.
            int size = notifications.size() <= pageSize ? notifications.size() : pageSize;
            adapter = new NotificationsAdapter(getActivity(), getActivity(), notifications,size);
            recyclerView.setAdapter(adapter);
        } else {
            int size = notifications.size() <= pageSize ? notifications.size() : pageSize;
            adapter.itemCount = size;
            adapter.notifyDataSetChanged();
        }
        // Checks the size of the full list, not the count shown, to choose between the list and
        // the empty view.
        if (notifications.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Show five more items when the end of the list is near
                if (lastVisible >= totalItemCount - 2 && adapter != null) {
                    pageSize = pageSize + 5;
                    if (pageSize > notifications.size()) {
                        pageSize = notifications.size();
                    }
                    adapter.itemCount = pageSize;
                    adapter.notifyDataSetChanged();


                }
            }


        });
    }

    @Override
    public void onRefresh() {
        // When offline, only the refresh spinner is stopped; the current list stays.
        boolean network = NetworkUtil.isOnline(getActivity());
        if (network) {
            refreshNotifications();


        } else {
            stopRefreshing();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        layoutManager = new LinearLayoutManager(getActivity());
        notifications = new ItemList<>();
        bindViews(rootView);

        setHasOptionsMenu(false);
        setUpPagination();
        setupRecyclerView(rootView);
        loadNotifications();
        return rootView;
    }

    private void refreshNotifications() {
        // Nulling the adapter makes showNotifications build a fresh adapter. stopRefreshing runs
        // right after the request starts, not when it finishes; the center progress container
        // shows while the request is pending.
        adapter = null;
        loadNotifications();
        stopRefreshing();
    }
}

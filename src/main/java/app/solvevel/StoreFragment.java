/*
 * Loads the user's shops as StoreSummary items through ShopApi and lists them in a RecyclerView
 * using SolveVelReviewsAdapter, starting with 10 rows and adding 5 whenever scrolling nears the
 * end. onCreateView fixes the order: bindViews tints the progress bar using getActivity directly;
 * context is assigned next; initLoader builds the ShopApi from that context; then the empty view,
 * options menu, loading panel and scroll listener are set up. The fetch callback replaces dataList
 * and runs onDataLoaded, which branches on the list's status and then animates the progress panel
 * out. dataList, displayLimit and the adapter's itemCount are shared by onDataLoaded,
 * updateAdapter and the scroll listener.
 */
package app.solvevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ResultStatus;
import com.velderen.general.AppUtils;

import app.adapter.SolveVelReviewsAdapter;
import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.model.StoreSummary;
import app.network.ShopApi;

public class StoreFragment extends Fragment {
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private ItemList<StoreSummary> dataList = new ItemList<>();
    private ShopApi loader;
    private SolveVelReviewsAdapter adapter;
    /**
     * Visible row count handed to the adapter: 10 at first, plus 5 per near-end scroll, capped at
     * the list size.
     */
    private int displayLimit = 10;
    private int lastVisiblePosition;
    int itemCount;

    private Context context;

    /**
     * Relies on context being assigned beforehand; onCreateView sets it just before this call.
     */
    private void initLoader() {

        // The returned database instance is discarded.
        AppDatabase.getInstance(context);
        loader = new ShopApi(context);
    }

    protected void loadData() {

        loader.getUserShops(new CompletionListener() {

            @Override
            public void onComplete(Object result) {
                // The fetched list replaces the previous one wholesale; its section field holds
                // the status that onDataLoaded tests.
                dataList = (ItemList<StoreSummary>) result;
                onDataLoaded();
            }
        });
    }

    public void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_fragment_cashboost);
        emptyTextView = (TextView) view.findViewById(R.id.fragment_cashboost_empty_text_view);
        progressContainer = (RelativeLayout) view.findViewById(R.id.container_progress_top_shop_review);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_top_shop_review);
        // getActivity is used here because bindViews runs before the context field is assigned in
        // onCreateView.
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    public void updateAdapter() {

        if (adapter == null) {

            // Starts with min(list size, displayLimit) rows, so 4 shops show 4 and 30 shops show
            // 10.
            adapter = new SolveVelReviewsAdapter(context, dataList, dataList.size() <= displayLimit ? dataList.size() : displayLimit);
            recyclerView.setAdapter(adapter);
        } else {

            // A second load keeps the existing adapter and only updates its count before a full
            // refresh.
            adapter.itemCount = dataList.size() <= displayLimit ? dataList.size() : displayLimit;

            adapter.notifyDataSetChanged();
        }
    }

    protected void onDataLoaded() {

        // On SUCCESS the adapter is filled only while a context is set, and an empty result also
        // reveals the empty text.
        if (dataList.section.equals(ResultStatus.SUCCESS)) {
            if (context != null) {
                updateAdapter();
            }
            if (dataList.size() == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
            }
        } else if (dataList.section.equals(ResultStatus.FAILURE)) {
            // A FAILURE status shows a generic error dialog and leaves the list untouched.
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        } else if(dataList == null) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else if(dataList.size() == 0) {
            // With any other status, an empty list shows the empty text and a non-empty one shows
            // the error dialog.
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        }

        // Runs after every branch: the panel slides up by its own height and fades out over 1000
        // ms, then becomes GONE so it no longer takes up layout space.
        progressContainer.animate()
                .translationY(progressContainer.getHeight() * -1)
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressContainer.setVisibility(View.GONE);
                    }
                });
    }

    protected void showLoading() {

        // The panel becomes visible before the request so it covers the loading time.
        progressContainer.setVisibility(View.VISIBLE);
        loadData();
    }

    public void addScrollListener() {
        //set scroll listener

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                // setupEmptyView installs a LinearLayoutManager first, so this is only a fallback;
                // the cast below depends on that type.
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                layoutManager.findFirstCompletelyVisibleItemPosition();
                // This is the adapter's count, equal to displayLimit, rather than the full list
                // size.
                itemCount = recyclerView.getLayoutManager().getItemCount();

                // Grows the window once the last visible row is within two of the end. With 30
                // shops and displayLimit 10, row 8 triggers 15, then 20, 25 and 30; after that the
                // cap keeps it at 30.
                if (lastVisiblePosition >= itemCount - 2) {
                    displayLimit += 5;

                    if (displayLimit > dataList.size()) {
                        displayLimit = dataList.size();
                    }

                    adapter.itemCount = displayLimit;
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    public void setupEmptyView() {
        // Only sets the message; onDataLoaded decides when the empty view becomes visible.
        emptyTextView.setText(AppUtils.getStringWithAppName(context, R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the sort and crown entries of the shared options menu; this runs because
        // onCreateView calls setHasOptionsMenu(true).
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    public StoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_shop_review, container, false);

        bindViews(view);
        // Assigned after bindViews but before initLoader, setupEmptyView and the fetch, all of
        // which read context.
        context = getActivity();
        initLoader();
        setupEmptyView();
        setHasOptionsMenu(true);
        showLoading();
        addScrollListener();

        return view;
    }
}

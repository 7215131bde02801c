/*
 * Shows a paged list of coupon items together with heading text fetched from the server. Creating
 * the view starts a chain: a blocking progress dialog covers the general-info request, and a
 * successful reply is parsed into delenData. Only then is the coupon list fetched and passed to
 * updateView, which chooses between error dialogs, the empty label and the adapter. showAdapter
 * and the scroll listener share pageSize to cap the number of rows the adapter reports, raising it
 * as the user nears the bottom. initService and initViews must run first, because they set
 * context, service and the views.
 */
package app.velbelia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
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
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapter.ShareListAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.Coupon;
import app.core.network.ApiClient;
import app.network.ApiService;

import org.json.JSONObject;

public class DelenListFragment extends Fragment {


    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private TextView emptyView;
    private ShareListAdapter adapter;
    /**
     * Starts as an empty list so size checks work before any fetch; fetchDelen replaces it with
     * the list the client returns.
     */
    private ItemList<Coupon> delenItems = new ItemList<Coupon>();
    private ApiClient service;
    /**
     * Static, so every instance of this fragment shares one dialog slot; requestDelen overwrites
     * it on each call.
     */
    public static ProgressDialog progressDialog;
    private Context context;
    private int firstVisible;
    DelenData delenData;
    /**
     * Caps the row count the adapter reports. It starts at 10, grows by 5 each time the list is
     * scrolled to its end, and never exceeds the item count plus one.
     */
    private int pageSize = 10;
    int totalCount;

    private void initViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.delen_recyclerview);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        progressLayout = (RelativeLayout) view
                .findViewById(R.id.container_progress_delen_list);
        progressBar = (ProgressBar) view
                .findViewById(R.id.progress_delen_list);
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary)
                , PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The dialog is set non-cancelable while the "delen" general info is fetched. The coupon list
     * is requested only after this reply reports success, so on that path delenData is set before
     * the adapter is built.
     */
    private void requestDelen(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // showing the progress dialog
        progressDialog.show();
        new ApiService(getActivity()).fetchGeneralInfo(new CompletionListener() {
            @Override
            public void onComplete(Object object) {

                // The dialog is dismissed before the reply is inspected, so it closes whatever the
                // status; an error while dismissing is only printed.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e1) {
                    try {
                        e1.printStackTrace();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        return;
                    }

                }
                try {
                    String result = (String) object;

                    // A parse error, a missing "status" key or a reply that is not a String falls
                    // into the catch below. It is only logged, so no dialog or list is shown.
                    JSONObject res = new JSONObject(result);

                    String status1 = res.getString("status");


                    // The status is compared without regard to case, so "success" and "SUCCESS"
                    // both take this branch. On "FAILURE" the server's own "message" is shown, and
                    // any other status shows the generic error text.
                    if(status1.equalsIgnoreCase("Success")){
                        JSONObject data = res.getJSONObject("data");
                        delenData = DelenData.parse(data);
                        showContent();
                    }
                    else if (status1.equalsIgnoreCase("FAILURE")) {
                        String message = AppUtils.getSafeString(res, "message");
                        AppUtils.showDialog(getActivity(), message);
                    }
                    else{
                        AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context,
                                R.string.SOMETHING_WENT_WRONG_MSG));
                    }


                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        },"delen");
    }

    private void initService() {

        this.context = getActivity();
        AppDatabase db_ = AppDatabase.getInstance(context);
        this.service = new ApiClient(context);

    }

    /**
     * The client's reply replaces delenItems entirely and then reaches updateView through
     * onDelenFetched.
     */
    protected void fetchDelen() {
        service.fetchLatest(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                delenItems = (ItemList<Coupon>) object;
                onDelenFetched();
            }
        });
    }

    public void loadDelen() {
       requestDelen();
    }

    /**
     * The checks run in priority order: no network first, then a FAILURE or SOME_THING_WENT_WRONG
     * section flag on the fetched list, then an empty list, and the adapter only if none of these
     * apply. Whichever branch runs, the progress layout then slides up by its own height and fades
     * out over 1000 ms, and is set to GONE once the animation ends.
     */
    public void updateView(){
        if (!NetworkUtil.isOnline(context)) {
            AppUtils.showDialog(context,
                    AppUtils.getStringWithAppName(context,
                            R.string.INTERNET_NOT_FOUND_MSG));

        }else if(delenItems.section== ResultStatus.FAILURE){
            AppUtils.showDialog(context,
                    AppUtils.getStringWithAppName(context,
                            R.string.SOMETHING_WENT_WRONG_MSG));
        }else if (delenItems.section == ResultStatus.SOME_THING_WENT_WRONG) {
            AppUtils.showDialog(context,
                    AppUtils.getStringWithAppName(context,
                            R.string.SOMETHING_WENT_WRONG_MSG));
        } else if (delenItems == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (delenItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            showAdapter();
        }
        progressLayout.animate().translationY(-progressLayout.getHeight())
                .alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter's row count is the smaller of item count plus one and pageSize. With 3 items and
     * pageSize 10 it is 4; with 25 items it is 10. The first call builds the adapter with
     * delenData, and later calls keep that adapter and only update itemCount before refreshing.
     */
    public void showAdapter(){
        if(adapter == null) {
            adapter = new ShareListAdapter(getActivity(),context,delenItems,((delenItems.size() + 1 <= pageSize)
                    ? (delenItems.size() + 1) : pageSize),delenData);
            recyclerView.setAdapter(adapter);
        }
        else{
            adapter.itemCount = ((delenItems.size() + 1 <= pageSize)
                    ? (delenItems.size() + 1) : pageSize);
            adapter.refresh();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the sort and crown buttons in the options menu while this fragment is shown.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delen_list, container,
                false);
        // initService must run before showEmptyState, which reads context for the label text.
        // showEmptyState also installs the layout manager before loadDelen starts the network
        // chain.
        initService();
        initViews(view);
        showEmptyState();
        setHasOptionsMenu(true);
        this.loadDelen();
        addScrollListener();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    protected void onDelenFetched() {
        updateView();
    }

    protected void showContent() {
        // Shows the progress layout again while the coupon list loads; updateView animates it away
        // afterwards.
        progressLayout.setVisibility(View.VISIBLE);
        this.fetchDelen();
    }

    /**
     * Sets the empty label's text and installs a linear layout manager. The label's visibility is
     * changed only in updateView.
     */
    public void showEmptyState() {
        emptyView.setText(AppUtils.getStringWithAppName(context, R.string.NO_DELEN_FOUND_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void addScrollListener() {

        // Shows five more items each time the list is scrolled near its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // If no layout manager is set yet, a linear one is installed so the casts below
                // succeed.
                if (recyclerView.getLayoutManager() == null)
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                firstVisible = ((LinearLayoutManager) recyclerView
                        .getLayoutManager())
                        .findFirstVisibleItemPosition();
                int lastVisible = ((LinearLayoutManager) recyclerView
                        .getLayoutManager())
                        .findLastVisibleItemPosition();
                totalCount = recyclerView.getLayoutManager().getItemCount();
                // This runs whenever the last visible row is within two of the adapter's count.
                // Because onScrolled fires on every scroll step, pageSize can grow several times
                // in one fling. Example with 12 items: pageSize 10 becomes 15 and is clamped to
                // 13, and later calls keep it at 13.
                if((lastVisible>=totalCount-2))
                {
                    pageSize = pageSize + 5;
                    if (pageSize > delenItems.size()+1) {
                        pageSize = delenItems.size()+1;
                    }
                    adapter.itemCount = pageSize;
                    adapter.refresh();
                }
            }
        });
    }
}

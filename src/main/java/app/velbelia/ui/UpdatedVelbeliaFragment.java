/*
 * Loads messages in two rounds and shows them together in a RecyclerView. onCreateView fetches the
 * "unread" messages. When they arrive they are appended to cashmails, and showCashmails, finding
 * loading still false, sets it and fetches the "read" ones. The second reply is appended to the
 * same list, and showCashmails then builds the adapter or shows the empty label.
 */
package app.velbelia.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import app.adapter.VelbeliaAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.offers.VelbeLia;
import app.core.network.ApiClient;

public class UpdatedVelbeliaFragment extends Fragment {

   private VelbeliaAdapter adapter;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView emptyView;
    /**
     * Holds both replies in arrival order: unread entries first, then read ones.
     */
    public ItemList<VelbeLia> cashmails = new ItemList<>();
    /**
     * Stays false until the second request starts. It makes the first call to showCashmails fetch
     * again instead of rendering.
     */
    private boolean loading = false;

    public UpdatedVelbeliaFragment() {
        new ItemList<VelbeLia>();
    }

    private void fetchCashmails(String type){
        progressContainer.setVisibility(View.VISIBLE);
        // With no network a dialog is shown, but the request below is still sent, and the progress
        // container stays visible until a reply arrives.
        if (!NetworkUtil.isOnline(getActivity()) && getActivity() != null) {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(),
                    R.string.INTERNET_NOT_FOUND_MSG));
        }
        ApiClient apiClient = new ApiClient(getActivity());
        apiClient.fetchMessages(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                progressContainer.setVisibility(View.GONE);
                ItemList<VelbeLia> receivedCashmails = new ItemList<>();
                receivedCashmails = (ItemList<VelbeLia>) object;


                cashmails.addAll(receivedCashmails);
                showCashmails();
            }
        },AppConfig.userId,AppConfig.authToken,ApiConfig.apiKey,type);
    }

    private void showCashmails() {
        // Does nothing once the fragment has no activity, so a late reply neither fetches again
        // nor touches the views.
        if (getActivity() != null) {
            if (!loading){
                fetchCashmails("read");
                loading = true;
            }else{
                // A new layout manager and adapter are created on each render. If both rounds came
                // back empty, the list is hidden and the no-messages label is shown instead.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                adapter = new VelbeliaAdapter(cashmails, getActivity());
                if (cashmails.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setText(R.string.NO_CASHMAILS_FOUND_LABEL_STRING);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setAdapter(adapter);
                    adapter.refresh();
                    recyclerView.requestLayout();
                }

            }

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
        View view = inflater.inflate(R.layout.fragment_velbelia_updated, container, false);

        progressContainer = (LinearLayout) view.findViewById(R.id.velbelia_list_progress_container);
        progressBar = (ProgressBar) view.findViewById(R.id.velbelia_list_progress_bar);
        // Tints the indeterminate spinner with the app's primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary)
                , PorterDuff.Mode.MULTIPLY);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_updatedcashmail);
        emptyView = (TextView) view.findViewById(R.id.txt_nocashmailFound);
        fetchCashmails("unread");
        return view;
    }




}

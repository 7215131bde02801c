/*
 * Lets the user pick a deal category from a list and returns the choice to the hosting activity as
 * its result. onCreateView binds the views, creates the repository and status holder, then starts
 * loading. Loading shows the progress container and requests the category response. The callback
 * parses the JSON into id/name pairs, records the outcome in the shared status object, and calls
 * updateList, which either fills the list or, when nothing was parsed, asks the pause listener to
 * pause. newInstance sets that listener before the fragment is shown.
 */
package app.dailydeals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapter.CityListAdapter;
import app.callback.PauseCallback;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ErrorResult;
import app.model.IdNamePair;
import app.network.DealRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategorySelectFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Outcome of the last fetch. It is created in onCreateView, its message is cleared at the
     * start of each fetch, and the fetch callback sets its status.
     */
    private ErrorResult status;

    /**
     * Replaced by a fresh list at the start of every fetch. Because the adapter is built from this
     * same list, a tap position indexes straight into it.
     */
    private ArrayList<IdNamePair> categories;

    private CityListAdapter adapter;

    private LinearLayout progressContainer;

    private ListView listView;

    DealRepository service;

    /**
     * Called instead of showing a list when a fetch yields no categories.
     */
    private PauseCallback listener;

    public static Fragment newInstance(PauseCallback pause) {

        CategorySelectFragment f = new CategorySelectFragment();
        f.setListener(pause);

        return f;
    }

    private void bindViews(View v) {

        listView = v.findViewById(R.id.option_list_view);
        progressContainer = v.findViewById(R.id.container_progress_select_daily_deal);
        ProgressBar mProgressBar = v.findViewById(R.id.progress_select_daily_deal);
    }

    /**
     * Resetting the list before the request means a Failure or unknown status leaves it empty, so
     * updateList takes the pause path.
     */
    protected void fetchCategories() {

        status.message = "";
        categories = new ArrayList<>();

        service.fetchRawResponse(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                try {
                    // A result that is not a String, bad JSON, or a missing "status", "data",
                    // "categoryId" or "name" key all end in the catch below. That catch marks the
                    // status and still refreshes the list.
                    JSONObject res = new JSONObject((String) result);

                    String statusStr = res.getString("status");

                    // The comparison ignores case, so "SUCCESS" and "success" both take this
                    // branch.
                    if (statusStr.equalsIgnoreCase("Success")) {
                        status.status = ResultStatus.SUCCESS;

                        JSONArray arr = res.getJSONArray("data");

                        IdNamePair item;

                        // Entries are added in array order. If entry 3 fails to parse, entries 0
                        // to 2 stay in the list, and the catch shows that partial list.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject entry = arr.getJSONObject(i);

                            int id = entry.getInt("categoryId");
                            String name = entry.getString("name");
                            item = new IdNamePair(id, name);

                            categories.add(item);
                        }
                    } else if (statusStr.equalsIgnoreCase("Failure")) {
                        status.status = ResultStatus.FAILURE;
                    } else {
                        status.status = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    // Runs for all three status outcomes, so the progress container is hidden in
                    // each case.
                    updateList();

                } catch (Exception e) {
                    status.status = ResultStatus.SOME_THING_WENT_WRONG;
                    AppUtils.logException(e);
                    updateList();
                }
            }
        }, ApiConfig.baseUrl);

    }

    public void load() {

        startLoading();

    }

    /**
     * The offline dialog does not stop the rest of this method. Each non-empty result gets a new
     * adapter, and the progress container is hidden on both paths.
     */
    protected void updateList() {

        if (!NetworkUtil.isOnline(getActivity())) {

            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
        if (categories.size() == 0) {
            listener.onPauseRequested();
        } else {
            adapter = new CityListAdapter(getActivity(), categories);
            listView.setAdapter(adapter);
        }


        progressContainer.setVisibility(View.GONE);

    }

    protected void startLoading() {

        progressContainer.setVisibility(View.VISIBLE);

        fetchCategories();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_select_daily_deal, container, false);

        bindViews(v);

        service = new DealRepository(getActivity());
        status = new ErrorResult();
        listView.setOnItemClickListener(this);
        load();
        return v;
    }

    /**
     * The position indexes the list the adapter was built from.
     * DailyDealsFragment.onActivityResult reads "Item_ID" and "Item_type"; "category_list" makes
     * it call loadDealsForCategory.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int category, long arg3) {

        Intent i = new Intent();
        i.putExtra("Item_ID", categories.get(category).id);
        i.putExtra("Item_type", "category_list");
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();

    }

    public void setListener(PauseCallback listener) {
        this.listener = listener;
    }

}

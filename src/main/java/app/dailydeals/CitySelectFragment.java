/*
 * Lets the user pick a city from a list fetched from the deal repository and returns the chosen
 * city id to the calling activity. onCreateView binds the views, creates the repository and status
 * holder, and starts loading. Loading shows the progress container and requests the config
 * response. Its callback parses each entry into an id/name pair, records the outcome in the shared
 * status object, then calls updateList. If the device is offline, updateList only shows a dialog
 * and hides the progress. If nothing was parsed, it shows a no-result message; otherwise it shows
 * the list. A tap returns the id tagged "city_deals".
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapter.CityListAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ErrorResult;
import app.model.IdNamePair;
import app.network.DealRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySelectFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Outcome of the last fetch, written by the callback. Its message is cleared at the start of
     * each fetch.
     */
    private ErrorResult status;
    /**
     * Rebuilt empty at the start of every fetch. The adapter is made from this list, so tap
     * positions index it directly.
     */
    private ArrayList<IdNamePair> cities;
    private CityListAdapter adapter;
    private LinearLayout progressContainer;
    private ListView listView;
    /**
     * Shown with the no-result text only when a fetch parses no cities while online.
     */
    private TextView emptyText;
    private DealRepository service;

    private void bindViews(View v) {

        listView = v.findViewById(R.id.option_list_view);
        progressContainer = v.findViewById(R.id.container_progress_select_daily_deal);
        ProgressBar mProgressBar = v.findViewById(R.id.progress_select_daily_deal);
        emptyText = v.findViewById(R.id.city_item_empty);
    }

    /**
     * Always returns null. The outer try only covers exceptions thrown by the fetchConfig call
     * itself. On that path the status is marked but updateList is not called.
     */
    protected Void fetchCities() {

        status.message = "";
        cities = new ArrayList<>();

        try {
            service.fetchConfig(new CompletionListener() {
                @Override
                public void onComplete(Object result) {

                    String data = (String) result;

                    try {
                        JSONObject res = new JSONObject(data);

                        String statusStr = res.getString("status");

                        // The status is matched ignoring case. A Failure or any other status adds
                        // no cities, so updateList shows the no-result message.
                        if (statusStr.equalsIgnoreCase("Success")) {
                            status.status = ResultStatus.SUCCESS;

                            JSONArray arr = res.getJSONArray("data");

                            IdNamePair item;

                            for (int i = 0; i < arr.length(); i++) {
                                item = new IdNamePair();

                                JSONObject entry = arr.getJSONObject(i);

                                // Only "cityID" and "cityName" go into the pair. The three keys
                                // read next must still be present, or getInt/getString throws and
                                // the catch runs.
                                item.id = entry.getInt("cityID");
                                item.name = entry.getString("cityName");

                                // read but unused; a missing key still fails the whole response
                                int isDefCity = entry.getInt("isDefaultCity");
                                String cityNamesLikes = entry.getString("cityNameLikes");
                                int isNation = entry.getInt("nationWideCity");

                                cities.add(item);

                            }
                        } else if (statusStr.equalsIgnoreCase("Failure")) {
                            status.status = ResultStatus.FAILURE;
                        } else {
                            status.status = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                        // Called for every parsed status, so the progress container is always
                        // hidden once a response parses.
                        updateList();

                    } catch (Exception e) {
                        // The list is refreshed before the stack trace is printed. Any cities
                        // added before the failing entry are still shown.
                        status.status = ResultStatus.SOME_THING_WENT_WRONG;
                        updateList();
                        e.printStackTrace();
                    }


                }
            }, ApiConfig.baseUrl);
        } catch (Exception e) {
            status.status = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(e);
        }

        return null;
    }

    public void load() {

        startLoading();

    }

    /**
     * When offline, the progress is hidden but the list is left untouched, even if cities were
     * parsed. When online, an empty list shows the message and returns early, after hiding the
     * progress itself.
     */
    protected void updateList() {

        if (!NetworkUtil.isOnline(getActivity())) {

            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            progressContainer.setVisibility(View.GONE);
        } else {

            if (cities.size() == 0) {

                progressContainer.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(AppUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
                return;
            } else {
                // Every non-empty result gets a new adapter, which replaces any list shown before.
                adapter = new CityListAdapter(getActivity(), cities);
                listView.setAdapter(adapter);
            }


            progressContainer.setVisibility(View.GONE);
        }

    }

    protected void startLoading() {

        progressContainer.setVisibility(View.VISIBLE);

        fetchCities();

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
     * The position indexes cities. DailyDealsFragment.onActivityResult treats "city_deals" by
     * calling loadGeneralDeals with this id as categoryId.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int category, long arg3) {

        Intent i = new Intent();
        i.putExtra("Item_ID", cities.get(category).id);
        i.putExtra("Item_type", "city_deals");
        int r = Activity.RESULT_OK;
        getActivity().setResult(r, i);
        getActivity().finish();

    }

}

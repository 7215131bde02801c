/*
 * Lets the user pick between three and five stores for a testimonial and returns their ids and
 * names to the calling activity. onCreate wires the toolbar, views and button, then startLoading
 * shows a progress overlay and loadStores posts a request. Its JSON reply fills the shared result
 * and stores fields before showStoreList renders them. The list holds a header, the favourite
 * stores (pre-checked), a second header, then the rest. Taps toggle stores up to five, the search
 * view filters the adapter, and the add button or back returns the selection.
 */
package com.velderen.right_menu.more.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.adapter.StoreListAdapter;
import app.model.ErrorResult;
import app.model.SelectableOption;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.ApiService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestimonialAddStoresActivity extends AppCompatActivity implements View.OnClickListener, MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener {

    private ListView listView;
    private MaterialSearchView searchView;
    private Context context;
    /**
     * Display order of every row: index 0 is a header, the favourites follow, then a second header
     * and the non-favourites. It is assigned only when the reply status is Success.
     */
    private ArrayList<SelectableOption> stores;
    private StoreListAdapter adapter;
    ApiService apiClient;
    private FloatingActionButton addButton;
    private Toolbar toolbar;
    /**
     * Outcome of the store request; it is filled inside the loadStores callback and read by
     * showStoreList to choose between a dialog and the list.
     */
    final ErrorResult result = new ErrorResult();
    /**
     * Number of checked stores. It starts as the count of favourites in the reply, is capped at 5
     * in showStoreList, and moves by one on each accepted tap; returnSelectedStores needs at least
     * 3.
     */
    private int selectedCount = 0;
    /**
     * True while a query filters the adapter, so tapped positions are resolved through the
     * filtered adapter instead of stores.
     */
    private boolean searchActive = false;

    RelativeLayout progressContainer;
    ProgressBar progressBar;

    private void setClickListeners() {
        addButton.setOnClickListener(this);
    }

    private void returnSelectedStores() {
        // With fewer than three stores checked, this only shows a dialog and the activity stays
        // open.
        if (selectedCount < 3) {
            AppUtils.showDialog(TestimonialAddStoresActivity.this, AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING));
        } else {
            StringBuffer sb = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            // Builds two parallel strings in list order, each entry followed by a comma. For
            // example, checked stores with ids 12 and 40 named A and B give "12,40," and "A,B,".
            // trim removes only whitespace, so the trailing comma stays.
            for (SelectableOption selectableOption : stores) {
                if (selectableOption.isChecked()) {
                    sb.append(selectableOption.total);
                    sb.append(",");
                    sb2.append(selectableOption.getLabel());
                    sb2.append(",");
                }
            }
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", sb.toString().trim());
            intent.putExtra("NAMES", sb2.toString().trim());
            // Result code 2 marks a returned selection; onBackPressed produces the same extras
            // with the same code.
            setResult(2, intent);
            finish();
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.mainListView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(true);
        addButton = (FloatingActionButton) findViewById(R.id.testimonial_add_store_button);

        progressContainer = (RelativeLayout) findViewById(R.id.container_progress_add_testimonial_store);
        progressBar = (ProgressBar) findViewById(R.id.progress_add_testimonial_store);
        // Tints the spinner's indeterminate drawable with colorPrimary using MULTIPLY blending;
        // context must already be set, which onCreate does before initViews.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

    }

    private void handleSpeechResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9999 with RESULT_OK is handled. The first recognition match goes into
        // the search field without submitting it.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String spoken = matches.get(0);
                if (!TextUtils.isEmpty(spoken)) {
                    searchView.setQuery(spoken, false);
                }
            }
        }
    }

    private void resetSearch() {
        // Clearing searchActive and the filter makes tapped positions index stores directly again.
        // The adapter is null until the list has loaded, so before that only the action bar is
        // restored.
        searchActive = false;
        if (adapter != null) {
            adapter.getFilter().filter("");
            adapter.notifyDataSetChanged();
            listView.requestLayout();
        }
        getSupportActionBar().show();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.getStringWithAppName(this, R.string.testimonial));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onSearchViewClosed() {
        resetSearch();
    }

    @Override
    public void onSearchViewShown() {
    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            // Marks search active before filtering so later taps resolve through the filtered
            // adapter. Returning false leaves the search view's default handling in place.
            searchActive = true;
            adapter.getFilter().filter(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An emptied query also refreshes the list right away.
        if (query.length() == 0) {
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    protected void loadStores() {
        // The listener parses the raw reply as a JSON object with a status field. A parse error is
        // logged, and showStoreList still runs with whatever result holds.
        apiClient.postRawRequest(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject json = new JSONObject((String) response);
                    String status = json.getString("status");
                    // One shared header object starts both partitions. After merging, it appears
                    // at index 0 and again right after the last favourite.
                    SelectableOption header = new SelectableOption();
                    header.label = "Header";
                    ArrayList<SelectableOption> favourites = new ArrayList<>();
                    ArrayList<SelectableOption> others = new ArrayList<>();
                    favourites.add(header);
                    others.add(header);
                    if (status.equalsIgnoreCase("Success")) {
                        result.status = ResultStatus.SUCCESS;
                        JSONArray data = json.getJSONArray("data");
                        stores = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            SelectableOption store = new SelectableOption();
                            store.label = AppUtils.getSafeString(item, "name");
                            store.index = AppUtils.getInt(item, "favStore");
                            // storeId is kept in total and later returned in the MESSAGE extra.
                            store.total = AppUtils.getInt(item, "storeId");
                            // A favStore value of 1 marks a favourite, which raises selectedCount
                            // and goes into the front partition. The reply's order is kept within
                            // each partition.
                            if (store.index == 1) {
                                favourites.add(store);
                                selectedCount++;
                            } else {
                                others.add(store);
                            }
                        }
                        stores.addAll(favourites);
                        stores.addAll(others);
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        result.status = ResultStatus.FAILURE;
                        result.message = json.getString("message");
                    } else {
                        result.status = ResultStatus.SOME_THING_WENT_WRONG;
                        result.message = json.getString("message");
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                showStoreList();
            }
        });
    }

    protected void showStoreList() {
        // The connectivity check runs when the reply is handled, so a device that went offline
        // gets the no-internet dialog instead of the list.
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(TestimonialAddStoresActivity.this, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else if (result.status.equals(ResultStatus.FAILURE)) {
            AppUtils.showDialog(this, result.message);
        } else if (result.status.equals(ResultStatus.SOME_THING_WENT_WRONG)) {
            AppUtils.showDialog(TestimonialAddStoresActivity.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        } else {
            // At most five stores may start checked. For example, eight favourites leave
            // selectedCount at 5 with stores 1 to 5 checked and the other three favourites
            // unchecked.
            if (selectedCount > 5) {
                selectedCount = 5;
            }
            // index 0 is the header row; favourite stores follow it
            for (int i = 1; i <= selectedCount; i++) {
                stores.get(i).setChecked(true);
            }
            // Search listeners are attached only here, once the adapter exists, because
            // onQueryTextChange filters through it.
            adapter = new StoreListAdapter(this, stores);
            listView.setAdapter(adapter);
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchViewListener(this);
            progressContainer.setVisibility(View.GONE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    SelectableOption selectableOption;
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.CheckBox01);
                    // With a filter active, position refers to the filtered adapter; otherwise it
                    // indexes stores directly.
                    if (searchActive) {
                        selectableOption = (SelectableOption) adapterView.getAdapter().getItem(position);
                    } else {
                        selectableOption = stores.get(position);
                    }
                    // Unchecking always succeeds. Checking is refused with the maximum dialog when
                    // five are already checked, so selectedCount never exceeds 5.
                    if (selectableOption.isChecked()) {
                        selectableOption.setChecked(false);
                        checkBox.setChecked(false);
                        adapter.notifyDataSetChanged();
                        selectedCount--;
                    } else if (selectedCount == 5) {
                        AppUtils.showDialog(TestimonialAddStoresActivity.this, AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_FAVOURITE_SHOPS_MAXIMUM_STRING));
                    } else {
                        selectableOption.setChecked(true);
                        checkBox.setChecked(true);
                        adapter.notifyDataSetChanged();
                        selectedCount++;
                    }
                }
            });
        }
    }

    protected void startLoading() {
        // The overlay is hidden only on the list path of showStoreList, so it stays visible behind
        // an error dialog.
        progressContainer.setVisibility(View.VISIBLE);
        loadStores();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleSpeechResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // With nothing checked, the activity closes with result code 0 and no extras.
        if (selectedCount == 0) {
            setResult(0);
            finish();
            ActivityHelper.applyExitTransition(this);
            return;
        }
        // Otherwise it returns the same comma-terminated ids and names as returnSelectedStores
        // with result code 2, but without the minimum of three.
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        for (SelectableOption selectableOption : stores) {
            if (selectableOption.isChecked()) {
                sb.append(selectableOption.total);
                sb.append(",");
                sb2.append(selectableOption.getLabel());
                sb2.append(",");
            }
        }
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", sb.toString().trim());
        intent.putExtra("NAMES", sb2.toString().trim());
        setResult(2, intent);
        super.onBackPressed();
        ActivityHelper.applyExitTransition(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.testimonial_add_store_button) {
            returnSelectedStores();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.testimonial_addstores_activity);
        ApiEndpoints.initUrls();
        context = this;
        apiClient = new ApiService(this);
        setupToolbar();
        initViews();
        setClickListeners();
        // startLoading comes last because it needs apiClient and the progress views set up by the
        // earlier calls.
        startLoading();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.registration_menu, menu);
        menu.findItem(R.id.action_search);
        // The shared menu's login action is hidden here.
        menu.findItem(R.id.action_login_click).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (menuItem.getItemId() == R.id.action_search) {
            // The action bar is hidden while the search view is open; resetSearch shows it again
            // when the search closes.
            getSupportActionBar().hide();
            searchView.showSearch();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

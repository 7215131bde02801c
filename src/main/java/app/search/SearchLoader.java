/*
 * Runs one shop search request and turns the JSON reply into three result lists, stores, deals and
 * categories, which it hands to a results callback. search() resets the three lists, starts the
 * request with this object as its completion listener, and returns the still-empty store list at
 * once. onComplete fills the lists later and reports them. Because each search call creates new
 * list objects, a caller can compare the store list it receives against getStores() to tell the
 * current reply from an older one.
 */
package app.search;

import android.content.Context;

import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListItem;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.callbacks.CompletionListener;
import app.model.StoreDeal;
import app.model.Voucher;
import app.network.ShopApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLoader implements CompletionListener {
    Context context;
    SearchResultsCallback callback;
    ItemList<StoreDeal> stores;
    ItemList<Voucher> deals;
    ArrayList<ListItem> categories;

    public SearchLoader(Context context, SearchResultsCallback callback, boolean show_progress) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object data) {
        try {
            JSONObject json = new JSONObject((String) data);
            String status = AppUtils.getSafeString(json, "status");
            if (status.equalsIgnoreCase("Success")) {
                // Each entry of data carries its own stores, deals and categories arrays, and
                // three passes concatenate them in entry order. Two entries holding two stores and
                // one store yield three stores, first entry first.
                JSONArray arr = json.getJSONArray("data");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject seq = arr.getJSONObject(i);
                    JSONArray store_seq = seq.getJSONArray("stores");
                    for (int j = 0; j < store_seq.length(); j++) {
                        stores.add(StoreDeal.fromJson(store_seq.getJSONObject(j)));
                    }
                }
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject seq = arr.getJSONObject(i);
                    JSONArray store_seq = seq.getJSONArray("deals");
                    for (int j = 0; j < store_seq.length(); j++) {
                        deals.add(Voucher.fromJson(store_seq.getJSONObject(j)));
                    }
                }

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject seq = arr.getJSONObject(i);
                    JSONArray store_seq = seq.getJSONArray("categories");
                    for (int j = 0; j < store_seq.length(); j++) {
                        JSONObject category = store_seq.getJSONObject(j);
                        int catId = AppUtils.getInt(category, "categoryId");
                        String catName = AppUtils.getSafeString(category, "name");
                        // Category items keep only the name and the categoryId.
                        ListItem item = new ListItem(catName, catId);
                        categories.add(item);
                    }
                }
                stores.section = ResultStatus.SUCCESS;

            } else if (status.equalsIgnoreCase("Failure")) {
                stores.section = ResultStatus.FAILURE;
            } else {
                stores.section = ResultStatus.SOME_THING_WENT_WRONG;
            }
            callback.onSearchResults(deals, stores, categories);

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSearchResults(deals, stores, categories);
        }
    }

    public ArrayList<ListItem> getCategories() {
        return categories;
    }

    public ItemList<Voucher> getDeals() {
        return deals;
    }

    public ItemList<StoreDeal> search(String query, int startIndex, int size) {
        stores = new ItemList<StoreDeal>();
        deals = new ItemList<Voucher>();
        categories = new ArrayList<ListItem>();
        try {
            ShopApi api = new ShopApi(context);
            api.searchShops(this, query, startIndex, size);
        } catch (Exception e) {
            stores.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(e);
        }
        return stores;
    }

    public ItemList<StoreDeal> getStores() {
        return this.stores;
    }
}

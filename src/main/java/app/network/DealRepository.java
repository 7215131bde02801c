/*
 * Fetches deal, voucher, banner, campaign and store listings from the backend and hands each
 * result to a CompletionListener. Every public method builds a parameter list that includes the
 * API key, creates a GET ApiClient for one endpoint, installs a ResponseCallback and then calls
 * send. Most callbacks parse a JSON body with a status field and a data array, tag the resulting
 * ItemList through its section field, and for several endpoints cache the list in the shared
 * AppDatabase before notifying the listener. Endpoint URLs are static ApiEndpoints fields, which
 * the constructor initialises before any request is built.
 */
package app.network;

import android.content.Context;

import app.db.AppDatabase;
import app.model.KeyValuePair;
import app.model.StoreDetails;
import app.model.StoreInfo;
import app.offers.deals.Banner;
import app.offers.deals.Deal;
import app.callbacks.ApiClient;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.HttpMethod2;
import app.callbacks.ResponseCallback;
import app.deals.tags.DealTags;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealRepository {
    public Context context;
    /**
     * Database handle obtained once in the constructor; the response callbacks use it to cache
     * parsed lists, so it must be set before any fetch runs.
     */
    AppDatabase store;
    public DealRepository(Context context){
        new ItemList<>();
        new ArrayList<>();
        this.context = context;
        store = AppDatabase.getInstance(context);
        // Every fetch reads its URL from static ApiEndpoints fields, so these are initialised
        // here, before any request can be built.
        ApiEndpoints.initUrls();
    }


    /**
     * Requests one page of deals from the actions endpoint and delivers them sorted; offset and
     * limit are sent as decimal text, so offset 20 and limit 10 become "20" and "10". Results
     * reach the caller only through the listener.
     */
    public void loadPage(int offset, int limit, final CompletionListener listener){
        // Reaches the listener only when building or sending the request throws, always tagged
        // SOME_THING_WENT_WRONG; the callback builds its own list for real responses.
        final ItemList<Deal> deals = new ItemList<>();
        try {
            ArrayList<BasicNameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            keyValuePairs.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            keyValuePairs.add(new BasicNameValuePair("limit", limit + ""));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, ApiEndpoints.actionsUrl, keyValuePairs, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    // A fresh list per response. A parse error partway through keeps the items
                    // parsed so far: with three entries where the third fails, the listener gets
                    // two items tagged SOME_THING_WENT_WRONG.
                    ItemList<Deal> deals = new ItemList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when status is missing, and the catch turns that into
                        // SOME_THING_WENT_WRONG; the comparisons ignore case, so "SUCCESS" and
                        // "success" both count as success.
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                deals.add(Deal.parseDealWithImage(array.getJSONObject(i)));
                            }
                            // Sorting happens only on success, and the list it returns is the one
                            // tagged and delivered, so the section has to be set after this
                            // assignment.
                            deals = AppUtils.sortByComparator(deals);
                            deals.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.section = ResultStatus.FAILURE;
                        } else {
                            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ex) {
                        deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    // Reached on every path through onResult, so each response yields exactly one
                    // notification.
                    listener.onComplete(deals);
                }
            });
            client.send();
        }catch (Exception ex){
            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
            listener.onComplete(deals);
        }
    }
    /**
     * Hands the body of the holiday deal categories response to the listener as a plain String,
     * with no status check or parsing. If building or sending throws, the exception is only
     * printed and the listener is not called on that path.
     */
    public void fetchRawResponse(final CompletionListener listener, String requestId){
        try {
            ArrayList<BasicNameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, ApiEndpoints.holidayDealCategoriesUrl, keyValuePairs, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    listener.onComplete(result);
                }
            });
            client.send();
        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Same raw pass-through for the cities endpoint, except that a failure before sending is
     * reported as onComplete(null), so listeners must accept a null result.
     */
    public void fetchConfig(final CompletionListener listener, String requestId){
        try {
            String uri = ApiEndpoints.actionsCitiesUrl;
            ArrayList<BasicNameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    listener.onComplete(result);
                }
            });
            client.send();
        }catch (Exception ex){
            ex.printStackTrace();
            listener.onComplete(null);
        }
    }
    /**
     * Fetches one voucher by appending dealid as a path segment, so dealid "42" gives vouchersUrl
     * + "/42". Each entry in the data array is parsed with Deal.parseVoucher2, and nothing is
     * cached.
     */
    public void fetchDetails(final CompletionListener listener, String dealid){
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri= ApiEndpoints.vouchersUrl + "/" + dealid;
            ArrayList<BasicNameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    ItemList<Deal> deals = new ItemList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                deals.add(Deal.parseVoucher2(array.getJSONObject(i)));
                            }
                            deals.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.section = ResultStatus.FAILURE;
                        } else {
                            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ex) {
                        deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(deals);
                }
            });
            client.send();
        }catch (Exception ex){
            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
            listener.onComplete(deals);
        }
    }


    /**
     * Loads a page of banners using the stored login credentials, caches a successful list with
     * saveDealsBanners and reports it through the listener. The returned list is not the one the
     * callback delivers: its section is set only when the request fails before sending.
     */
    public ItemList<Banner> fetchAuthorizedPage(final CompletionListener listener, int offset, int limit){
        final ItemList<Banner> banners = new ItemList<>();
        try {
            // If getLogin yields null, reading pair.key throws, and the catch reports
            // SOME_THING_WENT_WRONG before any request is made.
            KeyValuePair pair = AppDatabase.getInstance(context).getLogin();
            ArrayList<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            // AppUtils.basicAuthHeader combines the stored key and value into a single
            // Authorization parameter.
            params.add(new BasicNameValuePair("Authorization", AppUtils.basicAuthHeader(pair.key, pair.value)));
            params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            params.add(new BasicNameValuePair("limit", limit + ""));
            ApiClient client = new ApiClient(
                    context,
                    HttpMethod2.GET,
                    ApiEndpoints.newBannerUrl,
                    params, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    ItemList<Banner> banners = new ItemList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if(status.equalsIgnoreCase("Success")){
                            JSONArray array = jsonObject.getJSONArray("data");
                            for(int i=0; i<array.length(); i++){
                                banners.add(Banner.parse(array.getJSONObject(i)));
                            }
                            // Caching runs only on success and before the section is set; if
                            // saving throws, the catch tags the already parsed list
                            // SOME_THING_WENT_WRONG and the listener still receives it.
                            store.saveDealsBanners(banners);
                            banners.section = ResultStatus.SUCCESS;
                        }else if(status.equalsIgnoreCase("Failure")){
                            banners.section = ResultStatus.FAILURE;
                        }else{
                            banners.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    }catch (Exception ex){
                        banners.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(banners);
                }
            });
            client.send();
        }catch (Exception ex){
            banners.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
            listener.onComplete(banners);
        }
        return banners;
    }

    /**
     * Loads vouchers for one tab from vouchersUrl, sending the tab name as dealtab, and on success
     * saves them to that tab's cache. As in fetchAuthorizedPage, the returned list is not the list
     * delivered to the listener.
     */
    public ItemList<Deal> fetchDealTab(final CompletionListener listener, final String tab) {
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri = ApiEndpoints.vouchersUrl;
            ArrayList<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            params.add(new BasicNameValuePair("dealtab", tab));
            ApiClient client = new ApiClient(
                    context
                    , HttpMethod2.GET
                    , uri
                    , params
                    , new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    ItemList<Deal> deals = new ItemList<>();
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if(status.equalsIgnoreCase("Success")){
                            JSONArray array = jsonObject.getJSONArray("data");
                            for(int i=0; i<array.length(); i++){
                                deals.add(Deal.parseVoucher2(array.getJSONObject(i)));
                            }
                            // Tab names match ignoring case: tip, new, latest, special and
                            // kortingscodes each have their own save method, and any other tab is
                            // delivered as SUCCESS without being cached.
                            if(tab.equalsIgnoreCase("tip"))
                                store.saveDealsDetail(deals);
                            else if(tab.equalsIgnoreCase("new"))
                                store.saveNewDealsDetail(deals);
                            else if(tab.equalsIgnoreCase("latest"))
                                store.saveLastChanceDeal(deals);
                            else if(tab.equalsIgnoreCase("special"))
                                store.saveDealsExclusive(deals);
                            else if(tab.equalsIgnoreCase("kortingscodes")){
                                store.saveDealsKortingscodes(deals);
                            }
                            deals.section = ResultStatus.SUCCESS;
                        }else if(status.equalsIgnoreCase("Failure")){
                            deals.section = ResultStatus.FAILURE;
                        }else{
                            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    }catch (Exception ex){
                        deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(deals);
                }
            });
            client.send();

        }catch (Exception ex){
            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
            listener.onComplete(deals);
        }
        return deals;
    }

    /**
     * The tab chooses both the endpoint and the parser: topgratis reads store details from
     * gratisUrl, special reads vouchers tagged DealTags.specialTag, and any other value reads
     * entries from the shops endpoint with identifiername daycashback. The callback branches must
     * mirror these request branches, because each response shape is parsed only by its matching
     * branch.
     */
    public void fetchTabDeals(final CompletionListener listener, final String tab){
        try {
            String uri = "";
            ArrayList<BasicNameValuePair> keyValuePairs = new ArrayList<>();
            if (tab.equalsIgnoreCase("topgratis")) {
                uri = ApiEndpoints.gratisUrl;
                keyValuePairs.add(new BasicNameValuePair("identifiername", "topgratis"));
            }
            else {
                if(tab.equalsIgnoreCase("special")){
                    uri = ApiEndpoints.vouchersUrl;
                    keyValuePairs.add(new BasicNameValuePair("dealtab", DealTags.specialTag));
                }
                else {
                    uri = ApiEndpoints.shopsStoresUrl;
                    keyValuePairs.add(new BasicNameValuePair("identifiername", "daycashback"));
                }
            }
            keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    // Each branch builds a different list type, so the listener receives
                    // ItemList<StoreDetails>, ItemList<Deal> or ItemList<app.model.Deal> depending
                    // on the tab and must cast accordingly.
                    if (tab.equalsIgnoreCase("topgratis")) {
                        ItemList<StoreDetails> deals = new ItemList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("Success")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    deals.add(StoreDetails.fromJson(array.getJSONObject(i)));
                                }
                                deals.section = ResultStatus.SUCCESS;
                            } else if (status.equalsIgnoreCase("FAILURE")) {
                                deals.section = ResultStatus.FAILURE;
                            } else {
                                deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                            }
                        } catch (Exception ex) {
                            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                            AppUtils.logException(ex);
                        }
                        listener.onComplete(deals);
                    }
                    else {
                        if(tab.equalsIgnoreCase("special")){
                            ItemList<Deal> deals = new ItemList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Unlike the other branches, this one reads status with
                                // AppUtils.getSafeString rather than getString.
                                String status = AppUtils.getSafeString(jsonObject, "status");
                                if (status.equalsIgnoreCase("Success")) {
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        // Special-tab entries are parsed with parseDeal2 here,
                                        // whereas fetchDealTab parses the same tab with
                                        // parseVoucher2.
                                        final Deal deal = Deal.parseDeal2(array.getJSONObject(i));
                                        deals.add(deal);
                                    }
                                    deals.section = ResultStatus.SUCCESS;
                                } else if (status.equalsIgnoreCase("FAILURE")) {
                                    deals.section = ResultStatus.FAILURE;
                                } else {
                                    deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                                }
                            } catch (Exception ex) {
                                deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                                AppUtils.logException(ex);
                            }
                            listener.onComplete(deals);
                        }
                        else{
                            // Fully qualified because the simple name Deal already refers to the
                            // imported app.offers.deals.Deal.
                            ItemList<app.model.Deal> deals = new ItemList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if (status.equalsIgnoreCase("Success")) {
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        deals.add(app.model.Deal.fromJson(array.getJSONObject(i)));
                                    }
                                    // more than one entry is answered with an empty list
                                    if(deals.size() > 1){
                                        // For example, one entry is delivered unchanged, while
                                        // three entries become an empty list that is still tagged
                                        // SUCCESS below.
                                        deals = new ItemList<>();
                                    }
                                    deals.section = ResultStatus.SUCCESS;
                                } else if (status.equalsIgnoreCase("FAILURE")) {
                                    deals.section = ResultStatus.FAILURE;
                                } else {
                                    deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                                }
                            } catch (Exception ex) {
                                deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                                AppUtils.logException(ex);

                            }
                            listener.onComplete(deals);
                        }
                    }
                }
            });
            client.send();
        }catch (Exception ex){
            ex.printStackTrace();
            // Failures before sending, including a null tab throwing at the first
            // equalsIgnoreCase, are reported as onComplete(null) rather than as a tagged list.
            listener.onComplete(null);
        }
    }
    /**
     * cityid is appended to holidayDealsUrl with no separator, so cityid 7 yields holidayDealsUrl
     * + "7". Entries are parsed as products and, on success, cached with saveSelectedCityDeal.
     */
    public ItemList<Deal> fetchByIndex(final CompletionListener listener, int cityid){
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri= ApiEndpoints.holidayDealsUrl + cityid;
            ArrayList<BasicNameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    ItemList<Deal> deals = new ItemList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                deals.add(Deal.parseProduct(array.getJSONObject(i)));
                            }
                            // fetchGeneral writes to this same saveSelectedCityDeal cache.
                            store.saveSelectedCityDeal(deals);
                            deals.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.section = ResultStatus.FAILURE;
                        } else {
                            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ex) {
                        deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(deals);
                }
            });
            client.send();
        }catch (Exception ex){
            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
            listener.onComplete(deals);
        }
        return deals;
    }
    /**
     * Requests up to 100 campaign entries from offset 0 with the global AppConfig.authToken,
     * caches a successful list with saveTopCampaignDeals and delivers ItemList<StoreInfo>. No try
     * wraps the setup, so an exception while building or sending reaches the caller rather than
     * the listener.
     */
    public void fetchCampaigns(final CompletionListener listener){
        final String uri = ApiEndpoints.bannerDealsUrl;
        ArrayList<BasicNameValuePair> keyValuePairs= new ArrayList<>();
        keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
        keyValuePairs.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
        keyValuePairs.add(new BasicNameValuePair("offset", "0"));
        keyValuePairs.add(new BasicNameValuePair("limit", "100"));
        keyValuePairs.add(new BasicNameValuePair("isvalue", "campaign"));
        ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<BasicNameValuePair>());
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String result) {
                ItemList<StoreInfo> offers = new ItemList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            offers.add(StoreInfo.fromJson(array.getJSONObject(i)));
                        }
                        store.saveTopCampaignDeals(offers);
                        offers.section = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("Failure")) {
                        offers.section = ResultStatus.FAILURE;
                    } else {
                        offers.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception ex) {
                    offers.section = ResultStatus.SOME_THING_WENT_WRONG;
                    ex.printStackTrace();
                }
                listener.onComplete(offers);
            }
        });
        client.send();
    }
    /**
     * Unlike fetchByIndex, cityid is sent as the general parameter, so 12 becomes general="12",
     * and entries are parsed with parseDealAltDates before being cached like fetchByIndex results.
     */
    public ItemList<Deal> fetchGeneral(final CompletionListener listener, int cityid){
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri= ApiEndpoints.cityDealsUrl;
            ArrayList<BasicNameValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            keyValuePairs.add(new BasicNameValuePair("general", cityid+""));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    ItemList<Deal> deals = new ItemList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                deals.add(Deal.parseDealAltDates(array.getJSONObject(i)));
                            }
                            store.saveSelectedCityDeal(deals);
                            deals.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.section = ResultStatus.FAILURE;
                        } else {
                            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ex) {
                        deals.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(deals);
                }
            });
            client.send();
        }catch (Exception ex){
            deals.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
            listener.onComplete(deals);
        }
        return deals;
    }
}

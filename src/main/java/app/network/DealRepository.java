package app.network;

import android.content.Context;

import app.db.AppDatabase;
import app.db.model.CashbackStore;
import app.model.KeyValuePair;
import app.model.StoreDetails;
import app.model.StoreOffer;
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
import e.e.a.i0.p;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealRepository {
    public Context context;
    AppDatabase store;
    public DealRepository(Context context){
        new ItemList<>();
        new ArrayList<>();
        this.context = context;
        store = AppDatabase.getInstance(context);
        ApiEndpoints.initUrls();
    }


    public void loadPage(int offset, int limit, final CompletionListener listener){
        final ItemList<Deal> deals = new ItemList<>();
        try {
            ArrayList<p> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new p("Key", ApiConfig.apiKey));
            keyValuePairs.add(new p("offset", String.valueOf(offset)));
            keyValuePairs.add(new p("limit", limit + ""));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, ApiEndpoints.actionsUrl, keyValuePairs, new ArrayList<p>());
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
                                deals.add(Deal.fromActionJson(array.getJSONObject(i)));
                            }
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
    public void fetchRawResponse(final CompletionListener listener, String requestId){
        try {
            ArrayList<p> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new p("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, ApiEndpoints.holidayDealCategoriesUrl, keyValuePairs, new ArrayList<p>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    listener.onComplete(result);
                }
            });
            client.send();
        }catch (Exception ex){ex.printStackTrace();}
    }
    public void fetchConfig(final CompletionListener listener, String requestId){
        try {
            String uri = ApiEndpoints.actionsCitiesUrl;
            ArrayList<p> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new p("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<p>());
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
    public void fetchDetails(final CompletionListener listener, String dealid){
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri= ApiEndpoints.vouchersUrl + "/" + dealid;
            ArrayList<p> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new p("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<p>());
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
                                deals.add(Deal.fromVoucherJson(array.getJSONObject(i)));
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


    public ItemList<Banner> fetchAuthorizedPage(final CompletionListener listener, int offset, int limit){
        final ItemList<Banner> banners = new ItemList<>();
        try {
            KeyValuePair pair = AppDatabase.getInstance(context).getLogin();
            ArrayList<p> params = new ArrayList<>();
            params.add(new p("Key", ApiConfig.apiKey));
            params.add(new p("Authorization", AppUtils.basicAuthHeader(pair.key, pair.value)));
            params.add(new p("offset", String.valueOf(offset)));
            params.add(new p("limit", limit + ""));
            ApiClient client = new ApiClient(
                    context,
                    HttpMethod2.GET,
                    ApiEndpoints.newBannerUrl,
                    params, new ArrayList<p>());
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

    public ItemList<Deal> fetchDealTab(final CompletionListener listener, final String tab) {
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri = ApiEndpoints.vouchersUrl;
            ArrayList<p> params = new ArrayList<>();
            params.add(new p("Key", ApiConfig.apiKey));
            params.add(new p("dealtab", tab));
            ApiClient client = new ApiClient(
                    context
                    , HttpMethod2.GET
                    , uri
                    , params
                    , new ArrayList<p>());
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
                                deals.add(Deal.fromVoucherJson(array.getJSONObject(i)));
                            }
                            if(tab.equalsIgnoreCase("tip"))
                                store.saveDealsDetail(deals);
                            else if(tab.equalsIgnoreCase("new"))
                                store.saveNewDealsDetail(deals);
                            else if(tab.equalsIgnoreCase("latest"))
                                store.saveLastChanceDeals(deals);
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

    public void fetchTabDeals(final CompletionListener listener, final String tab){
        try {
            String uri = "";
            ArrayList<p> keyValuePairs = new ArrayList<>();
            if (tab.equalsIgnoreCase("topgratis")) {
                uri = ApiEndpoints.gratisUrl;
                keyValuePairs.add(new p("identifiername", "topgratis"));
            }
            else {
                if(tab.equalsIgnoreCase("special")){
                    uri = ApiEndpoints.vouchersUrl;
                    keyValuePairs.add(new p("dealtab", DealTags.specialTag));
                }
                else {
                    uri = ApiEndpoints.shopsStoresUrl;
                    keyValuePairs.add(new p("identifiername", "daycashback"));
                }
            }
            keyValuePairs.add(new p("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<p>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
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
                                String status = AppUtils.getSafeString(jsonObject, "status");
                                if (status.equalsIgnoreCase("Success")) {
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        final Deal deal = Deal.fromSpecialJson(array.getJSONObject(i));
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
                            ItemList<CashbackStore> deals = new ItemList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if (status.equalsIgnoreCase("Success")) {
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        deals.add(CashbackStore.fromJson(array.getJSONObject(i)));
                                    }
                                    // more than one entry is answered with an empty list
                                    if(deals.size() > 1){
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
            listener.onComplete(null);
        }
    }
    public ItemList<Deal> fetchByIndex(final CompletionListener listener, int cityid){
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri= ApiEndpoints.holidayDealsUrl + cityid;
            ArrayList<p> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new p("Key", ApiConfig.apiKey));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<p>());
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
                                deals.add(Deal.fromHolidayJson(array.getJSONObject(i)));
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
    public void fetchCampaigns(final CompletionListener listener){
        final String uri = ApiEndpoints.bannerDealsUrl;
        ArrayList<p> keyValuePairs= new ArrayList<>();
        keyValuePairs.add(new p("Key", ApiConfig.apiKey));
        keyValuePairs.add(new p("Authorization", AppConfig.authToken));
        keyValuePairs.add(new p("offset", "0"));
        keyValuePairs.add(new p("limit", "100"));
        keyValuePairs.add(new p("isvalue", "campaign"));
        ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<p>());
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String result) {
                ItemList<StoreOffer> offers = new ItemList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            offers.add(StoreOffer.fromJson(array.getJSONObject(i)));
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
    public ItemList<Deal> fetchGeneral(final CompletionListener listener, int cityid){
        final ItemList<Deal> deals = new ItemList<>();
        try {
            String uri= ApiEndpoints.cityDealsUrl;
            ArrayList<p> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new p("Key", ApiConfig.apiKey));
            keyValuePairs.add(new p("general", cityid+""));
            ApiClient client = new ApiClient(context, HttpMethod2.GET, uri, keyValuePairs, new ArrayList<p>());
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
                                deals.add(Deal.fromCityJson(array.getJSONObject(i)));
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

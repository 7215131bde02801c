/*
 * Fetches three lists from the server and hands each to a CompletionListener as an ItemList whose
 * section records the outcome. Each load method builds a URL from an ApiEndpoints field plus
 * AppConfig.urlSuffix, then sends a GET with Key and Authorization headers through ApiClient. It
 * parses the reply in the callback. A reply whose status is SUCCESS yields one parsed model per
 * element of "data", and Failure yields FAILURE with the server message in subtitle. Anything
 * else, including unparsable JSON, yields SOME_THING_WENT_WRONG. The constructor calls
 * ApiEndpoints.initUrls() before any load method can run on the instance.
 */
package app.network;

import android.content.Context;

import app.callbacks.ApiClient;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.HttpMethod2;
import app.callbacks.ResponseCallback;
import app.db.AppDatabase;
import app.model.AccountPayment;
import app.model.Offer;
import app.model.Order;

import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreService {
    /**
     * Passed to every ApiClient this class creates.
     */
    public Context context;
    /**
     * Gets the AppDatabase instance with the application context rather than ctx itself, then
     * calls ApiEndpoints.initUrls() so the URL fields the load methods concatenate are read only
     * after that call.
     */
    public StoreService(Context ctx){
        AppDatabase.getInstance(ctx.getApplicationContext());
        this.context = ctx;
        ApiEndpoints.initUrls();
    }
    /**
     * Parses each "data" element with AccountPayment.fromJson, and the listener receives exactly
     * one ItemList for each reply that reaches onResult.
     */
    public void loadStores(final CompletionListener listener) {
        try{
            String urlString = ApiEndpoints.cashoutSumByYearUrl + AppConfig.urlSuffix;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            // Both header values are read from static fields at call time, so a token changed in
            // AppConfig applies to the next request without building a new service.
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            ApiClient httpGet = new ApiClient(context, HttpMethod2.GET, urlString, headers, new ArrayList<BasicNameValuePair>());
            httpGet.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String jsonString) {
                    // Created before parsing so the listener still gets a result object when
                    // parsing throws.
                    ItemList<AccountPayment> result = new ItemList<>();
                    try{
                        JSONObject json = new JSONObject(jsonString);
                        String status = json.getString("status");
                        // Status matching ignores case, so "success" and "SUCCESS" both count, and
                        // a missing "status" key throws and ends in the catch below.
                        if (status.equalsIgnoreCase("SUCCESS")){
                            result.section = ResultStatus.SUCCESS;
                            JSONArray jsonStores = json.getJSONArray("data");
                            // If element 2 of three fails to parse, elements 0 and 1 stay in the
                            // list but the catch resets section to SOME_THING_WENT_WRONG, so
                            // callers must check section before trusting the items.
                            for(int i = 0; i < jsonStores.length(); i++){
                                JSONObject jsonGroup = jsonStores.getJSONObject(i);
                                if (jsonGroup != null){

                                    result.add(AccountPayment.fromJson(jsonGroup) );
                                }
                            }
                        }else if (status.equalsIgnoreCase("Failure")){
                            // Failure replies carry no items; only the message text is passed on.
                            result.section = ResultStatus.FAILURE;
                            result.subtitle= AppUtils.getSafeString(json, "message");
                        }else result.section = ResultStatus.SOME_THING_WENT_WRONG;


                    }catch(Exception e){
                        e.printStackTrace();
                        // Overrides any SUCCESS set earlier, so a reply that breaks partway
                        // through never reports success.
                        result.section = ResultStatus.SOME_THING_WENT_WRONG;

                    }
                    // Reached on every path through onResult, including after a parse error.
                    listener.onComplete(result);
                }
            });
            httpGet.send();
        }catch(Exception ex){
            // Only exceptions thrown while building or sending the request land here; they are
            // logged and the listener is never called, so the caller gets no result at all.
            AppUtils.logException(ex);
        }
    }


    /**
     * Same flow as loadStores, but the endpoint is ApiEndpoints.cashoutDetailBankUrl and each
     * element is parsed with Offer.parseCashout.
     */
    public void loadOffers(final CompletionListener listener){
        try{
            String urlString = ApiEndpoints.cashoutDetailBankUrl + AppConfig.urlSuffix;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            ApiClient httpGet = new ApiClient(context, HttpMethod2.GET, urlString, headers, new ArrayList<BasicNameValuePair>());
            httpGet.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String jsonString) {
                    ItemList<Offer> allOffers = new ItemList<Offer>();
                    try{
                        JSONObject json = new JSONObject(jsonString);
                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("SUCCESS")){
                            allOffers.section = ResultStatus.SUCCESS;
                            JSONArray jsonStores = json.getJSONArray("data");
                            for(int i = 0; i < jsonStores.length(); i++){
                                JSONObject jsonOffer = jsonStores.getJSONObject(i);
                                if (jsonOffer != null){
                                    allOffers.add(Offer.parseCashout(jsonOffer) );

                                }
                            }

                        }else if (status.equalsIgnoreCase("Failure")){
                            allOffers.section = ResultStatus.FAILURE;
                            allOffers.subtitle= AppUtils.getSafeString(json, "message");
                        }else allOffers.section = ResultStatus.SOME_THING_WENT_WRONG;




                    }catch(Exception e){
                        e.printStackTrace();
                        allOffers.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(allOffers);
                }
            });
            httpGet.send();
        }catch(Exception ex){
            AppUtils.logException(ex);
        }
    }

    /**
     * Same flow again, with ApiEndpoints.cashoutDetailsCadeausUrl and Order.fromJson for each
     * element.
     */
    public void loadCoupons(final CompletionListener listener){
        try{
            String urlString = ApiEndpoints.cashoutDetailsCadeausUrl + AppConfig.urlSuffix;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            ApiClient httpGet = new ApiClient(context, HttpMethod2.GET, urlString, headers, new ArrayList<BasicNameValuePair>());
            httpGet.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String jsonString) {
                    ItemList<Order> coupons = new ItemList<>();
                    try{
                        JSONObject json = new JSONObject(jsonString);
                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("SUCCESS")){
                            // Here the array is read before section is set, so a SUCCESS reply
                            // without "data" never sets SUCCESS at all, and the catch gives
                            // SOME_THING_WENT_WRONG as in the other methods.
                            JSONArray couponsJson = json.getJSONArray("data");
                            coupons.section = ResultStatus.SUCCESS;
                            for(int i = 0; i < couponsJson.length(); i++){
                                JSONObject jsonCoupon = couponsJson.getJSONObject(i);
                                if (jsonCoupon != null){
                                    coupons.add(Order.fromJson(jsonCoupon));

                                }
                            }
                        }else if(status.equalsIgnoreCase("Failure")){
                            coupons.section = ResultStatus.FAILURE;
                            coupons.subtitle = AppUtils.getSafeString(json, "message");
                        }else coupons.section = ResultStatus.SOME_THING_WENT_WRONG;



                    }catch(Exception e){
                        e.printStackTrace();
                        coupons.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(coupons);
                }
            });
            httpGet.send();
        }catch(Exception ex){
            AppUtils.logException(ex);
        }
    }
}

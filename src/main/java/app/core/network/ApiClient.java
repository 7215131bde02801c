/*
 * Wraps the app's REST calls: each public method builds header and parameter lists, hands them
 * with a URL to app.callbacks.ApiClient as a GET request, and registers a ResponseCallback that
 * turns the reply into a value for the caller's CompletionListener. The list methods read a
 * "status" field, fill an ItemList with models built from the "data" array, cache most of those
 * lists in AppDatabase and tag the list with a ResultStatus. submitBannerValue and checkStatus
 * pass back a string instead of a list. The constructor sets up the database handle and endpoint
 * URLs that every method reads, so it has to run before any request. If building or sending a
 * request throws, the listener still gets called, with null, or with an empty string in
 * checkStatus.
 */
package app.core.network;

import android.content.Context;

import app.db.AppDatabase;
import app.model.Campaign;
import app.model.ClickOffer;
import app.model.Coupon;
import app.model.StoreInfo;
import app.offers.VelbeLia;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.HttpMethod2;
import app.callbacks.ResponseCallback;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Passed to every request object this class creates.
     */
    private Context context;

    /**
     * Shared database handle that the parse callbacks write fetched lists into. It is never
     * touched by submitBannerValue, checkStatus or fetchMessages.
     */
    private AppDatabase database;

    public ApiClient(Context context) {
        this.context = context;
        // Fetched once here so each callback can save without looking the instance up again.
        database = AppDatabase.getInstance(context);
        // Each request method reads a URL field from ApiEndpoints, so this runs before any of them
        // can be called on this instance.
        ApiEndpoints.initUrls();
    }

    /**
     * Posts a value for a banner as GET parameters and passes the raw response body to the
     * listener unparsed. The float goes through string concatenation, so 2.5f is sent as "2.5" and
     * an int 1 for isPool as "1". The user id comes from AppConfig, not from an argument.
     */
    public void submitBannerValue(final CompletionListener listener
            , int storeId, float value, int isPool) {
        try {
            String url = ApiEndpoints.addBannerShareUrl;

            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            // Every method sends these two headers. This one takes both from static config rather
            // than from the caller.
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));

            ArrayList<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", "" + AppConfig.userId));
            params.add(new BasicNameValuePair("bannerid", "" + storeId));
            params.add(new BasicNameValuePair("verdien", "" + value));
            params.add(new BasicNameValuePair("isPool", "" + isPool));
            params.add(new BasicNameValuePair("os", "andriod"));
            params.add(new BasicNameValuePair("subpartner", "115and"));

            // Written fully qualified because this class shares the simple name ApiClient with the
            // request class in app.callbacks.
            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    listener.onComplete(result);
                }
            });

            // The callback is registered before send, the order each method here keeps.
            client.send();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while setting up still calls the listener, so callers must handle a null
            // result.
            listener.onComplete(null);
        }
    }

    /**
     * Fetches ClickOffer items for the given id, which is appended directly to the URL. For
     * example, id 42 requests bannersUserUrl followed by "42". The parsed list is cached with
     * saveBanners before it is handed back.
     */
    public void fetchById(final CompletionListener listener, int id) {
        try {
            String url = ApiEndpoints.bannersUserUrl + id;

            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String response) {
                    // Created outside the try so the catch branch can still deliver it. Items
                    // parsed before an exception stay in the list: if element 3 fails to parse,
                    // elements 0 to 2 remain but section is SOME_THING_WENT_WRONG.
                    ItemList<ClickOffer> result = new ItemList<>();

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        // Status is matched case-insensitively. "Success" parses the data,
                        // "FAILURE" copies the server message into title, and any other value
                        // falls to SOME_THING_WENT_WRONG. A body that isn't JSON, or one with no
                        // "status" key, goes to the catch below.
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jaData = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jaData.length(); i++) {

                                ClickOffer item = ClickOffer.fromJson(jaData.getJSONObject(i));
                                result.add(item);
                            }
                            // The save has its own try so a storage error is only logged. The list
                            // is still returned marked SUCCESS.
                            try {
                                database.saveBanners(result);
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }

                            result.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            result.section = ResultStatus.FAILURE;
                            result.title = jsonObject.getString("message");
                        } else {
                            result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ee) {
                        result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        AppUtils.logException(ee);
                    }
                    // Every branch reaches this line, so inside the callback the listener receives
                    // a non-null ItemList whose section tells the outcome.
                    listener.onComplete(result);
                }
            });
            client.send();

        } catch (Exception e) {
            e.printStackTrace();

            listener.onComplete(null);
        }
    }

    /**
     * Fetches StoreInfo entries with the same status handling as fetchById and caches them through
     * saveBannersDeal.
     */
    public void fetchAll(final CompletionListener listener) {
        try {
            String url = ApiEndpoints.bannersDealsUrl;

            // paging values are sent as headers
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            // Only the first page is requested, up to 100 entries. Nothing here asks for later
            // pages.
            headers.add(new BasicNameValuePair("offset", "0"));
            headers.add(new BasicNameValuePair("limit", "100"));

            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String response) {
                    ItemList<StoreInfo> result = new ItemList<>();

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jaData = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jaData.length(); i++) {

                                StoreInfo item = StoreInfo.fromJson(jaData.getJSONObject(i));
                                result.add(item);
                            }

                            try {
                                // Save errors are logged and do not change the SUCCESS result.
                                database.saveBannersDeal(result);
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }
                            result.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            result.section = ResultStatus.FAILURE;
                            result.title = jsonObject.getString("message");
                        } else {
                            result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ee) {
                        result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        AppUtils.logException(ee);
                    }
                    listener.onComplete(result);
                }
            });
            client.send();
        } catch (Exception e) {
            e.printStackTrace();

            listener.onComplete(null);
        }
    }

    /**
     * Fetches Campaign items for userId. Authorization comes from the authToken argument, while
     * Key still comes from ApiConfig.
     */
    public void fetchPage(final CompletionListener listener, int userId, String authToken, String key) {
        try {
            String url = ApiEndpoints.cashmailsUserUrl + userId;


            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Offset", "0"));
            // The limit is built by concatenation, giving the header value "100".
            headers.add(new BasicNameValuePair("limit", "" + 100));
            headers.add(new BasicNameValuePair("Authorization", authToken));

            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String response) {
                    ItemList<Campaign> result = new ItemList<>();

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jaData = jsonObject.getJSONArray("data");

                            // Caps parsing at 25 items whatever the server returns: 40 entries
                            // give 25 items and 10 entries give 10. The cap holds even though the
                            // request asks for up to 100.
                            int pageSize = Math.min(jaData.length(), 25);

                            for (int i = 0; i < pageSize; i++) {

                                Campaign item = Campaign.parseCampaign(jaData.getJSONObject(i));
                                result.add(item);
                            }

                            try {
                                // Only the capped list is cached.
                                database.saveVelbeliaList(result);
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }

                            result.section = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            result.section = ResultStatus.FAILURE;
                            result.title = jsonObject.getString("message");
                        } else {
                            result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ee) {
                        result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        AppUtils.logException(ee);
                    }
                    listener.onComplete(result);
                }
            });
            client.send();
        } catch (Exception e) {
            e.printStackTrace();

            listener.onComplete(null);
        }
    }


    /**
     * Same parsing and 25-item cap as fetchPage, but both Key and Authorization come from the
     * caller's arguments, and an emailStatus header of "unread" is added.
     */
    public void fetchUnreadEmails(final CompletionListener listener, int userId, String authToken, String key) {
        try {
            String url = ApiEndpoints.cashmailsReadUrl + userId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", key));
            headers.add(new BasicNameValuePair("Authorization", authToken));
            headers.add(new BasicNameValuePair("emailStatus", "unread"));

            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String response) {
                    ItemList<Campaign> result = new ItemList<>();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jaData = jsonObject.getJSONArray("data");

                            // With 30 entries returned, only the first 25 are parsed and saved.
                            int pageSize = Math.min(jaData.length(), 25);

                            for (int i = 0; i < pageSize; i++) {

                                Campaign item = Campaign.parseCampaign(jaData.getJSONObject(i));
                                result.add(item);
                            }

                            try {
                                // Cached through a different database method from fetchPage, so
                                // the two lists are stored separately.
                                database.saveVelbeliaReadedList(result);
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }
                            result.section = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            result.section = ResultStatus.FAILURE;
                            result.title = jsonObject.getString("message");
                        } else {
                            result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ee) {
                        result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        AppUtils.logException(ee);
                    }
                    listener.onComplete(result);
                }
            });
            client.send();
        } catch (Exception e) {
            e.printStackTrace();

            listener.onComplete(null);
        }
    }

    /**
     * Fetches VelbeLia messages. readStatus serves twice: it is sent as the "general" header and
     * it also sets each parsed item's opened flag. Unlike the other list fetches, these results
     * are not written to the database.
     */
    public void fetchMessages(final CompletionListener listener, int userId, String authToken, String key, final String readStatus) {
        try {
            String url = ApiEndpoints.campaignsUserUrl + userId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", key));
            headers.add(new BasicNameValuePair("general", readStatus));
            headers.add(new BasicNameValuePair("Authorization", authToken));
            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String response) {

                    ItemList<VelbeLia> result = new ItemList<>();

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jaData = jsonObject.getJSONArray("data");

                            int pageSize = jaData.length();

                            // This initial object is replaced by parse on every pass. With an
                            // empty data array no item is added and the list comes back empty but
                            // marked SUCCESS.
                            VelbeLia item = new VelbeLia();

                            for (int i = 0; i < pageSize; i++) {

                                JSONObject mailJson = jaData.getJSONObject(i);

                                item = VelbeLia.parse(mailJson);

                                // Any readStatus other than "unread", ignoring case, marks items
                                // opened, so "read" or "all" both give true. A null readStatus
                                // throws here once data is non-empty, and the outer catch then
                                // reports SOME_THING_WENT_WRONG.
                                if (readStatus.equalsIgnoreCase("unread"))
                                    item.setOpened(false);
                                else
                                    item.setOpened(true);

                                String type = item.getVelbeliaType();

                                // Only items of type multiple_image get the extra arrays. Image
                                // strings are appended to tags and link strings to attachments,
                                // index by index in server order.
                                if (type.equalsIgnoreCase("multiple_image")) {
                                    try {
                                        JSONArray images = mailJson.getJSONArray("multiImages");
                                        for (int m = 0; m < images.length(); m++) {
                                            item.tags.add(images.getString(m));
                                        }

                                        JSONArray links = mailJson.getJSONArray("multiLinks");
                                        for (int l = 0; l < links.length(); l++) {
                                            item.attachments.add(links.getString(l));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                result.add(item);
                            }

                            // The whole list is marked SUCCESS even when some items lost their
                            // image or link arrays above.
                            result.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            result.section = ResultStatus.FAILURE;
                            result.title = jsonObject.getString("message");
                        } else {
                            result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception ee) {
                        result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        AppUtils.logException(ee);
                    }
                    listener.onComplete(result);

                }
            });
            client.send();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onComplete(null);
        }
    }

    /**
     * Fetches Coupon entries, keeping at most 20, and caches them with saveVerdienList.
     */
    public void fetchLatest(final CompletionListener listener) {
        try {
            String url = ApiEndpoints.verdienListUrl;

            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));

            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String response) {
                    ItemList<Coupon> result = new ItemList<>();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jaData = jsonObject.getJSONArray("data");

                            // For example, 35 entries yield 20 coupons and 5 entries yield 5.
                            int maxOffers = Math.min(jaData.length(), 20);

                            for (int i = 0; i < maxOffers; i++) {

                                Coupon coupon = Coupon.fromJson(jaData.getJSONObject(i));

                                result.add(coupon);
                            }

                            try {
                                database.saveVerdienList(result);

                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }
                            result.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            result.section = ResultStatus.FAILURE;
                            result.title = jsonObject.getString("message");
                        } else {
                            result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                        // Unlike the other fetches, the listener is called inside the try and
                        // again in the catch, not once after it.
                        listener.onComplete(result);
                    } catch (Exception ee) {
                        // Reached for a body that isn't JSON, a missing "status" or "data" key, or
                        // a coupon that fails to parse. Coupons added before the error stay in the
                        // list.
                        result.section = ResultStatus.SOME_THING_WENT_WRONG;
                        listener.onComplete(result);
                        AppUtils.logException(ee);
                    }
                }
            });
            client.send();

        } catch (Exception e) {
            e.printStackTrace();

            listener.onComplete(null);
        }
    }

    /**
     * Sends a share request for a deal and reports only the server's status string to the
     * listener. deal_id goes out as storeid, randomString as ip and percent as verdien. The user
     * id is read from AppConfig.
     */
    public void checkStatus(final CompletionListener listener, int deal_id, String randomString, String percent) {
        try {
            String url = ApiEndpoints.addDelenShareUrl;

            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(4);
            params.add(new BasicNameValuePair("userid", "" + AppConfig.userId));
            params.add(new BasicNameValuePair("storeid", "" + deal_id));
            params.add(new BasicNameValuePair("ip", randomString));
            params.add(new BasicNameValuePair("verdien", percent));
            params.add(new BasicNameValuePair("os", "android"));
            params.add(new BasicNameValuePair("subpartner", "115and"));

            app.callbacks.ApiClient client = new app.callbacks.ApiClient(context
                    , HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String response) {
                    // Starts empty and is overwritten either by the server's status or by
                    // "failure" in the catch.
                    String status = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The status text is passed on as the server wrote it, with no case
                        // normalisation, so callers comparing it should ignore case.
                        status = jsonObject.getString("status");
                    } catch (Exception ee) {
                        AppUtils.logException(ee);
                        // A reply that cannot be parsed, or one with no status key, is reported as
                        // lowercase "failure".
                        status = "failure";
                    }
                    // The result is always a non-null String here, unlike the list methods, which
                    // deliver an ItemList.
                    listener.onComplete(status);
                }
            });
            client.send();
        } catch (Exception e) {
            e.printStackTrace();

            // Setup errors give an empty string rather than null. That tells a local failure apart
            // from "failure", which comes from an unparseable reply.
            listener.onComplete("");
        }
    }


}

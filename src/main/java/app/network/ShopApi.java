/*
 * Wraps the shop backend's HTTP endpoints for stores, store favourites, competition answers and
 * questions, reviews, search and offer categories. Each method builds a URL from an ApiEndpoints
 * field plus ids, adds a "Key" header and, for user-bound calls, an "Authorization" header, then
 * creates an ApiClient with a ResponseCallback and calls send. Most callbacks read a JSON envelope
 * whose "status" picks a ResultStatus and whose "data" array is parsed into model objects; some
 * callbacks also write the parsed list into AppDatabase before handing it to
 * CompletionListener.onComplete. Results reach the caller only through that listener. The lists,
 * objects or zeros that some methods return are built before send, and no callback writes to them.
 */
package app.network;

import android.content.Context;

import app.db.AppDatabase;
import app.callbacks.ApiClient;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.HttpMethod2;
import app.callbacks.ResponseCallback;
import app.model.ErrorResult;
import app.model.Offer;
import app.model.Question;
import app.model.Review;
import app.model.StoreDetail2;
import app.model.StoreDetails;
import app.model.StoreSummary;
import app.offers.Category;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: every call builds fresh header and parameter lists and a new
 * ApiClient, so separate calls share only the two fields below and the static AppConfig values
 * they read.
 */
public class ShopApi
{
    /**
     * Handed to every ApiClient this class creates.
     */
    public Context context;
    /**
     * Used only inside response callbacks, to cache freshly parsed shop lists after a successful
     * response.
     */
    AppDatabase database;

    public ShopApi(Context context) {
        this.context = context;
        // The application context is passed, not the given one, so the database instance does not
        // hold on to the caller's context.
        database = AppDatabase.getInstance(context.getApplicationContext());
        // Runs on every construction, so it has finished before any method here reads an
        // ApiEndpoints URL field.
        ApiEndpoints.initUrls();
    }

    /*
      *** make a api client request **
    **/
    public void requestStoreAction(final CompletionListener listener, final int userId, final int storeId, final boolean action) {
        // Delivered only from the outer catch below, when building or sending the request throws;
        // a normal response gets its own ErrorResult inside the callback.
        final ErrorResult result = new ErrorResult();
        result.message = "";

        try {
            String url = "";
            // The flag picks the endpoint: true adds the store to the user's favourites, false
            // removes it; for example userId 7 and storeId 12 give addFavStoreUrl +
            // "7/storeid/12".
            if (action)
                url = ApiEndpoints.addFavStoreUrl + userId + "/storeid/" + storeId;
            else
                url = ApiEndpoints.removeFavStoreUrl + userId + "/storeid/" + storeId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            // Both ids travel in the URL path, so the parameter list is empty.
            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ErrorResult result = new ErrorResult();

                    try {
                        JSONObject json = new JSONObject(str);
                        // The message is read before the status, so a response without "message"
                        // throws here and is reported as SOME_THING_WENT_WRONG even when its
                        // status is Success.
                        result.message = json.getString("message");
                        // Status matching ignores case, so "success" and "SUCCESS" both count; any
                        // other value, for example "Pending", maps to SOME_THING_WENT_WRONG.
                        if (json.getString("status").equalsIgnoreCase("Success"))
                            result.status = ResultStatus.SUCCESS;

                        else if (json.getString("status").equalsIgnoreCase("Failure")) {
                            result.status = ResultStatus.FAILURE;
                        } else
                            result.status = ResultStatus.SOME_THING_WENT_WRONG;
                    } catch (JSONException e) {
                        result.status = ResultStatus.SOME_THING_WENT_WRONG;
                        AppUtils.logException(e);
                    }

                    // Called once per response, whether parsing succeeded or not.
                    listener.onComplete(result);
                }
            });
            client.send();
        } catch (Exception ex) {
            AppUtils.logException(ex);
            // The listener still gets a result on this path: the outer ErrorResult with an empty
            // message and whatever status a new ErrorResult starts with.
            listener.onComplete(result);
        }
    }

    /*
      *** get shops of a category **
    **/
    public ItemList<StoreDetail2> getShopList(final CompletionListener listener, int offset, int limit, final int categoryId) {
        new Offer();
        // Returned to the caller as is; the callback fills its own tempList, so this list keeps no
        // items and its section is set only when the request could not be built or sent.
        final ItemList<StoreDetail2> list = new ItemList<StoreDetail2>();

        try {
            String url = ApiEndpoints.storeCategoryUrl + categoryId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            // The paging values go in request headers, not in the URL or the parameter list.
            headers.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            headers.add(new BasicNameValuePair("limit", String.valueOf(limit)));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ItemList<StoreDetail2> tempList = new ItemList<StoreDetail2>();

                    try {
                        JSONObject json = new JSONObject(str);
                        // When the status is not Success, no branch sets the section, so the
                        // listener gets an empty list whose section is whatever a new ItemList
                        // starts with.
                        if (json.getString("status").equalsIgnoreCase("Success")) {
                            JSONArray array = json.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                tempList.add(StoreDetail2.fromSummary(array.getJSONObject(i)));
                            }

                            // The list is written to the database for this categoryId before the
                            // section is set; if saving throws, the catch below marks the whole
                            // result SOME_THING_WENT_WRONG.
                            database.saveShopsOfCategories(tempList, categoryId);
                            tempList.section = ResultStatus.SUCCESS;
                        }
                    } catch (Exception e) {
                        // Any exception, whether from JSON, fromSummary or the database, ends up
                        // here; it is not logged, and items parsed before the failure stay in
                        // tempList.
                        tempList.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onComplete(tempList);
                }
            });

            client.send();
        } catch (Exception ex) {
            list.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
        }

        return list;
    }

    /**
     * Sends a competition answer with its join details and optional typed extras. Headers are
     * built outside the try, and the parameters are built inside it, so a null paramType or
     * joinType is caught by the outer catch.
     */
    public void submitAnswer(final CompletionListener listener, final int competitionId, final String questionId, String answer, String isTC, final String joinType, final float joinFee, final String paramType, final int paramId, String uploadedFilePath) {
        String url = ApiEndpoints.addCompetitionAnswerUrl;
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
        try {

            ArrayList<BasicNameValuePair> params = new ArrayList<>();
            // The user id comes from AppConfig, not from a parameter, so it must be set before
            // this call.
            params.add(new BasicNameValuePair("userid", (AppConfig.userId) + ""));
            params.add(new BasicNameValuePair("compid", competitionId + ""));
            params.add(new BasicNameValuePair("questionid", questionId));
            params.add(new BasicNameValuePair("answer", answer));
            params.add(new BasicNameValuePair("join_type", joinType));
            // Both "os" and "subpartner" are fixed literals sent with every answer.
            params.add(new BasicNameValuePair("os", "andriod"));
            params.add(new BasicNameValuePair("subpartner", "115and"));
            // The value "NO_Type_Parameter", in any case, sends no "type" at all.
            // "StoreTransaction" adds type and typeid, plus uploadedFilePath when it is non-empty.
            // Any other value sends only "type". For example, paramType "StoreTransaction",
            // paramId 42 and an empty path add type=StoreTransaction and typeid=42.
            if (!paramType.equalsIgnoreCase("NO_Type_Parameter")) {
                //extra param
                if (paramType.equalsIgnoreCase("StoreTransaction")) {
                    params.add(new BasicNameValuePair("type", paramType));
                    params.add(new BasicNameValuePair("typeid", paramId + ""));
                    // The path is checked only on the StoreTransaction branch, so it has to be
                    // non-null only when paramType is StoreTransaction.
                    if (!uploadedFilePath.equalsIgnoreCase("")) {
                        params.add(new BasicNameValuePair("uploadedFilePath", uploadedFilePath + ""));
                    }
                } else {
                    params.add(new BasicNameValuePair("type", paramType));
                }
            }

            // The fee is sent only for a paid join; for example joinType "Paid" and joinFee 2.5f
            // add join_fee=2.5, while any other joinType ignores joinFee.
            if (joinType.equalsIgnoreCase("paid")) {
                params.add(new BasicNameValuePair("join_fee", joinFee + ""));
            }

            // The parameters go with a GET request, as in every method here.
            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, params);
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ErrorResult errorResult = new ErrorResult();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String status = jsonObject.getString("status");

                        // A status that is neither SUCCESS nor FAILURE sets nothing, so the
                        // listener gets a fresh ErrorResult with its default status and message.
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            errorResult.status = ResultStatus.SUCCESS;
                            errorResult.message = jsonObject.getString("message");
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            errorResult.status = ResultStatus.FAILURE;
                            errorResult.message = jsonObject.getString("message");
                        }
                    } catch (Exception e) {
                        // Unlike most callbacks here, a parsing error maps to FAILURE, not
                        // SOME_THING_WENT_WRONG.
                        errorResult.status = ResultStatus.FAILURE;
                        e.printStackTrace();
                    }

                    listener.onComplete(errorResult);
                }
            });

            client.send();
        } catch (Exception ex) {
            // On this path only the exception is logged, and the listener is not called.
            AppUtils.logException(ex);
        }
    }


    /*
        *** get questions of a competition **
        **/
    public void getShopsById(final CompletionListener listener, int compId) {
        // The request goes to the competition questions endpoint for compId and produces Question
        // objects, whatever the method name suggests.
        String url = ApiEndpoints.competitionQuestionsUrl + compId;
        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
        // This method has no surrounding try, so an exception while building or sending the
        // request reaches the caller.
        final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String str) {

                ItemList<Question> tempArray = new ItemList<Question>();
                try {

                    JSONObject obj = new JSONObject(str);
                    String status = obj.getString("status");

                    if (status.equalsIgnoreCase("Success")) {
                        Question q = null;
                        JSONArray array = obj.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {

                            // Each array element becomes one Question, in response order; if any
                            // element fails to parse, the catch discards the Success outcome for
                            // the whole list.
                            q = Question.fromJson(array.getJSONObject(i));
                            tempArray.add(q);
                        }
                        tempArray.section = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        tempArray.section = ResultStatus.FAILURE;
                    } else {
                        tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }


                } catch (Exception e) {
                    // The list keeps any questions parsed before the failure, but its section
                    // marks it SOME_THING_WENT_WRONG.
                    tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    AppUtils.logException(e);
                }

                listener.onComplete(tempArray);
            }
        });

        client.send();


    }

    /*
      *** get favourite shops of a user **
     **/
    public ItemList<StoreDetail2> getFavouriteShops(final CompletionListener listener, int offset, int limit, final int userId) {
        new Offer();
        // Returned to the caller and never filled; the callback builds and delivers tempList
        // instead.
        final ItemList<StoreDetail2> list = new ItemList<StoreDetail2>();

        // A user id of 0 returns the empty list at once, without a request and without calling the
        // listener.
        if (userId == 0) return list;
        try {
            String url = ApiEndpoints.showFavStoreUrl + userId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            // As with the category list, offset and limit are sent as headers.
            headers.add(new BasicNameValuePair("offset", offset + ""));
            headers.add(new BasicNameValuePair("limit", limit + ""));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ItemList<StoreDetail2> tempList = new ItemList<StoreDetail2>();

                    try {
                        JSONObject json = new JSONObject(str);
                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = json.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                StoreDetail2 item = StoreDetail2.fromSummary(array.getJSONObject(i));
                                // A null item is turned into a JSONException, so one unparsable
                                // store marks the whole page SOME_THING_WENT_WRONG and nothing is
                                // saved.
                                if (item != null)
                                    tempList.add(item);
                                else
                                    throw new JSONException("Favourite shop JSON failed: ShopsServices.java");
                            }

                            tempList.section = ResultStatus.SUCCESS;
                            // The section is set before saving, but a save failure still reaches
                            // the catch, which overwrites the section with SOME_THING_WENT_WRONG.
                            database.saveFavouriteList(tempList, userId);
                        } else if (status.equalsIgnoreCase("Failure")) {
                            tempList.section = ResultStatus.FAILURE;
                        } else
                            tempList.section = ResultStatus.SOME_THING_WENT_WRONG;

                    } catch (Exception e) {
                        tempList.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onComplete(tempList);
                }
            });

            client.send();
        } catch (Exception ex) {
            list.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
        }

        return list;
    }

    public int getFavStatus(final CompletionListener listener, int userId, int storeId) {
        try {
            // Both ids are in the path, for example userId 7 and storeId 12 give checkFavStoreUrl
            // + "7/storeid/12".
            String url = ApiEndpoints.checkFavStoreUrl + userId + "/storeid/" + storeId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {

                    // Stays 0 when the response has no readable "favStatus", so the listener
                    // cannot tell a missing field from a reported 0.
                    int status = 0;

                    try {
                        JSONObject json = new JSONObject(str);
                        // The field is read as a string and then parsed, so "1" becomes 1.
                        status = Integer.parseInt(json.getString("favStatus"));
                    } catch (JSONException e) {
                        AppUtils.logException(e);
                    }

                    // The listener gets a boxed int here, not an ItemList or ErrorResult.
                    listener.onComplete(status);
                }
            });

            client.send();

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

        // Always 0, whatever the server answers; the real status arrives only through the
        // listener.
        return 0;
    }

    /*
       *** get all shop gratis **
   **/
    public void getAllShops(CompletionListener listener) {
        // This request carries only the Key header, with no Authorization and no paging.
        String url = ApiEndpoints.gratisCategoriesUrl;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));

        final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());

        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String str) {

                ItemList<Category> tempArray = new ItemList<Category>();

                try {
                    JSONObject obj = new JSONObject(str);
                    String status = obj.getString("status");

                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray tempJsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < tempJsonArray.length(); i++) {
                            // Each element is parsed with Category.parse, in response order.
                            tempArray.add(Category.parse(tempJsonArray.getJSONObject(i)));
                        }
                        tempArray.section = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        tempArray.section = ResultStatus.FAILURE;
                    } else {
                        tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                } catch (Exception e) {
                    tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    AppUtils.logException(e);
                }

                listener.onComplete(tempArray);
            }
        });

        client.send();
    }


    /*
        *** get shops/stores based on a category */
    public void getShopsByTag(final CompletionListener listener, int tagId) {
        // The tag id is appended directly to gratisCategoryUrl.
        String url = ApiEndpoints.gratisCategoryUrl + tagId;

        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));

        final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());

        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String str) {

                ItemList<StoreDetails> tempArray = new ItemList<StoreDetails>();

                try {
                    JSONObject obj = new JSONObject(str);
                    String status = obj.getString("status");

                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray tempJsonArray = obj.getJSONArray("data");

                        for (int i = 0; i < tempJsonArray.length(); i++) {
                            // These elements become StoreDetails, not the StoreDetail2 used by the
                            // favourite and category lists.
                            StoreDetails c = StoreDetails.fromJson(tempJsonArray.getJSONObject(i));
                            tempArray.add(c);
                        }

                        tempArray.section = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        tempArray.section = ResultStatus.FAILURE;
                    } else {
                        tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                } catch (Exception e) {
                    tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    AppUtils.logException(e);
                }

                listener.onComplete(tempArray);
            }
        });
        client.send();
    }

    /*
      *** get individual shop item **
    **/
    public StoreDetail2 getShopDetail(final CompletionListener listener, int itemId) {
        try {
            String url = ApiEndpoints.storesUrl + itemId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            // Sends a Content-Type of application/xml on a GET request with no body, while the
            // response is parsed as JSON.
            headers.add(new BasicNameValuePair("Content-Type", "application/xml"));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            // The user id goes in a header, taken from AppConfig.
            headers.add(new BasicNameValuePair("userid", "" + AppConfig.userId));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {

                    new ArrayList<>();
                    // Stays null when "data" is empty or parsing fails, and the listener then gets
                    // null.
                    StoreDetail2 details = null;
                    try {
                        JSONArray array = new JSONObject(str).getJSONArray("data");

                        // Each pass overwrites details, so only the last element of "data" is
                        // delivered; for example three elements yield the third store.
                        for (int i = 0; i < array.length(); i++) {
                            details = StoreDetail2.fromJson(array.getJSONObject(i));
                        }


                    } catch (JSONException e) {
                        AppUtils.logException(e);
                    }

                    // There is no status check, so a missing "data" key gives null rather than an
                    // error status.
                    listener.onComplete(details);
                }
            });
            client.send();

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

        // Always null; the store detail arrives only through the listener.
        return null;
    }

    /*
    *** get deals for a store **
    **/
    public ArrayList<Offer> getCategories(final CompletionListener listener, int shopId) {

        // Returned empty; the callback delivers its own tempList.
        ArrayList<Offer> tempArray = new ArrayList<Offer>();
        try {
            String url = ApiEndpoints.storeDealsUrl + shopId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ArrayList<Offer> tempList = new ArrayList<Offer>();

                    try {
                        // No "status" is read here; the callback goes straight to "data", so a
                        // missing array is treated like a JSON error.
                        JSONArray array = new JSONObject(str).getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            // Each element is parsed as a deal with Offer.parseDeal.
                            tempList.add(Offer.parseDeal(array.getJSONObject(i)));
                        }

                    } catch (JSONException e) {
                        // Items added before a JSONException are kept, so a four-element array
                        // that fails on the third element delivers two offers.
                        AppUtils.logException(e);
                    }

                    // A plain ArrayList with no ResultStatus is delivered, so an empty list is the
                    // only sign of failure.
                    listener.onComplete(tempList);
                }
            });

            client.send();

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

        return tempArray;
    }


    public ArrayList<Offer> getCategoriesPaged(final CompletionListener listener, int shopId,int offset,int limit) {

        ArrayList<Offer> tempArray = new ArrayList<Offer>();
        try {
            // The voucher endpoint is used here, with offset and limit as headers, unlike
            // getCategories, which uses the deals endpoint and no paging.
            String url = ApiEndpoints.voucherStoreDetailsUrl + shopId;

            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
            headers.add(new BasicNameValuePair("offset", offset + ""));
            headers.add(new BasicNameValuePair("limit", limit + ""));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ArrayList<Offer> tempList = new ArrayList<Offer>();

                    try {
                        JSONArray array = new JSONObject(str).getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            // Elements are parsed as vouchers, not deals; a JSONException keeps
                            // the vouchers read so far, as in getCategories.
                            tempList.add(Offer.parseVoucher(array.getJSONObject(i)));
                        }

                    } catch (JSONException e) {
                        AppUtils.logException(e);
                    }

                    listener.onComplete(tempList);
                }
            });

            client.send();

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

        return tempArray;
    }

    /*
        *** get all reviews of a shop/store from a particular page number */
    public void getReviews(final CompletionListener listener, int shopId, int offset) {
        // The offset is a path segment, not a header: shopId 12 and offset 20 give userReviewUrl +
        // "12/20".
        String url = ApiEndpoints.userReviewUrl + shopId + "/" + offset;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
        final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());

        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String str) {
                ItemList<Review> tempArray = new ItemList<Review>();
                try {
                    JSONObject obj = new JSONObject(str);
                    String status = obj.getString("status");
                    // Two lists are kept: this one is delivered after a readable status, and
                    // tempArray only when an exception is thrown.
                    ItemList<Review> tempCategoryList = new ItemList<Review>();
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray tempJsonArray = obj.getJSONArray("data");

                        for (int i = 0; i < tempJsonArray.length(); i++) {
                            tempCategoryList.add(Review.fromJson(tempJsonArray.getJSONObject(i)));
                        }

                        tempCategoryList.section = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("Failure")) {
                        tempCategoryList.section = ResultStatus.FAILURE;

                    } else {
                        tempCategoryList.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    // The listener is called inside the try, once for each status branch.
                    listener.onComplete(tempCategoryList);
                } catch (Exception e) {
                    // The reviews parsed before the failure are in tempCategoryList and are
                    // dropped; the listener gets the empty tempArray.
                    tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    listener.onComplete(tempArray);
                }
            }
        });
        client.send();
    }

    /*
      *** get shops based on an identifier **
    **/
    public ItemList<StoreDetail2> getShopsByIdentifier(final CompletionListener listener, final String identifier) {
        new Offer();
        // Returned to the caller; it holds a status only if building or sending the request
        // throws.
        final ItemList<StoreDetail2> list = new ItemList<StoreDetail2>();
        try {

            String url = ApiEndpoints.shopsStoresUrl;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            // The value "top_shops", in any case, sends no identifiername header, so the server
            // receives the plain shops request; every other identifier is sent as a header.
            if (!identifier.equalsIgnoreCase("top_shops"))
                headers.add(new BasicNameValuePair("identifiername", identifier));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ItemList<StoreDetail2> tempList = new ItemList<StoreDetail2>();

                    try {
                        JSONObject json = new JSONObject(str);
                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = json.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                StoreDetail2 item = StoreDetail2.fromSummary(array.getJSONObject(i));
                                if (item != null)
                                    tempList.add(item);
                                else {
                                    // A null item becomes a JSONException, so one bad store fails
                                    // the whole list and skips the database write.
                                    throw new JSONException("Shop JSON failed: ShopsServices.java");
                                }
                            }

                            tempList.section = ResultStatus.SUCCESS;
                            // The identifier picks the cache table: "popular", "exclusive" and
                            // "new" each have their own save call, and any other value, including
                            // "top_shops", goes to saveShopList.
                            if (identifier.equalsIgnoreCase("popular"))
                                database.savePopulaireShops(tempList);
                            else if (identifier.equalsIgnoreCase("exclusive"))
                                database.saveExclusiveShops(tempList);
                            else if (identifier.equalsIgnoreCase("new"))
                                database.saveNewShopList(tempList);
                            else
                                database.saveShopList(tempList);
                        } else if (status.equalsIgnoreCase("Failure")) {
                            tempList.section = ResultStatus.FAILURE;
                        } else
                            tempList.section = ResultStatus.SOME_THING_WENT_WRONG;

                    } catch (Exception e) {
                        tempList.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onComplete(tempList);
                }
            });

            client.send();


        } catch (Exception ex) {
            // A null identifier fails here, at the check above, before any request is made.
            list.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
        }

        return list;
    }

    /*
     *** get top shops based on user id **
    **/
    public void getUserShops(final CompletionListener listener) {
        // The user id comes from AppConfig, not from a parameter, so this call depends on it being
        // set first.
        String url = ApiEndpoints.topStoresReviewUrl + AppConfig.userId;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));
        // The paging is fixed at offset 0 and limit 100, so at most the first 100 stores are asked
        // for.
        headers.add(new BasicNameValuePair("offset", "0"));
        headers.add(new BasicNameValuePair("limit", "100"));
        final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String str) {
                ItemList<StoreSummary> tempArray = new ItemList<>();
                try {
                    JSONObject json = new JSONObject(str);
                    String status = json.getString("status");

                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray dataArray = json.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            // Elements become StoreSummary objects.
                            tempArray.add(StoreSummary.fromJson(dataArray.getJSONObject(i)));
                        }

                        // The list is cached before the section is set; a save failure is caught
                        // below and marks it SOME_THING_WENT_WRONG.
                        database.saveTopShopsForReview(tempArray);
                        tempArray.section = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("Failure")) {
                        tempArray.section = ResultStatus.FAILURE;
                    } else
                        tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;

                } catch (Exception e) {
                    tempArray.section = ResultStatus.SOME_THING_WENT_WRONG;
                    // This catch prints the stack trace rather than calling AppUtils.logException.
                    e.printStackTrace();
                }

                listener.onComplete(tempArray);
            }
        });
        client.send();
    }

    /*
      *** search shops with a keyword **
    **/
    public void searchShops(final CompletionListener listener, String key, int offset, int limit) {
        try {
            URI uri=null;
            try {
                // Spaces are replaced before the URI is parsed, so "shoe store" becomes
                // "shoe%20store"; other characters are left as typed.
                uri= new URI(key.replace(" ","%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // The URI's string form is appended directly after the search endpoint.
            String url =ApiEndpoints.searchKeywordUrl+uri;

            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
            headers.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            // Paging again travels as headers.
            headers.add(new BasicNameValuePair("limit", limit + ""));

            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    // The raw response text is passed on unparsed, so the caller must read the
                    // JSON status itself.
                    listener.onComplete(str);
                }
            });
            client.send();

        } catch (Exception ex) {
            // On a build or send failure the listener gets the literal string "Failure" instead of
            // a response body, so callers have to check for it before parsing.
            listener.onComplete("Failure");
            AppUtils.logException(ex);
        }
    }

    /*
        *** submit review for a store/shop **
    **/
    public void submitReview(final CompletionListener listener, int userId, String storeId,
                             String reviewTitle, String overallRating, String productRating, String deliveryRating,
                             String customerRating, String rebateRating, String content) {

        // Headers are built outside any try, so an exception while building the request reaches
        // the caller.
        String url = ApiEndpoints.addStoreReviewUrl;

        ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppConfig.authToken));

        // The rating arguments map to different wire names: productRating to priceRating,
        // deliveryRating to shippingRating, customerRating to serviceRating and rebateRating to
        // cashbackRating; all are sent as the given strings, without checks.
        ArrayList<BasicNameValuePair> params = new ArrayList<>(10);
        params.add(new BasicNameValuePair("userid", "" + userId));
        params.add(new BasicNameValuePair("storeid", storeId));
        params.add(new BasicNameValuePair("name", reviewTitle));
        params.add(new BasicNameValuePair("rating", overallRating));
        params.add(new BasicNameValuePair("priceRating", productRating));
        params.add(new BasicNameValuePair("shippingRating", deliveryRating));
        params.add(new BasicNameValuePair("serviceRating", customerRating));
        params.add(new BasicNameValuePair("cashbackRating", rebateRating));
        params.add(new BasicNameValuePair("summary", content));

        // The review fields are sent as parameters on a GET request.
        final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, params);
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String str) {
                ErrorResult errorResult = new ErrorResult();

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String status = jsonObject.getString("status");

                    // The status match ignores case; "Success" and "success" both give SUCCESS.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        errorResult.status = ResultStatus.SUCCESS;
                        errorResult.message = jsonObject.getString("message");
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        errorResult.status = ResultStatus.FAILURE;
                        errorResult.message = jsonObject.getString("message");
                    } else {
                        // An unknown status gets an empty message, so the listener always sees a
                        // non-null message on this path.
                        errorResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                        errorResult.message = "";
                    }

                    // The listener is called from inside the try, once per parsed response.
                    listener.onComplete(errorResult);
                } catch (JSONException e) {
                    // A missing "status" or "message" lands here; only JSONException is caught in
                    // this callback.
                    errorResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    errorResult.message = "";
                    AppUtils.logException(e);
                    listener.onComplete(errorResult);
                }
            }
        });

        client.send();
    }

    /*
        *** get all offer categories **
    **/
    public ItemList<Offer> getAllCategories(final CompletionListener listener) {
        // Returned to the caller and never filled; its section is set only when building or
        // sending the request throws.
        final ItemList<Offer> categoriesList = new ItemList<Offer>();

        try {
            String url = ApiEndpoints.categoriesUrl;

            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));

            // The categories request sends only the Key header, with no Authorization and no
            // paging.
            final ApiClient client = new ApiClient(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            client.setCallback(new ResponseCallback() {
                @Override
                public void onResult(String str) {
                    ItemList<Offer> tempList = new ItemList<>();
                    try {
                        JSONObject json = new JSONObject(str);
                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = json.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                // Each element becomes an Offer through parseCategory, so
                                // categories share the Offer type with deals and vouchers.
                                tempList.add(Offer.parseCategory(array.getJSONObject(i)));
                            }
                            tempList.section = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            tempList.section = ResultStatus.FAILURE;
                        } else
                            tempList.section = ResultStatus.SOME_THING_WENT_WRONG;

                    } catch (Exception e) {
                        // Any exception, including one from parseCategory, gives
                        // SOME_THING_WENT_WRONG without logging; categories parsed before it stay
                        // in the list.
                        tempList.section = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onComplete(tempList);
                }
            });
            client.send();

        } catch (Exception ex) {
            categoriesList.section = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(ex);
        }

        return categoriesList;

    }


}

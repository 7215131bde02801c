package app.network;

import android.content.Context;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.callbacks.ApiClient;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.HttpMethod2;
import app.callbacks.ResponseCallback;
import app.db.AppDatabase;
import app.labels.AccountLabels;
import app.model.ErrorResult;
import app.model.KeyValuePair;
import app.model.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's calls to its backend. Every method takes the CompletionListener first, sends one
 * request through app.callbacks.ApiClient to a URL of ApiEndpoints and hands the parsed answer
 * to listener.onComplete(result).
 *
 * To add a method: pick the URL field, the body pairs (none = GET, pairs = POST) and a Parser, e.g.
 *   public void fetchFaqCategories(CompletionListener listener) {
 *       call(listener, ApiEndpoints.faqCategoriesUrl, null, list(ValueRecord::fromJson));
 *   }
 */
public class ApiService {

    Context context;

    public ApiService(Context context) {
        this.context = context;
        ApiEndpoints.initUrls();
    }

    // --- shared plumbing ---

    /** Turns the raw answer into the object the caller casts the result to. */
    public interface Parser {
        Object parse(String response) throws Exception;
    }

    /** Turns one element of the answer's "data" array into a list item. */
    public interface ItemParser<T> {
        T parse(JSONObject item) throws Exception;
    }

    /** The answer as it came (a String). */
    public static final Parser RAW = new Parser() {
        @Override
        public Object parse(String response) {
            return response;
        }
    };

    /** {status, message} as an ErrorResult. */
    public static final Parser ERROR_RESULT = new Parser() {
        @Override
        public Object parse(String response) throws Exception {
            JSONObject json = new JSONObject(response);
            ErrorResult result = new ErrorResult();
            result.status = statusOf(json);
            result.message = AppUtils.getSafeString(json, "message");
            return result;
        }
    };

    /** data[] as an ItemList; section = status, subtitle = message. */
    public static <T> Parser list(final ItemParser<T> itemParser) {
        return new Parser() {
            @Override
            public Object parse(String response) throws Exception {
                ItemList<T> list = new ItemList<>();
                JSONObject json = new JSONObject(response);
                list.section = statusOf(json);
                list.subtitle = AppUtils.getSafeString(json, "message");
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    T item = itemParser.parse(data.getJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                return list;
            }
        };
    }

    /** "Success"/"Failure" (any case) as a ResultStatus; anything else is SOME_THING_WENT_WRONG. */
    public static ResultStatus statusOf(JSONObject json) {
        String status = AppUtils.getSafeString(json, "status");
        if (status.equalsIgnoreCase("success")) {
            return ResultStatus.SUCCESS;
        }
        if (status.equalsIgnoreCase("failure")) {
            return ResultStatus.FAILURE;
        }
        return ResultStatus.SOME_THING_WENT_WRONG;
    }

    /** pairs("name", value, "name2", value2, ...) */
    public static ArrayList<BasicNameValuePair> pairs(String... namesAndValues) {
        ArrayList<BasicNameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            list.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return list;
    }

    /** Request with the Key and the member's Authorization header; body pairs make it a POST. */
    protected void call(CompletionListener listener, String url, ArrayList<BasicNameValuePair> body, Parser parser) {
        call(listener, url, null, null, body, parser);
    }

    /**
     * Request with headers Key, Authorization (the given value, else the signed-in member's) and
     * extraHeaders; body pairs (url-encoded) make it a POST. The listener always gets the parsed
     * result, or null when the answer cannot be parsed.
     */
    protected void call(final CompletionListener listener, String url, String authorization,
                        ArrayList<BasicNameValuePair> extraHeaders, ArrayList<BasicNameValuePair> body,
                        final Parser parser) {
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", ApiConfig.apiKey));
        String auth = authorization != null ? authorization : memberAuthorization();
        if (auth != null) {
            headers.add(new BasicNameValuePair("Authorization", auth));
        }
        if (extraHeaders != null) {
            headers.addAll(extraHeaders);
        }
        boolean post = body != null && !body.isEmpty();
        ApiClient client = new ApiClient(context, post ? HttpMethod2.POST : HttpMethod2.GET, url, headers,
                post ? body : new ArrayList<BasicNameValuePair>());
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String response) {
                Object result = null;
                try {
                    result = parser.parse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onComplete(result);
                }
            }
        });
        client.send();
    }

    /** AppConfig.authToken, or (right after sign-in, before it is set) the stored login's basic auth. */
    private String memberAuthorization() {
        if (AppConfig.authToken != null) {
            return AppConfig.authToken;
        }
        try {
            KeyValuePair login = AppDatabase.getInstance(context).getLogin();
            if (login != null && login.key != null && login.value != null) {
                return AppUtils.basicAuthHeader(login.key, login.value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // --- home screen ---

    /** The shops of an identifier list (e.g. "weekcashback"), sent as the identifiername header. Result: ItemList<app.review.StoreDetail>. */
    public void fetchIdentifierItems(CompletionListener listener, String identifier) {
        call(listener, ApiEndpoints.shopsStoresUrl, null, pairs("identifiername", identifier), null,
                list(app.review.StoreDetail::fromJson));
    }

    // --- legal pages ---

    /** A legal page (data[0] {title, content}) from one of the legal URLs of ApiEndpoints. Result: JSON String. */
    public void postToUrl(CompletionListener listener, String url) {
        call(listener, url, null, RAW);
    }

    // --- help: contact, missed check-in, tickets, FAQ ---

    /** The ticket kinds {page ("contact" | "credit-ticket"), natureId, name}. Result: JSON String. */
    public void fetchRawMessage(CompletionListener listener) {
        call(listener, ApiEndpoints.helpNaturesUrl, null, RAW);
    }

    /** Same list as fetchRawMessage (the missed check-in keeps page "credit-ticket"). Result: JSON String. */
    public void fetchTicketNatures(CompletionListener listener) {
        fetchRawMessage(listener);
    }

    /** Sends the contact form. Result: ErrorResult. */
    public void submitContactForm(CompletionListener listener, int appId, String name, String message, String natureId,
                                  String email, String appName) {
        call(listener, ApiEndpoints.helpContactUrl, pairs("appid", "" + appId, "name", name, "message", message,
                "natureid", natureId, "email", email, "appname", appName), ERROR_RESULT);
    }

    /** The shops the member visited through the app on the date ("yyyy-M-d"). Result: ItemList<Offer> (id = storeId, name). */
    public void fetchStoresByDate(CompletionListener listener, String date) {
        call(listener, ApiEndpoints.helpStoresUrl, null, pairs("date", date), null, list(item -> {
            app.model.Offer store = new app.model.Offer();
            store.id = AppUtils.getInt(item, "storeId");
            store.name = AppUtils.getSafeString(item, "name");
            return store;
        }));
    }

    /** Uploads the receipt photo of a missed check-in (JPEG). Result: JSON String {status, message, path}. */
    public void uploadTicketImage(final CompletionListener listener, android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpeg);
        ApiClient client = new ApiClient(context, HttpMethod2.POST, ApiEndpoints.helpTicketImageUrl,
                pairs("userid", "" + AppConfig.userId));
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String response) {
                listener.onComplete(response);
            }
        });
        client.uploadFile(jpeg.toByteArray(), "ticket_image");
    }

    /** Files a missed check-in as a ticket (token = the member's Authorization). Result: ErrorResult. */
    public void submitSupportTicket(CompletionListener listener, int natureId, int userId, String token, int storeId,
                                    String purchaseDate, String imagePath, String clickDate, String storeName,
                                    String orderNumber, String amount, String remarks) {
        call(listener, ApiEndpoints.helpTicketUrl, token, null, pairs("natureid", "" + natureId, "userid", "" + userId,
                "storeid", "" + storeId, "purchasedate", purchaseDate, "image", imagePath, "clickdate", clickDate,
                "storename", storeName, "ordernumber", orderNumber, "amount", amount, "remarks", remarks), ERROR_RESULT);
    }

    /** The member's help tickets. Result: ItemList<TextGroup> (label = status text). */
    public void fetchTicketList(CompletionListener listener) {
        call(listener, ApiEndpoints.helpTicketsUrl, null, list(app.model.TextGroup::fromJson));
    }

    /** The FAQ categories. Result: ItemList<ValueRecord> (value = name, code = categoryId). */
    public void fetchFaqCategories(CompletionListener listener) {
        call(listener, ApiEndpoints.faqCategoriesUrl, null, list(app.model.ValueRecord::fromCategory));
    }

    /** The most asked questions (offset, limit as headers). Result: ItemList<ValueRecord> (label = question, hint = answer). */
    public void fetchTopFaqs(CompletionListener listener, int offset, int limit) {
        call(listener, ApiEndpoints.faqTopUrl, null, pairs("offset", "" + offset, "limit", "" + limit), null,
                list(app.model.ValueRecord::fromQuestion));
    }

    /** The questions of one FAQ category. Result: ItemList<ValueRecord> (label = question, hint = answer). */
    public void fetchFaqQuestions(CompletionListener listener, int categoryId) {
        call(listener, ApiEndpoints.faqCategoryUrl + categoryId, null, list(app.model.ValueRecord::fromQuestion));
    }

    // --- news, notifications, WhatsApp, online panel ---

    /** The news posts. Result: ItemList<app.model.StoreDetail> (count = newsId, note = title, url = date "dd-MM-yyyy", name = HTML body). */
    public void fetchBlogs(CompletionListener listener) {
        call(listener, ApiEndpoints.newsUrl, null, list(item -> {
            app.model.StoreDetail post = new app.model.StoreDetail();
            post.count = AppUtils.getInt(item, "newsId");
            post.note = AppUtils.getSafeString(item, "title");
            post.url = AppUtils.getSafeString(item, "publishDate");
            post.name = AppUtils.getSafeString(item, "fullDesc");
            return post;
        }));
    }

    /** The comments of a post, oldest first. Result: ItemList<OrderSummary> (status = user name, orderId = date, date = comment text). */
    public void fetchComments(CompletionListener listener, int newsId) {
        call(listener, ApiEndpoints.newsCommentsUrl + newsId, null, list(item -> {
            app.model.OrderSummary comment = new app.model.OrderSummary();
            comment.status = AppUtils.getSafeString(item, "userName");
            comment.orderId = AppUtils.getSafeString(item, "dateCreated");
            comment.date = AppUtils.getSafeString(item, "comment");
            return comment;
        }));
    }

    /** Adds the member's comment to a post. Result: ErrorResult. */
    public void postNewsComment(CompletionListener listener, int newsId, String text) {
        call(listener, ApiEndpoints.newsCommentAddUrl, pairs("newsid", "" + newsId, "comment", text), ERROR_RESULT);
    }

    /** The member's notifications, newest first. Result: ItemList<app.offers.Notice>. */
    public void fetchOffers(CompletionListener listener) {
        call(listener, ApiEndpoints.notificationsUrl, null, list(app.offers.Notice::parse));
    }

    /** The WhatsApp page: JSON {status, message} when the member's number is registered, else the page's HTML. Result: String. */
    public void fetchWithToken(CompletionListener listener) {
        call(listener, ApiEndpoints.whatsappUrl, null, RAW);
    }

    /** Registers the member's WhatsApp number. Result: JSON String {status, message}. */
    public void submitPhoneNumber(CompletionListener listener, String phone) {
        call(listener, ApiEndpoints.whatsappSubscribeUrl, pairs("phone", phone), RAW);
    }

    /** The member's online panel subscription ({status, message, data {subscribed}}). Result: JSON String. */
    public void fetchOnlinePanel(CompletionListener listener) {
        call(listener, ApiEndpoints.onlinePanelUrl, null, RAW);
    }

    // --- start and sign-in ---

    private static final JSONObject labelCache = new JSONObject();

    /** Looks up the labels for the quoted, comma-separated keys; keeps them in AppConfig.labels. Result: AccountLabels. */
    public void searchAndCache(CompletionListener listener, String quotedKeys) {
        call(listener, ApiEndpoints.labelsUrl, pairs("keys", quotedKeys), new Parser() {
            @Override
            public Object parse(String response) throws Exception {
                JSONObject data = new JSONObject(response).optJSONObject("data");
                if (data != null) {
                    synchronized (labelCache) {
                        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            labelCache.put(key, data.get(key));
                        }
                        AppConfig.labels = AccountLabels.fromJson(labelCache.toString());
                    }
                }
                return AppConfig.labels;
            }
        });
    }

    /** Sign-in check with "Basic base64(user:md5(password))". Result: the JSON String {status, message, data[user]}. */
    public void postToEndpoint(CompletionListener listener, String loginName, String basicAuth) {
        call(listener, ApiEndpoints.loginUrl, basicAuth, null, pairs("username", loginName), RAW);
    }

    /** The signed-in member's data as a raw String (params go as extra headers). */
    public void fetchRawGet(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.currentUserUrl, null, params, null, RAW);
    }

    /** The signed-in member as a UserProfile (status SUCCESS), or null. */
    public void fetchCurrentUser(CompletionListener listener) {
        call(listener, ApiEndpoints.currentUserUrl, null, new Parser() {
            @Override
            public Object parse(String response) throws Exception {
                UserProfile user = parseUser(response);
                return user.status == ResultStatus.SUCCESS ? user : null;
            }
        });
    }

    /** Whether the new member has confirmed the e-mail address. Result: UserProfile with status and message (never null). */
    public void checkRegistrationConfirmation(CompletionListener listener) {
        call(listener, ApiEndpoints.registrationConfirmationUrl, null, new Parser() {
            @Override
            public Object parse(String response) {
                try {
                    return parseUser(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new UserProfile();
                }
            }
        });
    }

    /** Registration (email + password in the basic auth, profile fields in params). Result: JSON String. */
    public void postWithAuth(CompletionListener listener, String basicAuth, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.registerUrl, basicAuth, null, params, RAW);
    }

    /** Facebook sign-in (params: first_name, last_name, email, sourceid, source, ...). Result: JSON String. */
    public void postWithAuthParams(CompletionListener listener, String basicAuth, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.socialLoginUrl, basicAuth, null, params, RAW);
    }

    /** Google sign-in (same params as Facebook). Result: JSON String. */
    public void postWithAuthOptions(CompletionListener listener, String basicAuth, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.socialLoginUrl, basicAuth, null, params, RAW);
    }

    /** Password reset for the e-mail in params. Result: JSON String {status, message}. */
    public void fetchRawList(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.passwordResetUrl, params, RAW);
    }

    /** The coin wheel page (HTML String). */
    public void fetchIosStatus(CompletionListener listener) {
        call(listener, ApiEndpoints.coinWheelUrl, null, RAW);
    }

    /** {status, message, data[user]} as a UserProfile; status FAILURE/SOME_THING_WENT_WRONG carry only the message. */
    private static UserProfile parseUser(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        JSONArray data = json.optJSONArray("data");
        UserProfile user = new UserProfile();
        ResultStatus status = statusOf(json);
        if (status == ResultStatus.SUCCESS && data != null && data.length() > 0) {
            user = UserProfile.fromJson(data.getJSONObject(0));
        } else if (status == ResultStatus.SUCCESS) {
            status = ResultStatus.SOME_THING_WENT_WRONG;
        }
        user.status = status;
        user.message = AppUtils.getSafeString(json, "message");
        user.remark = user.message;
        return user;
    }

    // --- games: lottery, predictions, bingo and auction pages ---

    /** The open lottery draw with the member's lots. status SUCCESS; DATABASE_EMPTY (label = message) when none is open. */
    public void fetchDrawResult(CompletionListener listener) {
        call(listener, ApiEndpoints.lotteryCurrentUrl, null, new Parser() {
            @Override
            public Object parse(String response) {
                app.model.Lottery lottery = new app.model.Lottery();
                try {
                    JSONObject json = new JSONObject(response);
                    ResultStatus status = statusOf(json);
                    if (status == ResultStatus.SUCCESS) {
                        lottery = app.model.Lottery.fromJson(json.getJSONObject("data"));
                    } else if (status == ResultStatus.FAILURE) {
                        status = ResultStatus.DATABASE_EMPTY;
                    }
                    lottery.status = status;
                    lottery.label = AppUtils.getSafeString(json, "message");
                } catch (Exception e) {
                    e.printStackTrace();
                    lottery.status = ResultStatus.SOME_THING_WENT_WRONG;
                }
                return lottery;
            }
        });
    }

    /** The finished lottery draws with their winners (productRewards). Result: ItemList<Lottery>. */
    public void fetchWinners(CompletionListener listener) {
        call(listener, ApiEndpoints.lotteryWinnersUrl, null, list(new ItemParser<app.model.Lottery>() {
            @Override
            public app.model.Lottery parse(JSONObject item) throws Exception {
                app.model.Lottery lottery = app.model.Lottery.fromJson(item);
                JSONArray winners = item.optJSONArray("winners");
                for (int i = 0; winners != null && i < winners.length(); i++) {
                    lottery.productRewards.add(app.model.ProductReward.fromJson(winners.getJSONObject(i)));
                }
                return lottery;
            }
        }));
    }

    /** Buys lots in the open draw. Result: ErrorResult. */
    public void enterLottery(CompletionListener listener, int lotteryId, int lots) {
        call(listener, ApiEndpoints.lotteryEnterUrl, pairs("lotteryid", "" + lotteryId, "lots", "" + lots), ERROR_RESULT);
    }

    /** The open sport bets, each with its options. Result: ItemList<Competition>. */
    public void fetchSportBets(CompletionListener listener) {
        call(listener, ApiEndpoints.sportBetsUrl, null, list(new ItemParser<app.model.Competition>() {
            @Override
            public app.model.Competition parse(JSONObject item) throws Exception {
                return app.model.Competition.fromJsonWithOptions(item, item.getJSONObject("contents"));
            }
        }));
    }

    /** The finished sport bets with their winner. Result: ItemList<Competition>. */
    public void fetchSportBetWinners(CompletionListener listener) {
        call(listener, ApiEndpoints.sportBetWinnersUrl, null, list(new ItemParser<app.model.Competition>() {
            @Override
            public app.model.Competition parse(JSONObject item) {
                return app.model.Competition.fromJson(item);
            }
        }));
    }

    /** Places the member's prediction (option) on a sport bet. Result: ErrorResult. */
    public void placeSportBet(CompletionListener listener, int optionKey, int sportbetId) {
        call(listener, ApiEndpoints.sportBetPlaceUrl, pairs("optionid", "" + optionKey, "sportbetid", "" + sportbetId), ERROR_RESULT);
    }

    /** The bingo page (HTML String). */
    public void fetchIosVersion(CompletionListener listener) {
        call(listener, ApiEndpoints.bingoPageUrl, null, RAW);
    }

    /** The auction page (HTML String). */
    public void fetchIosSettings(CompletionListener listener) {
        call(listener, ApiEndpoints.auctionPageUrl, null, RAW);
    }

    // --- rewards1: general info pages, themes, competitions, testimonials, referral ---

    /** Texts of an info page ("delen", "cashboost", "testimonial", "jackpot", ...). Result: JSON String {status, message, data{labels}}. */
    public void fetchGeneralInfo(CompletionListener listener, String page) {
        call(listener, ApiEndpoints.generalInfoUrl + page, null, RAW);
    }

    /** A theme with its stores, deals and banners. Result: JSON String {status, message, description, themeTitle, fullImage, stores[], deals[], banners[]}. */
    public void fetchRawById(CompletionListener listener, String themeId) {
        call(listener, ApiEndpoints.themeUrl + themeId, null, RAW);
    }

    /** The competitions (data{active[], closed[]}), each part after a "header" row; cached in the database. Result: ItemList<Competition2>. */
    public void fetchHomeSections(CompletionListener listener) {
        call(listener, ApiEndpoints.competitionsUrl, null, new Parser() {
            @Override
            public Object parse(String response) throws Exception {
                ItemList<app.model.Competition2> list = new ItemList<>();
                JSONObject json = new JSONObject(response);
                list.section = statusOf(json);
                list.title = AppUtils.getSafeString(json, "message");
                JSONObject data = json.optJSONObject("data");
                if (list.section == ResultStatus.SUCCESS && data != null) {
                    String[] parts = {"active", "closed"};
                    for (String part : parts) {
                        app.model.Competition2 header = new app.model.Competition2();
                        header.category = "header";
                        header.title = part;
                        list.add(header);
                        JSONArray items = data.optJSONArray(part);
                        for (int i = 0; items != null && i < items.length(); i++) {
                            list.add(parseCompetition(items.getJSONObject(i)));
                        }
                    }
                    AppDatabase.getInstance(context).saveCompetitions(list);
                }
                return list;
            }
        });
    }

    private static app.model.Competition2 parseCompetition(JSONObject item) throws Exception {
        app.model.Competition2 c = new app.model.Competition2();
        c.category = "competition";
        c.compId = AppUtils.getInt(item, "compId");
        c.type = AppUtils.getSafeString(item, "type");
        c.title = AppUtils.getSafeString(item, "title");
        c.shortDesc = AppUtils.getSafeString(item, "shortDesc");
        c.fullDesc = AppUtils.getSafeString(item, "fullDesc");
        c.thumbPath = AppUtils.getSafeString(item, "thumbPath");
        c.staticImagePath = AppUtils.getSafeString(item, "staticImagePath");
        c.startDate = AppUtils.getSafeString(item, "startDate");
        c.expireDate = AppUtils.getSafeString(item, "expireDate");
        c.transactionDate = AppUtils.getSafeString(item, "transactionDate");
        c.joinType = AppUtils.getSafeString(item, "joinType");
        c.joinFee = AppUtils.getFloat(item, "joinFee");
        c.cashBack = AppUtils.getFloat(item, "cashBack");
        c.rewardType = AppUtils.getSafeString(item, "rewardType");
        c.productTitle = AppUtils.getSafeString(item, "productTitle");
        c.cashbackOther = AppUtils.getSafeString(item, "cashbackOther");
        c.tacs = AppUtils.getSafeString(item, "tacs");
        c.userCount = AppUtils.getInt(item, "userCount");
        c.isAnswered = AppUtils.getSafeString(item, "isAnswered");
        c.storeProofRequired = AppUtils.getInt(item, "storeProofRequired");
        c.typeId = AppUtils.getInt(item, "typeId");
        c.typeIdCopy = c.typeId;
        c.storeId = AppUtils.getInt(item, "storeId");
        c.velbeliaDetail = AppUtils.getSafeString(item, "velbeliaDetail");
        c.winnerNames = AppUtils.getSafeString(item, "winnerNames");
        c.winnerAvatars = AppUtils.getSafeString(item, "winnerAvatars");
        JSONArray rewards = item.optJSONArray("rewards");
        for (int i = 0; rewards != null && i < rewards.length(); i++) {
            app.model.Prize prize = new app.model.Prize();
            prize.reward = AppUtils.getSafeString(rewards.getJSONObject(i), "reward");
            prize.rewardType = AppUtils.getSafeString(rewards.getJSONObject(i), "rewardType");
            c.rewards.add(prize);
        }
        JSONArray winners = item.optJSONArray("winners");
        for (int i = 0; winners != null && i < winners.length(); i++) {
            app.model.TextPair winner = new app.model.TextPair();
            winner.setFirst(AppUtils.getSafeString(winners.getJSONObject(i), "name"));
            winner.setSecond(AppUtils.getSafeString(winners.getJSONObject(i), "avatar"));
            c.winners.add(winner);
        }
        return c;
    }

    /** Whether the member's purchase at the competition's store (typeId) since the date (yyyy-MM-dd) is known. Result: JSON String {status, message, data}. */
    public void submitDateSelection(CompletionListener listener, String date, String typeId) {
        call(listener, ApiEndpoints.competitionStoreStatusUrl, pairs("userid", "" + AppConfig.userId, "date", date, "typeid", typeId), RAW);
    }

    /** Uploads the member's PDF proof of purchase for a competition. Result: JSON String {status, message, path}. */
    public void uploadCompetitionProof(final CompletionListener listener, String pdfName, byte[] pdf, int compId) {
        ApiClient client = new ApiClient(context, HttpMethod2.POST, ApiEndpoints.competitionProofUrl,
                pairs("userid", "" + AppConfig.userId, "compid", "" + compId, "name", pdfName == null ? "" : pdfName));
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String response) {
                listener.onComplete(response);
            }
        });
        client.uploadProof(pdf, ApiEndpoints.competitionProofUrl, 0);
    }

    /** The testimonials (data[]), cached in the database. Result: ItemList<Testimonial> (title = message). */
    public void fetchAndCacheOrders(CompletionListener listener) {
        call(listener, ApiEndpoints.testimonialsUrl, null, new Parser() {
            @Override
            public Object parse(String response) throws Exception {
                ItemList<app.model.Testimonial> list = new ItemList<>();
                JSONObject json = new JSONObject(response);
                list.section = statusOf(json);
                list.title = AppUtils.getSafeString(json, "message");
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    app.model.Testimonial t = new app.model.Testimonial();
                    t.testId = AppUtils.getInt(item, "testId");
                    t.name = AppUtils.getSafeString(item, "name");
                    t.title = AppUtils.getSafeString(item, "title");
                    t.details = AppUtils.getSafeString(item, "details");
                    t.testimonialImage = AppUtils.getSafeString(item, "testimonialImage");
                    t.savedAmount = AppUtils.getInt(item, "bespaard");
                    t.isReward = AppUtils.getSafeString(item, "isReward");
                    t.dateCreated = AppUtils.getSafeString(item, "dateCreated");
                    t.dateUpdated = AppUtils.getSafeString(item, "dateUpdated");
                    t.storeIds = AppUtils.getSafeString(item, "storeIds");
                    t.storeNames = AppUtils.getSafeString(item, "storeNames");
                    t.rating = AppUtils.getInt(item, "rating");
                    list.add(t);
                }
                if (list.section == ResultStatus.SUCCESS) {
                    AppDatabase.getInstance(context).saveTestimonials(list);
                }
                return list;
            }
        });
    }

    /** Uploads the testimonial photo (JPEG). Result: JSON String {status, message, path}. */
    public void uploadTestimonialImage(final CompletionListener listener, android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpeg);
        ApiClient client = new ApiClient(context, HttpMethod2.POST, ApiEndpoints.testimonialImageUrl,
                pairs("userid", "" + AppConfig.userId));
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String response) {
                listener.onComplete(response);
            }
        });
        client.uploadFile(jpeg.toByteArray(), "testimonial_image");
    }

    /** Posts the member's testimonial (userid, name, email, ip, title, bespaard, details, testimonial_image, storeids, rating). Result: ErrorResult. */
    public void postAndReadMessage(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.testimonialAddUrl, params, ERROR_RESULT);
    }

    /** The stores to pick favourites from, with the member's favourites flagged. Result: JSON String {status, message, data[{name, favStore, storeId}]}. */
    public void postRawRequest(CompletionListener listener) {
        call(listener, ApiEndpoints.testimonialStoresUrl, null, RAW);
    }

    // --- account: balance, cash-out, my details ---

    /** The member's balance lines; the last two are the cashback balance (saldo) and the total (total). Result: ItemList<AccountSummary>. */
    public void fetchMixedList(CompletionListener listener) {
        call(listener, ApiEndpoints.balanceUrl, null, list(app.offers.summary.AccountSummary::parse));
    }

    /** The entries of one balance line. Result: ItemList<Transaction> (empty when there are none). */
    public void fetchIdentifierValues(CompletionListener listener, String isValue, String identifierName) {
        call(listener, ApiEndpoints.balanceEntriesUrl, pairs("is_value", isValue, "identifier_name", identifierName),
                list(app.model.Transaction::fromJson));
    }

    /** Uploads the member's new profile picture (JPEG). Result: JSON String {status, message, path, resource_path}. */
    public void uploadProfileImage(final CompletionListener listener, android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpeg);
        ApiClient client = new ApiClient(context, HttpMethod2.POST, ApiEndpoints.profileImageUrl,
                pairs("userid", "" + AppConfig.userId));
        client.setCallback(new ResponseCallback() {
            @Override
            public void onResult(String response) {
                listener.onComplete(response);
            }
        });
        client.uploadFile(jpeg.toByteArray(), "profile_image");
    }

    /** A page of settings by name = value ("identifiername" = "cashout": cash-out options; "page" = "userMailList": the mailing lists). Result: JSON String. */
    public void fetchWithParam(CompletionListener listener, String name, String value) {
        call(listener, ApiEndpoints.accountPageUrl, pairs(name, value), RAW);
    }

    /** The gift cards to order (Product, itemType = card kind). Result: ItemList<Product>. */
    public void fetchDeals(CompletionListener listener) {
        call(listener, ApiEndpoints.giftCardsUrl, null, list(ApiService::parseProduct));
    }

    /** The gifts to order (Product with weight for the shipping). Result: ItemList<Product>. */
    public void fetchGiftCards(CompletionListener listener) {
        call(listener, ApiEndpoints.giftItemsUrl, null, list(ApiService::parseProduct));
    }

    /** The shipping costs by total weight of the gifts. Result: ItemList<WeightBracket>. */
    public void fetchItemList(CompletionListener listener) {
        call(listener, ApiEndpoints.shippingTiersUrl, null, list(new ItemParser<app.model.WeightBracket>() {
            @Override
            public app.model.WeightBracket parse(JSONObject item) {
                app.model.WeightBracket bracket = new app.model.WeightBracket();
                bracket.fromWeight = AppUtils.getFloat(item, "fromWeight");
                bracket.toWeight = AppUtils.getFloat(item, "toWeight");
                bracket.amount = AppUtils.getFloat(item, "amount");
                return bracket;
            }
        }));
    }

    /** Orders the cart (gift cards of one kind, or gifts = "cadeaus") from the member's balance. Result: JSON String {status, message}. */
    public void submitOrder(CompletionListener listener, double total, float itemCount, float bonusCount, int appId,
                            ArrayList<app.model.Product> items, Context caller, double shipping, String itemType) {
        JSONArray cart = new JSONArray();
        for (app.model.Product product : items) {
            JSONObject line = new JSONObject();
            try {
                line.put("name", product.name);
                line.put("quantity", product.quantity);
                line.put("price", product.price);
                line.put("weight", product.weight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cart.put(line);
        }
        call(listener, ApiEndpoints.orderUrl, pairs("userid", "" + AppConfig.userId, "total", "" + total,
                "itemcount", "" + itemCount, "bonuscount", "" + bonusCount, "appid", "" + appId,
                "shipping", "" + shipping, "type", itemType, "items", cart.toString()), RAW);
    }

    /** Asks for a payout from the balance: textA name, textB account (IBAN, card or PayPal e-mail), textC city, textD amount, textE kind. Result: JSON String {status, message}. */
    public void requestPayout(CompletionListener listener, app.model.TextBundle request) {
        call(listener, ApiEndpoints.payoutRequestUrl, pairs("userid", "" + AppConfig.userId,
                "account_name", request.textA, "account_number", request.textB, "city", request.textC,
                "amount", request.textD, "method", request.textE == null ? "" : request.textE), RAW);
    }

    /** Profile, e-mail, password and bank changes (the params carry info_type; action is the same value). Result: JSON String {status, message}. */
    public void postUserAction(CompletionListener listener, String action, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.accountUpdateUrl, params, RAW);
    }

    /** E-mail change (info_type newemail) or password change (info_type update_email). Result: JSON String {status, message}. */
    public void postUserData(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.accountUpdateUrl, params, RAW);
    }

    /** Bank details (info_type updatebank). Result: JSON String {status, message}. */
    public void postWithList(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.accountUpdateUrl, params, RAW);
    }

    /** Tells the backend a part of the member's details is complete (AppConfig.USER_DETAILS_ID: the profile). Result: ErrorResult. */
    public void submitById(CompletionListener listener, int id) {
        call(listener, ApiEndpoints.accountSubmitUrl + id, pairs("userid", "" + AppConfig.userId), ERROR_RESULT);
    }

    /** The reasons to pick from when closing the account, and the reward for staying. Result: Survey (progress = status, buttonText = message on failure). */
    public void fetchAccountInfo(CompletionListener listener) {
        call(listener, ApiEndpoints.accountCloseReasonsUrl, null, new Parser() {
            @Override
            public Object parse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                ResultStatus status = statusOf(json);
                JSONObject data = json.optJSONObject("data");
                app.offers.Survey survey = status == ResultStatus.SUCCESS && data != null
                        ? app.offers.Survey.parse(data) : new app.offers.Survey();
                survey.progress = status;
                if (status != ResultStatus.SUCCESS) {
                    survey.setButtonText(AppUtils.getSafeString(json, "message"));
                }
                return survey;
            }
        });
    }

    /** Closes the account with the chosen reason (ANSWER) or takes the reward to stay (REACTIVATE). Result: ErrorResult. */
    public void sendReactivateOrAnswer(CompletionListener listener, app.model.action.MemberAction action, int questionId, String answer) {
        call(listener, ApiEndpoints.accountCloseUrl, pairs("action", action.name().toLowerCase(),
                "questionid", "" + questionId, "answer", answer == null ? "" : answer), ERROR_RESULT);
    }

    /** Sets the member's date of birth (dd-MM-yyyy) once. Result: ErrorResult. */
    public void updateBirthDate(CompletionListener listener, String dob) {
        call(listener, ApiEndpoints.birthDateUrl, pairs("dob", dob), ERROR_RESULT);
    }

    /** The extra information questions with their options and the member's answers. Result: ItemList<SelectionGroup>. */
    public void fetchQuestions(CompletionListener listener) {
        call(listener, ApiEndpoints.extraInfoUrl, null, list(new ItemParser<app.model.SelectionGroup>() {
            @Override
            public app.model.SelectionGroup parse(JSONObject item) {
                app.model.SelectionGroup group = new app.model.SelectionGroup();
                group.title = AppUtils.getSafeString(item, "question");
                group.items = AppUtils.buildOptionList(context, AppUtils.getSafeString(item, "options"));
                group.subtitle = AppUtils.getSafeString(item, "answer");
                group.setCount(Math.max(0, group.items.indexOf(group.subtitle)));
                return group;
            }
        }));
    }

    /** The answers of the extra information form as JSON {"1": answer, "2": answer, ...}. Result: ErrorResult. */
    public void submitAnswer(CompletionListener listener, String answersJson) {
        call(listener, ApiEndpoints.extraInfoAnswersUrl, pairs("answers", answersJson), ERROR_RESULT);
    }

    /** Pauses the member's mails between two dates (M-d-yyyy). Result: ErrorResult. */
    public void updateNotificationSettings(CompletionListener listener, String toDate, String fromDate, String ownerId) {
        call(listener, ApiEndpoints.mailPauseUrl, pairs("to", toDate, "from", fromDate, "email", ownerId), ERROR_RESULT);
    }

    /** The member's mailing lists as "id-id-id". Result: ErrorResult. */
    public void updateMailList(CompletionListener listener, String ids) {
        call(listener, ApiEndpoints.mailListUrl, pairs("list", ids), ERROR_RESULT);
    }

    /** The member's MasterCard number. Result: ErrorResult. */
    public void updateMastercard(CompletionListener listener, String cardNumber) {
        call(listener, ApiEndpoints.mastercardUrl, pairs("number", cardNumber), ERROR_RESULT);
    }

    /** A form posted to a path of the backend (e.g. AppConfig.MASTERCARD_ORDER_URL). Result: JSON String {status, message}. */
    public void postWithAuthList(CompletionListener listener, String path, ArrayList<BasicNameValuePair> params) {
        call(listener, ApiEndpoints.baseUrl + path, params, RAW);
    }

    /** The MasterCard terms (data[] of InfoPage). Result: JSON String. */
    public void fetchRawText(CompletionListener listener) {
        call(listener, ApiEndpoints.mastercardTermsUrl, null, RAW);
    }

    private static app.model.Product parseProduct(JSONObject item) {
        app.model.Product product = new app.model.Product();
        product.name = AppUtils.getSafeString(item, "name");
        product.imageUrl = AppUtils.getSafeString(item, "imageUrl");
        product.storeId = AppUtils.getInt(item, "storeId");
        product.detail = AppUtils.getSafeString(item, "detail");
        product.status = AppUtils.getSafeString(item, "status");
        product.deliveryDays = AppUtils.getInt(item, "deliveryDays");
        product.price = AppUtils.getDouble(item, "price");
        product.purchasePrice = AppUtils.getFloat(item, "purchasePrice");
        product.packageValue = item.has("packageValue") ? AppUtils.getFloat(item, "packageValue") : -1;
        product.shippingCost = item.has("shippingCost") ? AppUtils.getFloat(item, "shippingCost") : -1;
        product.shippingPrice = AppUtils.getFloat(item, "shippingPrice");
        product.stock = AppUtils.getInt(item, "stock");
        product.weight = AppUtils.getInt(item, "weight");
        product.itemType = AppUtils.getSafeString(item, "itemType");
        product.quantity = 1;
        return product;
    }
}

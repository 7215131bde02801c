// Stand-in for the backend's shop endpoints: shops and their categories, details, deals and vouchers, favourites per member, reviews, search, gratis shops, top campaigns, review form labels.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Backend.Reply;
import backend.Backend.Request;

/**
 * State (seeded from stubs/backend/shops.json): "shops" (array; each with its categoryIds, gratisCategoryIds
 * and cashback "deals"), "shopCategories", "gratisCategories", "favourites" (object userid -> array of
 * storeIds), "reviews" (array), "campaigns" (array), "reviewLabels" (object). A shop's vouchers are the
 * entries of "vouchers" (home.json, deals.json) with its storeId.
 */
public class ShopsEndpoints {

    /** Shortest review text the server takes (the form asks the same). */
    static final int MIN_REVIEW_LENGTH = 200;
    private static final String[] INTERNAL = {"categoryIds", "gratisCategoryIds", "deals"};

    public static void register(final Backend b) {
        b.seed("shops.json");

        // ShopApi.getAllCategories: the shop category tree (parentId 0 = main category)
        b.route("categories", r -> Reply.success("", copy(b.array("shopCategories"))));

        // ShopApi.getShopList: the shops of a category, headers offset/limit
        b.route("stores/category/", r -> {
            int categoryId = intOf(r.rest(), -1);
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("shops")) {
                    if (contains(e.getAsJsonObject(), "categoryIds", categoryId)) {
                        found.add(summary(e.getAsJsonObject()));
                    }
                }
            }
            return Reply.success("", page(found, r));
        });

        // ShopApi.getShopDetail: one shop with its review count, average rating and whether this member (header userid) reviewed it
        b.route("stores/detail/", r -> {
            JsonObject shop = b.find("shops", "storeId", r.rest());
            if (shop == null) {
                return Reply.failure("Store not found");
            }
            JsonObject detail = summary(shop);
            int storeId = shop.get("storeId").getAsInt();
            int userId = intOf(r.value("userid"), 0);
            int count = 0;
            int total = 0;
            boolean reviewed = false;
            synchronized (b.data) {
                for (JsonElement e : b.array("reviews")) {
                    JsonObject review = e.getAsJsonObject();
                    if (review.get("storeId").getAsInt() == storeId) {
                        count++;
                        total += review.get("rating").getAsInt();
                        reviewed |= userId != 0 && review.get("userid").getAsInt() == userId;
                    }
                }
            }
            detail.addProperty("reviewCount", count);
            detail.addProperty("isReview", reviewed ? 1 : 0);
            if (count > 0) {
                // ratings are given as stars x 2
                detail.addProperty("rating", total / (2f * count));
            }
            JsonArray data = new JsonArray();
            data.add(detail);
            return Reply.success("", data);
        });

        // ShopApi.getCategories: the cashback table of a shop
        b.route("stores/deals/", r -> {
            JsonObject shop = b.find("shops", "storeId", r.rest());
            if (shop == null) {
                return Reply.failure("Store not found");
            }
            return Reply.success("", copy(shop.getAsJsonArray("deals")));
        });

        // ShopApi.getCategoriesPaged: the vouchers of a shop, headers offset/limit
        b.route("stores/vouchers/", r -> {
            int storeId = intOf(r.rest(), -1);
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("vouchers")) {
                    if (e.getAsJsonObject().get("storeId").getAsInt() == storeId) {
                        found.add(e.deepCopy());
                    }
                }
            }
            return Reply.success("", page(found, r));
        });

        // ShopApi.searchShops: shops, vouchers and categories whose name (or title) contains the words
        b.route("stores/search/", r -> {
            String query = r.rest().trim().toLowerCase(Locale.ROOT);
            JsonObject result = new JsonObject();
            JsonArray stores = new JsonArray();
            JsonArray deals = new JsonArray();
            JsonArray categories = new JsonArray();
            if (!query.isEmpty()) {
                synchronized (b.data) {
                    for (JsonElement e : b.array("shops")) {
                        if (matches(e.getAsJsonObject(), query, "name", "shortDesc")) {
                            stores.add(summary(e.getAsJsonObject()));
                        }
                    }
                    for (JsonElement e : b.array("vouchers")) {
                        if (matches(e.getAsJsonObject(), query, "title", "name")) {
                            deals.add(e.deepCopy());
                        }
                    }
                    for (JsonElement e : b.array("shopCategories")) {
                        JsonObject c = e.getAsJsonObject();
                        if (c.get("parentId").getAsInt() != 0 && matches(c, query, "name")) {
                            JsonObject category = new JsonObject();
                            category.add("categoryId", c.get("categoryId"));
                            category.add("name", c.get("name"));
                            categories.add(category);
                        }
                    }
                }
            }
            result.add("stores", page(stores, r));
            result.add("deals", page(deals, r));
            result.add("categories", categories);
            JsonArray data = new JsonArray();
            data.add(result);
            return Reply.success("", data);
        });

        // favourites of a member: .../userid/U(/storeid/S); only the member himself (Authorization)
        b.route("favourites/list/userid/", r -> {
            String denied = deny(r, r.rest());
            if (denied != null) {
                return Reply.failure(denied);
            }
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement id : favourites(b, r.rest())) {
                    JsonObject shop = b.find("shops", "storeId", id.getAsString());
                    if (shop != null) {
                        found.add(summary(shop));
                    }
                }
            }
            return Reply.success("", page(found, r));
        });
        b.route("favourites/check/userid/", r -> {
            String[] ids = r.rest().split("/storeid/");
            JsonObject o = new JsonObject();
            String denied = ids.length == 2 ? deny(r, ids[0]) : "Store missing";
            o.addProperty("status", denied == null ? "Success" : "Failure");
            o.addProperty("message", denied == null ? "" : denied);
            o.addProperty("favStatus", denied == null && indexOf(favourites(b, ids[0]), intOf(ids[1], -1)) >= 0 ? "1" : "0");
            return Reply.json(o);
        });
        b.route("favourites/add/userid/", r -> {
            String[] ids = r.rest().split("/storeid/");
            String denied = ids.length == 2 ? deny(r, ids[0]) : "Store missing";
            if (denied != null) {
                return Reply.failure(denied);
            }
            if (b.find("shops", "storeId", ids[1]) == null) {
                return Reply.failure("Deze winkel bestaat niet.");
            }
            synchronized (b.data) {
                JsonArray list = favourites(b, ids[0]);
                if (indexOf(list, intOf(ids[1], -1)) >= 0) {
                    return Reply.failure("Deze winkel staat al in je favorieten.");
                }
                list.add(intOf(ids[1], -1));
            }
            return Reply.success("De winkel is toegevoegd aan je favorieten.", null);
        });
        b.route("favourites/remove/userid/", r -> {
            String[] ids = r.rest().split("/storeid/");
            String denied = ids.length == 2 ? deny(r, ids[0]) : "Store missing";
            if (denied != null) {
                return Reply.failure(denied);
            }
            synchronized (b.data) {
                JsonArray list = favourites(b, ids[0]);
                int index = indexOf(list, intOf(ids[1], -1));
                if (index < 0) {
                    return Reply.failure("Deze winkel staat niet in je favorieten.");
                }
                list.remove(index);
            }
            return Reply.success("De winkel is verwijderd uit je favorieten.", null);
        });

        // ShopApi.getReviews: the reviews of a shop (path storeId/userId), newest first
        b.route("reviews/store/", r -> {
            int storeId = intOf(r.rest().split("/")[0], -1);
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                JsonArray all = b.array("reviews");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject review = all.get(i).getAsJsonObject();
                    if (review.get("storeId").getAsInt() == storeId) {
                        found.add(review.deepCopy());
                    }
                }
            }
            return Reply.success("", found);
        });

        // ShopApi.getUserShops: shops to review, best rated first, isReview = this member reviewed it
        b.route("reviews/topstores/", r -> {
            int userId = intOf(r.rest(), 0);
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("shops")) {
                    JsonObject shop = e.getAsJsonObject();
                    JsonObject s = new JsonObject();
                    for (String f : new String[]{"name", "urlKey", "storeId", "isSocial", "imageUrl", "rating"}) {
                        s.add(f, shop.get(f));
                    }
                    s.addProperty("isReview", reviewOf(b, shop.get("storeId").getAsInt(), userId) != null ? 1 : 0);
                    int at = 0;
                    while (at < found.size() && found.get(at).getAsJsonObject().get("rating").getAsFloat() >= shop.get("rating").getAsFloat()) {
                        at++;
                    }
                    insert(found, at, s);
                }
            }
            return Reply.success("", page(found, r));
        });

        // ShopApi.submitReview: one review per member and shop, ratings 2-10, text of at least 200 characters
        b.route("reviews/add", r -> {
            String userId = r.value("userid");
            String denied = deny(r, userId);
            if (denied != null) {
                return Reply.failure(denied);
            }
            JsonObject shop = b.find("shops", "storeId", r.value("storeid"));
            if (shop == null) {
                return Reply.failure("Deze winkel bestaat niet.");
            }
            String summary = r.value("summary") == null ? "" : r.value("summary").trim();
            if (summary.length() < MIN_REVIEW_LENGTH) {
                return Reply.failure("Je review moet minstens " + MIN_REVIEW_LENGTH + " tekens lang zijn.");
            }
            JsonObject review = new JsonObject();
            review.addProperty("storeId", shop.get("storeId").getAsInt());
            review.addProperty("userid", intOf(userId, 0));
            review.addProperty("name", r.value("name") == null || r.value("name").trim().isEmpty()
                    ? Backend.string(r.member(), "first_name") : r.value("name").trim());
            for (String f : new String[]{"rating", "priceRating", "shippingRating", "serviceRating", "cashbackRating"}) {
                int value = intOf(r.value(f), -1);
                if (value < 2 || value > 10) {
                    return Reply.failure("Geef een waardering van 1 tot 5 sterren.");
                }
                review.addProperty(f, value);
            }
            review.addProperty("summary", summary);
            review.addProperty("dateCreated", new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()));
            synchronized (b.data) {
                if (reviewOf(b, review.get("storeId").getAsInt(), review.get("userid").getAsInt()) != null) {
                    return Reply.failure("Je hebt deze winkel al beoordeeld.");
                }
                b.array("reviews").add(review);
            }
            return Reply.success("Bedankt voor je review.", null);
        });

        // ApiService.fetchGeneralInfo("storeReview"): the labels of the review form
        b.route("generalinfo/storeReview", r -> Reply.success("", b.object("reviewLabels").deepCopy()));

        // ShopApi.getAllShops: the gratis categories
        b.route("gratis/categories", r -> Reply.success("", copy(b.array("gratisCategories"))));

        // ShopApi.getShopsByTag: the gratis shops of a category (0 = all gratis shops)
        b.route("gratis/category/", r -> {
            int categoryId = intOf(r.rest(), -1);
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("shops")) {
                    JsonObject shop = e.getAsJsonObject();
                    if (categoryId == 0 ? shop.getAsJsonArray("gratisCategoryIds").size() > 0 : contains(shop, "gratisCategoryIds", categoryId)) {
                        found.add(summary(shop));
                    }
                }
            }
            return Reply.success("", found);
        });

        // DealRepository.fetchCampaigns: the top campaigns (header isvalue=campaign) with the member's link, headers offset/limit
        b.route("deals/campaigns", r -> {
            if (!"campaign".equalsIgnoreCase(r.value("isvalue"))) {
                return Reply.failure("Unknown banner type");
            }
            JsonObject m = r.member();
            JsonArray campaigns = copy(b.array("campaigns"));
            for (JsonElement e : campaigns) {
                JsonObject c = e.getAsJsonObject();
                // the member's tracking id, as AppUtils.replacePlaceholders fills it in
                c.addProperty("linkUrl", Backend.string(c, "linkUrl").replace("Guide",
                        (m == null ? 0 : m.get("userid").getAsInt()) + "-" + c.get("storeId").getAsInt() + "-115-115and"));
            }
            return Reply.success("", page(campaigns, r));
        });
    }

    /** Why the request may not act for this member, or null when the Authorization is that member's. */
    static String deny(Request r, String userId) {
        JsonObject member = r.member();
        if (member == null) {
            return "Log eerst in.";
        }
        if (!Backend.string(member, "userid").equals(userId == null ? "" : userId.trim())) {
            return "Not authorized";
        }
        return null;
    }

    private static JsonArray favourites(Backend b, String userId) {
        synchronized (b.data) {
            JsonObject all = b.object("favourites");
            if (!all.has(userId)) {
                all.add(userId, new JsonArray());
            }
            return all.getAsJsonArray(userId);
        }
    }

    private static JsonObject reviewOf(Backend b, int storeId, int userId) {
        for (JsonElement e : b.array("reviews")) {
            JsonObject review = e.getAsJsonObject();
            if (review.get("storeId").getAsInt() == storeId && review.get("userid").getAsInt() == userId) {
                return review;
            }
        }
        return null;
    }

    /** The shop as the lists send it (without the server's own fields). */
    static JsonObject summary(JsonObject shop) {
        JsonObject s = shop.deepCopy();
        for (String f : INTERNAL) {
            s.remove(f);
        }
        return s;
    }

    private static boolean matches(JsonObject o, String query, String... fields) {
        for (String f : fields) {
            if (o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonObject o, String field, int value) {
        return o.has(field) && indexOf(o.getAsJsonArray(field), value) >= 0;
    }

    private static int indexOf(JsonArray array, int value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsInt() == value) {
                return i;
            }
        }
        return -1;
    }

    private static void insert(JsonArray array, int at, JsonElement element) {
        array.add(element);
        for (int i = array.size() - 1; i > at; i--) {
            array.set(i, array.get(i - 1));
        }
        array.set(at, element);
    }

    static JsonArray copy(JsonArray array) {
        return array == null ? new JsonArray() : array.deepCopy();
    }

    /** The part of the list asked for by the offset and limit values (headers). */
    static JsonArray page(JsonArray all, Request r) {
        int offset = Math.max(0, intOf(r.value("offset"), 0));
        int limit = intOf(r.value("limit"), Integer.MAX_VALUE);
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}

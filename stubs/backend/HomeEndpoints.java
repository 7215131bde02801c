// Stand-in for the backend's home-screen endpoints: banners, the deal lists of a tab ("vouchers", by dealtab), the gratis and shop lists of an identifier, a voucher's detail.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import backend.Backend.Reply;

/**
 * State (seeded from stubs/backend/home.json into Backend.data when a section is not there yet):
 * "banners" (array), "vouchers" (array; each lists the deal tabs it shows on in "dealtab"),
 * "gratisLists" and "storeLists" (objects: identifier -> array). The lists are read from the state
 * on every request, so what other endpoints change there shows at once.
 */
public class HomeEndpoints {

    public static void register(final Backend b) {
        b.seed("home.json");

        // DealRepository.fetchAuthorizedPage: the member's banners, headers offset/limit
        b.route("banners/new", r -> {
            if (r.member() == null) {
                return Reply.failure("Not authorized");
            }
            return Reply.success("", page(b.array("banners"), intOf(r.value("offset"), 0), intOf(r.value("limit"), Integer.MAX_VALUE)));
        });

        // DealRepository.fetchTabDeals("special") / fetchDealTab(tab): the vouchers shown on a tab (header dealtab)
        b.route("vouchers", r -> {
            String tab = r.value("dealtab");
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("vouchers")) {
                    JsonObject v = e.getAsJsonObject();
                    if (tab == null || listed(v, tab)) {
                        found.add(v.deepCopy());
                    }
                }
            }
            return Reply.success("", found);
        });

        // DealRepository.fetchDetails(id): one voucher
        b.route("vouchers/", r -> {
            JsonObject v = b.find("vouchers", "voucherId", r.rest());
            if (v == null) {
                return Reply.failure("Voucher not found");
            }
            JsonArray data = new JsonArray();
            data.add(v.deepCopy());
            return Reply.success("", data);
        });

        // DealRepository.fetchTabDeals("topgratis"): header identifiername
        b.route("gratis", r -> identifierList(b, "gratisLists", r.value("identifiername")));

        // DealRepository.fetchTabDeals("daycashback"), ApiService.fetchIdentifierItems("weekcashback"): header identifiername
        b.route("stores/list", r -> identifierList(b, "storeLists", r.value("identifiername")));
    }

    private static Reply identifierList(Backend b, String section, String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return Reply.failure("identifiername missing");
        }
        synchronized (b.data) {
            JsonObject lists = b.object(section);
            if (!lists.has(identifier)) {
                return Reply.failure("No stores found");
            }
            return Reply.success("", lists.getAsJsonArray(identifier).deepCopy());
        }
    }

    private static boolean listed(JsonObject voucher, String tab) {
        if (!voucher.has("dealtab")) {
            return false;
        }
        for (JsonElement t : voucher.getAsJsonArray("dealtab")) {
            if (t.getAsString().equalsIgnoreCase(tab)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray page(JsonArray all, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i).deepCopy());
        }
        return page;
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}

// Stand-in for the backend's daily deal endpoints: daily deals of the default or a chosen city, the cities, holiday deal categories and their products (the vouchers of the deal tabs are served by HomeEndpoints).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Backend.Reply;

/**
 * State (seeded from stubs/backend/deals.json): "vouchers" (appended to HomeEndpoints' deal tab list;
 * each lists its tabs in "dealtab"), "cities", "dailyDeals" (each in one city, by cityId),
 * "holidayCategories", "holidayProducts" (each in one holiday category).
 */
public class DealsEndpoints {

    public static void register(final Backend b) {
        b.seed("deals.json");

        // DealRepository.loadPage: the daily deals of the default city and of the whole country, headers offset/limit
        b.route("actions", r -> {
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement c : b.array("cities")) {
                    JsonObject city = c.getAsJsonObject();
                    if (city.get("isDefaultCity").getAsInt() == 1 || city.get("nationWideCity").getAsInt() == 1) {
                        found.addAll(dealsOf(b, city.get("cityID").getAsInt()));
                    }
                }
            }
            return Reply.success("", ShopsEndpoints.page(found, r));
        });

        // DealRepository.fetchConfig: the cities to choose from
        b.route("actions/cities", r -> Reply.success("", ShopsEndpoints.copy(b.array("cities"))));

        // DealRepository.fetchGeneral: the daily deals of one city (header general = cityID)
        b.route("citydeals", r -> {
            int cityId = ShopsEndpoints.intOf(r.value("general"), -1);
            if (b.find("cities", "cityID", String.valueOf(cityId)) == null) {
                return Reply.failure("Unknown city");
            }
            synchronized (b.data) {
                return Reply.success("", dealsOf(b, cityId));
            }
        });

        // DealRepository.fetchRawResponse: the holiday deal categories
        b.route("holidaydeals/categories", r -> Reply.success("", ShopsEndpoints.copy(b.array("holidayCategories"))));

        // DealRepository.fetchByIndex: the products of one holiday deal category
        b.route("holidaydeals/city/", r -> {
            int categoryId = ShopsEndpoints.intOf(r.rest(), -1);
            if (b.find("holidayCategories", "categoryId", String.valueOf(categoryId)) == null) {
                return Reply.failure("Unknown category");
            }
            JsonArray found = new JsonArray();
            synchronized (b.data) {
                for (JsonElement e : b.array("holidayProducts")) {
                    if (e.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
                        found.add(e.deepCopy());
                    }
                }
            }
            return Reply.success("", found);
        });
    }

    /** The daily deals of a city, with the deal image under both names the app reads (dealImage, imageUrl). */
    private static JsonArray dealsOf(Backend b, int cityId) {
        JsonArray found = new JsonArray();
        for (JsonElement e : b.array("dailyDeals")) {
            JsonObject deal = e.getAsJsonObject();
            if (deal.get("cityId").getAsInt() == cityId) {
                JsonObject d = deal.deepCopy();
                d.add("dealImage", deal.get("image"));
                d.add("imageUrl", deal.get("image"));
                found.add(d);
            }
        }
        return found;
    }
}

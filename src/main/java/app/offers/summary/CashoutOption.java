/*
 * Turns a JSON array of cash-out entries into CashoutOption objects, one per element, each keeping
 * the entry's title, type and description for the cash-out page to read through the getters.
 */
package app.offers.summary;

import com.velderen.general.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/** One way to cash out (bank, gifts, gift cards, MasterCard, PayPal) as the cash-out page lists it. */
public class CashoutOption {
    private String title;
    private String type;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public static ArrayList<CashoutOption> fromJsonArray(JSONArray array) {
        ArrayList<CashoutOption> options = new ArrayList<>();
        // The null check is part of the loop condition, so a null array gives an empty list; an
        // array of three entries gives three options in array order.
        for (int i = 0; array != null && i < array.length(); i++) {
            CashoutOption option = new CashoutOption();
            option.title = AppUtils.getSafeString(AppUtils.getJsonObjectAt(array, i), "title");
            option.type = AppUtils.getSafeString(AppUtils.getJsonObjectAt(array, i), "type");
            option.description = AppUtils.getSafeString(AppUtils.getJsonObjectAt(array, i), "description");
            options.add(option);
        }
        return options;
    }
}

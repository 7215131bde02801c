package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

/** One mailing list a member can subscribe to: id, name and its place in the list. */
public class RankedItem {
    public String id = "";
    public String name = "";
    public int rank;

    public static RankedItem fromJson(String json) {
        RankedItem item = new RankedItem();
        try {
            JSONObject obj = new JSONObject(json);
            item.id = AppUtils.getSafeString(obj, "id");
            item.name = AppUtils.getSafeString(obj, "name");
            item.rank = AppUtils.getInt(obj, "rank");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}

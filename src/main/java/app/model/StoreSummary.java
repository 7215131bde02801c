/*
 * Reads the compact store record used in lists from JSON: name, url key, ids, two flags and
 * rating.
 */
package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class StoreSummary {
	public String name;
	public String urlKey;
	public int storeId;
	public int isSocial;
	public String imageUrl;
	public int isReview;
	public float rating;

	public static StoreSummary fromJson(JSONObject jsonObject) {
		StoreSummary shop = new StoreSummary();
		shop.name = AppUtils.getSafeString(jsonObject, "name");
		shop.urlKey = AppUtils.getSafeString(jsonObject, "urlKey");
		shop.storeId = AppUtils.getInt(jsonObject, "storeId");
		// isSocial and isReview are kept as ints, not booleans, exactly as read.
		shop.isSocial = AppUtils.getInt(jsonObject, "isSocial");
		shop.imageUrl = AppUtils.getSafeString(jsonObject, "imageUrl");
		shop.isReview = AppUtils.getInt(jsonObject, "isReview");
		shop.rating = AppUtils.getFloat(jsonObject, "rating");
		return shop;
	}
}

/*
 * Turns a shop JSON object into an Offer subclass in two steps: fromSummary fills the fields shown
 * in shop lists, and fromJson calls it first and then adds the detail-page counts and coin range.
 * The update date string is parsed into a Date with the inherited dateFormat.
 */
package app.model;

import com.velderen.general.AppUtils;

import java.util.Date;

import org.json.JSONObject;

public class StoreDetail2 extends Offer {
	public String shortDesc;
	public int storeId;
	public String storeLinkUser;
	public String dateUpdated;
	public Date updatedDate;
	public float rating2;
	public Integer activeDealsCount = 0;
	public Float minCoins;
	public Float maxCoins;
	public int reviewCount;
	public String webShopInfo = "";

	// a shop as it comes in the shop lists
	public static StoreDetail2 fromSummary(JSONObject jsonObject) {
		StoreDetail2 shop = new StoreDetail2();
		shop.name = AppUtils.getSafeString(jsonObject, "name");
		shop.cashBack = AppUtils.getFloat(jsonObject, "cashBack");
		shop.cashbackType = AppUtils.getSafeString(jsonObject, "cashbackType");
		shop.currencySymbol = AppUtils.getSafeString(jsonObject, "currencySymbol");
		shop.imageUrl = AppUtils.getSafeString(jsonObject, "imageUrl");
		shop.shortDesc = AppUtils.getSafeString(jsonObject, "shortDesc");
		shop.storeId = AppUtils.getInt(jsonObject, "storeId");
		shop.storeLinkUser = AppUtils.getSafeString(jsonObject, "storeLinkUser");
		shop.storeLink = AppUtils.getSafeString(jsonObject, "storeLink");
		// The JSON rating key goes into rating2, a field of this class.
		shop.rating2 = AppUtils.getFloat(jsonObject, "rating");
		shop.showToMembers = AppUtils.getInt(jsonObject, "showToMembers");
		shop.activeDealsCount = AppUtils.getInt(jsonObject, "activeDealsCount");
		shop.dateUpdated = AppUtils.getSafeString(jsonObject, "dateUpdated");
		try {
			// If dateUpdated is empty or unparsable, updatedDate becomes the current time, so it
			// is never null after fromSummary.
			shop.updatedDate = shop.dateFormat.parse(shop.dateUpdated);
		} catch (Exception e) {
			shop.updatedDate = new Date();
		}
		return shop;
	}

	// a shop with the details of its detail page
	public static StoreDetail2 fromJson(JSONObject jsonObject) {
		StoreDetail2 shop = fromSummary(jsonObject);
		shop.minCoins = AppUtils.getFloat(jsonObject, "minCoins");
		shop.maxCoins = AppUtils.getFloat(jsonObject, "maxCoins");
		shop.reviewCount = AppUtils.getInt(jsonObject, "reviewCount");
		// This key is WebShopInfo with a capital W, unlike every other key read here.
		shop.webShopInfo = AppUtils.getSafeString(jsonObject, "WebShopInfo");
		// The JSON isReview value is kept in the inherited count field.
		shop.count = AppUtils.getInt(jsonObject, "isReview");
		return shop;
	}
}

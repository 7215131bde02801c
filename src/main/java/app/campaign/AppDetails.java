/*
 * Holds details about an app parsed from JSON, but keeps only the store rating. fromJson reads
 * every field, and the constructor discards all but the rating.
 */
package app.campaign;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class AppDetails {
	float storeRating;
	
	public AppDetails(String bundleId, String platform, float storeRating,
			int totalRatings, String size, String category, String developer) {
		this.storeRating = storeRating;
	}
	
	/**
	 * Each key is read through AppUtils helpers rather than direct JSONObject getters.
	 */
	public static AppDetails fromJson(JSONObject object){
		String bundleId = AppUtils.getSafeString(object, "bundle_id");
		String platform = AppUtils.getSafeString(object, "platform");
		float storeRating = AppUtils.getFloat(object, "store_rating");
		int totalRatings = AppUtils.getInt(object, "total_ratings");
		String size = AppUtils.getSafeString(object, "size");
		String category = AppUtils.getSafeString(object, "category");
		String developer = AppUtils.getSafeString(object, "developer");
		return new AppDetails(bundleId, platform, storeRating, totalRatings, size, category, developer);
	}

	public float getStoreRating() {
		return storeRating;
	}
}

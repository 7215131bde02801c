/*
 * Builds a Review from a JSON object, copying the name, overall rating, four part ratings, summary
 * and creation date key by key.
 */
package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

// a member's review of a store, with the values ShopApi.submitReview sends
public class Review {
	public String name;
	public float rating;
	public float priceRating;
	public float shippingRating;
	public float serviceRating;
	public float cashbackRating;
	public String summary;
	public String dateCreated;

	public static Review fromJson(JSONObject jsonObject) {
		Review review = new Review();
		review.name = AppUtils.getSafeString(jsonObject, "name");
		// All five ratings are read as floats through the same helper, so each key, for example
		// priceRating, must match the server's name exactly.
		review.rating = AppUtils.getFloat(jsonObject, "rating");
		review.priceRating = AppUtils.getFloat(jsonObject, "priceRating");
		review.shippingRating = AppUtils.getFloat(jsonObject, "shippingRating");
		review.serviceRating = AppUtils.getFloat(jsonObject, "serviceRating");
		review.cashbackRating = AppUtils.getFloat(jsonObject, "cashbackRating");
		review.summary = AppUtils.getSafeString(jsonObject, "summary");
		review.dateCreated = AppUtils.getSafeString(jsonObject, "dateCreated");
		return review;
	}
}

/*
 * Serializable product reward filled by fromJson from one JSON object through AppUtils. The key
 * "Avatar" is capitalised while the other keys are lower case, so it must match the JSON exactly.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class ProductReward implements Serializable {
	public String product;
	public String name;
	public float cashBack;
	public String avatar;
	public int position;

	public static ProductReward fromJson(JSONObject obj) {
		ProductReward Productrewards = new ProductReward();

		Productrewards.product = AppUtils.getSafeString(obj, "product");
		Productrewards.name = AppUtils.getSafeString(obj, "name");
		Productrewards.cashBack = AppUtils.getFloat(obj, "cashBack");
		Productrewards.avatar = AppUtils.getSafeString(obj, "Avatar");
		Productrewards.position = AppUtils.getInt(obj, "position");

		return Productrewards;
	}
}

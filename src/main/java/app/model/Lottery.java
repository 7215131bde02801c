/*
 * Parses a lottery from JSON. fromJson fills the scalar fields through AppUtils, then reads the
 * lotNumber array into a list of strings and the reward array into LotteryReward objects. Unlike
 * the scalar reads, the array reads call JSONObject directly and can throw JSONException, which
 * fromJson passes on to its caller.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

public class Lottery {
	public String title;
	public String drawDate;
	public String label;
	public String image;
	public String fullDesc;
	public String terms;
	public String endDate;
	public String imageUrl;
	public ResultStatus status;
	public int lotteryId;
	public int joinCost;
	public int maxLots;
	public ArrayList<String> lotNumbers = new ArrayList<String>();
	public ArrayList<LotteryReward> rewards = new ArrayList<LotteryReward>();
	public ArrayList<ProductReward> productRewards = new ArrayList<ProductReward>();

	public static Lottery fromJson(JSONObject obj) throws JSONException {
		Lottery lott = new Lottery();
		lott.image = AppUtils.getSafeString(obj, "image_1");
		String startDate = AppUtils.getSafeString(obj, "startDate");
		lott.endDate = AppUtils.getSafeString(obj, "endDate");
		lott.title = AppUtils.getSafeString(obj, "title");
		int contact = AppUtils.getInt(obj, "maxLots");
		lott.maxLots = contact;
		lott.imageUrl = AppUtils.getSafeString(obj, "imageUrl");
		int user = AppUtils.getInt(obj, "lotteryId");
		lott.lotteryId = user;
		lott.fullDesc = AppUtils.getSafeString(obj, "fullDesc");
		lott.terms = AppUtils.getSafeString(obj, "terms");

		lott.drawDate = AppUtils.getSafeString(obj, "drawDate");
		lott.joinCost = AppUtils.getInt(obj, "joinCost");
		lott.lotteryId = AppUtils.getInt(obj, "lotteryId");

		// getJSONArray throws if "lotNumber" is missing or is not an array, so the whole parse
		// fails. Each element must be an object with a string lotNumber; otherwise getJSONObject
		// or getString throws.
		JSONArray detailArray = obj.getJSONArray("lotNumber");
		for (int i = 0; i < detailArray.length(); i++) {
			JSONObject record = detailArray.getJSONObject(i);
			String recName = record.getString("lotNumber");
			lott.lotNumbers.add(recName);
		}

		// Rewards are appended in array order and are not sorted by position. rewards.get(0) is
		// the first array element even if its position is 3.
		JSONArray detailArray2 = obj.getJSONArray("reward");
		for (int i = 0; i < detailArray2.length(); i++) {
			LotteryReward reward = new LotteryReward();

			JSONObject record = detailArray2.getJSONObject(i);

			reward.position = AppUtils.getInt(record, "position");
			reward.product = AppUtils.getSafeString(record, "Product");
			reward.cashBack = AppUtils.getFloat(record, "cashBack");

			lott.rewards.add(reward);
		}
		return lott;
	}
}

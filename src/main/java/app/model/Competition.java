/*
 * Parses competition data from JSON in two ways. fromJson reads the descriptive fields from a
 * single object. fromJsonWithOptions reads the same fields from a contents object and reads the
 * answer options from a separate obj. Option ids and option texts go into two parallel lists, so
 * index i in optionIds belongs with index i in optionTexts.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

public class Competition {

	public String image;
	public String startDate;
	public String terms;
	public String imageCountry1;
	public String imageCountry2;
	public String title;
	public ResultStatus status;
	public String imageUrl;
	public String question;
	public String endDate;
	public String drawDate;
	public String rewardText;
	public int sportbetId;

	public String name;
	public String avatar;
	public String description;
	/**
	 * optionTexts and optionIds are kept in step because fromJsonWithOptions appends to both in
	 * the same loop iteration. Their sizes therefore stay equal.
	 */
	public ArrayList<String> optionTexts = new ArrayList<String>();
	public ArrayList<Integer> optionIds = new ArrayList<Integer>();

	public static Competition fromJson(JSONObject obj) {
		Competition competition = new Competition();

		competition.image = AppUtils.getSafeString(obj, "image_1");
		competition.startDate = AppUtils.getSafeString(obj, "startDate");
		competition.terms = AppUtils.getSafeString(obj, "terms");
		competition.imageCountry1 = AppUtils.getSafeString(obj, "imageCountry1");
		competition.imageCountry2 = AppUtils.getSafeString(obj, "imageCountry2");
		competition.title = AppUtils.getSafeString(obj, "title");
		competition.imageUrl = AppUtils.getSafeString(obj, "imageUrl");
		competition.question = AppUtils.getSafeString(obj, "question");
		competition.endDate = AppUtils.getSafeString(obj, "endDate");
		competition.drawDate = AppUtils.getSafeString(obj, "drawDate");
		// The reward float is formatted with two decimals and any dot is then replaced by a comma,
		// so 5.5 becomes "5.50" and then "5,50". String.format uses the default locale. If that
		// locale already writes a comma, replace finds no dot and the text stays as formatted.
		competition.rewardText = String.format("%.2f", AppUtils.getFloat(obj, "reward")).replace(".", ",");
		competition.sportbetId = AppUtils.getInt(obj, "sportbetId");
		int cost = AppUtils.getInt(obj, "joinCost");
		competition.name = AppUtils.getSafeString(obj, "name");
		competition.avatar = AppUtils.getSafeString(obj, "Avatar");

		return competition;

	}

	/**
	 * The field reads mirror fromJson line for line but use contents. obj is used only for the
	 * option array under the key "1".
	 */
	public static Competition fromJsonWithOptions(JSONObject obj, JSONObject contents) {
		Competition competition = new Competition();

		competition.image = AppUtils.getSafeString(contents, "image_1");
		competition.startDate = AppUtils.getSafeString(contents, "startDate");
		competition.terms = AppUtils.getSafeString(contents, "terms");
		competition.imageCountry1 = AppUtils.getSafeString(contents, "imageCountry1");
		competition.imageCountry2 = AppUtils.getSafeString(contents, "imageCountry2");
		competition.title = AppUtils.getSafeString(contents, "title");
		competition.imageUrl = AppUtils.getSafeString(contents, "imageUrl");
		competition.question = AppUtils.getSafeString(contents, "question");
		competition.endDate = AppUtils.getSafeString(contents, "endDate");
		competition.drawDate = AppUtils.getSafeString(contents, "drawDate");
		competition.rewardText = String.format("%.2f", AppUtils.getFloat(contents, "reward")).replace(".", ",");
		competition.sportbetId = AppUtils.getInt(contents, "sportbetId");
		int cost = AppUtils.getInt(contents, "joinCost");
		competition.name = AppUtils.getSafeString(contents, "name");
		competition.avatar = AppUtils.getSafeString(contents, "Avatar");

		// The loop visits every element of the array. An element that is not a JSON object makes
		// getJSONObject throw; the exception is printed and optionJson stays null. Neither list
		// then gets an entry for that element, so ids and texts stay paired.
		JSONArray optionsJson = AppUtils.getJsonArray(obj, "1");
		for (int i = 0; i < optionsJson.length(); i++) {
			JSONObject optionJson = null;
			try {
				optionJson = optionsJson.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (optionJson != null) {
				competition.optionIds.add(AppUtils.getInt(optionJson, "optionId"));
				competition.optionTexts.add(AppUtils.getSafeString(optionJson, "option"));
			}
		}

		return competition;
	}
}

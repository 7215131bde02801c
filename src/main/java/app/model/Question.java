/*
 * Builds one question from a JSON object, reading four keys through the AppUtils helpers and
 * ignoring any other keys.
 */
package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class Question {
	public int questionId;
	public String title;
	public String imageUrl;
	public String options;

	public static Question fromJson(JSONObject jsonObject) {
		Question question = new Question();
		// The JSON key questionId matches the field name, as the keys of the other three fields
		// do.
		question.questionId = AppUtils.getInt(jsonObject, "questionId");
		question.title = AppUtils.getSafeString(jsonObject, "title");
		question.imageUrl = AppUtils.getSafeString(jsonObject, "imageUrl");
		question.options = AppUtils.getSafeString(jsonObject, "options");
		return question;
	}
}

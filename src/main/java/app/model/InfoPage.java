/*
 * Builds an information page holding a title and content. fromJson reads both strings from one
 * JSON object through AppUtils.getSafeString.
 */
package app.model;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class InfoPage {

	public String title;
	public String content;

	public static InfoPage fromJson(JSONObject obj) {
		InfoPage page = new InfoPage();

		int status = AppUtils.getInt(obj, "status");
		page.title = AppUtils.getSafeString(obj, "title");
		String urlKey = AppUtils.getSafeString(obj, "urlKey");
		page.content = AppUtils.getSafeString(obj, "content");

		return page;
	}
}

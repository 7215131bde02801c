/*
 * Parses click data for a campaign entry. It keeps only the click URL; the other values read in
 * fromJson are passed to the constructor and dropped.
 */
package app.campaign;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class ClickInfo {
	String clickUrl;
	
	public ClickInfo(String clickUrl, String global, int points,
			String minOsVersion) {
		this.clickUrl = clickUrl;
	}
	
	public static ClickInfo fromJson(JSONObject object){
		String clickUrl = AppUtils.getSafeString(object, "click_url");
		String global = AppUtils.getSafeString(object, "global");
		int points = AppUtils.getInt(object, "points");
		String minOsVersion = AppUtils.getSafeString(object, "min_os_version");
		return new ClickInfo(clickUrl, global, points, minOsVersion);
	}

	public String getClickUrl() {
		return clickUrl;
	}
	
}

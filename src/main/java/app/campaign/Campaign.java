/*
 * Bundles the app details, creative and click info parsed from one campaign JSON object, and
 * exposes them through getters.
 */
package app.campaign;

import com.velderen.general.ResultStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign {
	
	private AppDetails appDetails;
	private Creative creative;
	private ClickInfo clickInfo;
	
	public Campaign(AppDetails appDetails, Creative creative,
			ClickInfo clickInfo) {
		this.appDetails = appDetails;
		this.creative = creative;
		this.clickInfo = clickInfo;
	}
	
	/**
	 * A JSONException stops parsing at that step and leaves the fields not yet read as null, so
	 * getters can return null; a Campaign is still returned.
	 */
	public static Campaign fromJson(JSONObject object){
		Creative creative = null;
		ClickInfo clickInfo = null;
		JSONArray campaigns = null;
		AppDetails appDetails = null;
		
		try {
			campaigns = object.getJSONArray("campaigns");
			appDetails = AppDetails.fromJson(object.getJSONObject("app_details"));
			creative = Creative.fromJson(object.getJSONObject("creatives"));
			// Only the first entry of campaigns supplies click info; an empty array leaves it
			// null.
			if(campaigns.length() > 0)
				clickInfo = ClickInfo.fromJson(campaigns.getJSONObject(0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new Campaign(appDetails, creative, clickInfo);		
	}
	
	public static void logStatus(ResultStatus resultStatus){
	}

	public AppDetails getAppDetails() {
		return appDetails;
	}

	public ClickInfo getClickInfo() {
		return clickInfo;
	}

	public Creative getCreative() {
		return creative;
	}
	
}

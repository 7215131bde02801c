/*
 * Parses a campaign's creative JSON object. It reads six text fields but keeps only the banner URL
 * and the title.
 */
package app.campaign;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class Creative {
	String bannerUrl;
	String title;
	
	public Creative(String bannerUrl, String portraitBannerUrl, String ctaText,
			String description, String iconUrl, String title) {
		this.bannerUrl = bannerUrl;
		this.title = title;
	}
	
	/**
	 * Each key is read with AppUtils.getSafeString, the same helper the other campaign parsers
	 * use.
	 */
	public static Creative fromJson(JSONObject object){
		String bannerUrl = AppUtils.getSafeString(object, "banner_url");
		String portraitBannerUrl = AppUtils.getSafeString(object, "portrait_banner_url");
		String ctaText = AppUtils.getSafeString(object, "cta_text");
		String description = AppUtils.getSafeString(object, "description");
		String iconUrl = AppUtils.getSafeString(object, "icon_url");
		String title = AppUtils.getSafeString(object, "title");
		return new Creative(bannerUrl, portraitBannerUrl, ctaText, description, iconUrl, title);
	}
	
	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getTitle() {
		return title;
	}


}

/*
 * Maps a banner entry from JSON into public fields through AppUtils helpers, reading one key per
 * field.
 */
package app.offers.deals;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class Banner {

	public int bannerId;
	public String imageUrl;
	public int storeId;
	public String name;
	public String linkUrl;
	public String type;

	public float cashBack;
	public String cashbackType;


	public static Banner parse(JSONObject jo) {
		Banner b = new Banner();

		// The id is read from the all-lowercase key "bannerid", while the other keys are camel
		// case.
		b.bannerId = AppUtils.getInt(jo, "bannerid");
		b.imageUrl = AppUtils.getSafeString(jo, "imageUrl");
		b.storeId = AppUtils.getInt(jo, "storeId");
		b.linkUrl = AppUtils.getSafeString(jo, "linkUrl");
		b.type = AppUtils.getSafeString(jo, "type");
		b.name = AppUtils.getSafeString(jo, "name");

		// cashBack arrives as a string and is parsed. Any exception, for example from an empty
		// string or text like "5%", falls back to 0; "12.5" yields 12.5f.
		try {
			b.cashBack = Float.parseFloat(AppUtils.getSafeString(jo, "cashBack"));
		} catch (Exception ex) {
			b.cashBack = 0;
		}

		b.cashbackType = AppUtils.getSafeString(jo, "cashbackType");

		return b;
	}


}

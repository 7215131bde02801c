/*
 * Maps a notice's send time and message text from JSON via Gson. sendDatetime stays a raw string
 * rather than a parsed date, and absent keys give null.
 */
package app.offers;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Notice {

	@SerializedName("sendDatetime")
	private String sendDatetime;

	@SerializedName("message")
	private String message;


	public static Notice parse(JSONObject jo) {
		Gson gson = new Gson();
		Notice n = gson.fromJson(jo.toString(), Notice.class);
		return n;
	}


	public String getSendDatetime() {
		return sendDatetime;
	}

	public String getMessage() {
		return message;
	}

}

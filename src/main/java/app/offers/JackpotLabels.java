/*
 * Holds the six text labels for a jackpot screen, mapped by Gson from the lbl_jackpot_* keys named
 * in the annotations. parse turns the org.json object into a string and hands it to a new Gson
 * instance, so labels missing from the JSON come back null from their getters.
 */
package app.offers;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class JackpotLabels {

	@SerializedName("lbl_jackpot_title")
	private String title;
	@SerializedName("lbl_jackpot_title_desc")
	private String titleDesc;
	@SerializedName("lbl_jackpot_desc")
	private String jackpotDesc;
	@SerializedName("lbl_jackpot_ticket_desc")
	private String ticketDesc;
	/**
	 * This key uses camel case (winnerTxt), unlike the other keys, and must match the JSON
	 * exactly.
	 */
	@SerializedName("lbl_jackpot_winnerTxt")
	private String winnerText;

	@SerializedName("lbl_jackpot_ticket_btn")
	private String ticketButton;

	public static JackpotLabels parse(JSONObject jo) {
		Gson gson = new Gson();
		JackpotLabels m = gson.fromJson(jo.toString(), JackpotLabels.class);
		return m;
	}

	public String getJackpotDesc() {
		return jackpotDesc;
	}

	public String getTicketButton() {
		return ticketButton;
	}

	public String getTicketDesc() {
		return ticketDesc;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleDesc() {
		return titleDesc;
	}

	public String getWinnerText() {
		return winnerText;
	}


}

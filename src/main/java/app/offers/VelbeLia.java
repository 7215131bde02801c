/*
 * Maps one message entry from JSON with Gson, covering subject, texts, image, link, reward, type,
 * content, send time and string lists of tags and attachments. It implements Serializable so
 * instances can go through Java serialization; its fields are strings, numbers, a boolean and
 * ArrayLists of strings.
 */
package app.offers;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class VelbeLia implements Serializable {

	@SerializedName("id")
	private int id;
	@SerializedName("subject")
	private String subject;
	@SerializedName("topText")
	private String topText;
	@SerializedName("bottomText")
	private String bottomText;
	@SerializedName("image")
	private String image;
	@SerializedName("linkUrl")
	private String linkUrl;
	@SerializedName("reward")
	private float reward;

	/**
	 * With no annotation, Gson matches a JSON key named exactly "opened". Otherwise the field
	 * stays false until setOpened is called.
	 */
	private boolean opened;


	@SerializedName("velbeliaType")
	private String velbeliaType;


	@SerializedName("content")
	private String content;


	@SerializedName("sendDatetime")
	private String sendDatetime;

	/**
	 * These are initialized here because Gson runs the implicit no-argument constructor. When the
	 * JSON lacks tags or attachments, they stay empty lists instead of null.
	 */
	public ArrayList<String> tags = new ArrayList<String>();
	public ArrayList<String> attachments = new ArrayList<String>();

	public static VelbeLia parse(JSONObject jo) {
		Gson gson = new Gson();
		VelbeLia m = gson.fromJson(jo.toString(), VelbeLia.class);
		return m;
	}


	public String getBottomText() {
		return bottomText;
	}


	public String getVelbeliaType() {
		return velbeliaType;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public float getReward() {
		return reward;
	}


	public int getId() {
		return id;
	}

	public String getSendDatetime() {
		return sendDatetime;
	}

	public String getSubject() {
		return subject;
	}

	public String getTopText() {
		return topText;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}


}

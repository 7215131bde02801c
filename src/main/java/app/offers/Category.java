/*
 * Maps a category record from JSON with Gson: parse re-serializes the org.json object and lets
 * Gson fill name, categoryId and parentId, with 0 left for an absent id.
 */
package app.offers;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Category {
	@SerializedName("name")
	private String name;
	@SerializedName("categoryId")
	private int categoryId;
	@SerializedName("parentId")
	private int parentId;


	public static Category parse(JSONObject jo) {
		Gson gson = new Gson();
		Category c = gson.fromJson(jo.toString(), Category.class);
		return c;
	}



	public int getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public int getParentId() {
		return parentId;
	}


}

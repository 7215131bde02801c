/*
 * Holds the heading and short description text sent by the server. Gson fills the fields from a
 * JSONObject whose keys match the SerializedName annotations, and any key missing from the JSON
 * leaves its field null.
 */
package app.velbelia.ui;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class DelenData {

    @SerializedName("lbl_delen_heading")
    private String delenHeading;

    @SerializedName("txt_delen_short_desc")
    private String delenShortDesc;


    public static DelenData parse(JSONObject res) {
        // Deserialize the fields from the JSON text
        DelenData data = new Gson().fromJson(res.toString(), DelenData.class);
        return data;
    }

    public String getHeading(){
        return delenHeading;
    }

    public String getShortDesc(){
        return delenShortDesc;
    }
}

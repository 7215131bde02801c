package app.velbelia.ui;

import e.d.e.e_2;
import e.d.e.v.c_2;

import org.json.JSONObject;

public class DelenData {

    @c_2("lbl_delen_heading")
    private String delenHeading;

    @c_2("txt_delen_short_desc")
    private String delenShortDesc;


    public static DelenData parse(JSONObject res) {
        // Deserialize the fields from the JSON text
        DelenData data = new e_2().i(res.toString(), DelenData.class);
        return data;
    }

    public String getHeading(){
        return delenHeading;
    }

    public String getShortDesc(){
        return delenShortDesc;
    }
}

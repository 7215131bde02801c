/*
 * Holds the referral heading and description text, which Gson fills from a JSON object whose keys
 * match the SerializedName annotations.
 */
package app.rewards.ui;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ReferralData
{
    @SerializedName("lbl_referral_heading")
    private String referralHeading;

    @SerializedName("lbl_referral_desc")
    private String referralDesc;



    public String getReferralDesc()
    {
        return referralDesc;
    }

    public String getReferralHeading()
    {
        return referralHeading;
    }

    /**
     * Converts the JSONObject to a string and lets Gson map it; any key missing from the JSON
     * leaves its field null.
     */
    public static ReferralData fromJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        ReferralData referralData= gson.fromJson(jsonObject.toString(), ReferralData.class);
        return referralData;
    }


}

/*
 * Holds account-related UI text strings mapped from JSON with Gson. Each @SerializedName key, such
 * as lbl_close_account, names the JSON property for its field. Keys absent from the JSON leave the
 * matching field null, and the getters return whatever Gson filled in.
 */
package app.offers;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class AccountStrings {

    @SerializedName("lbl_continue_with_us")
    private String continueWithUs;
    @SerializedName("txt_close_account")
    private String closeAccountText;
    @SerializedName("lbl_close_account")
    private String closeAccountLabel;
    @SerializedName("lbl_user_reactivate_account_message")
    private String reactivateMessage;
    @SerializedName("lbl_user_leave_site_message")
    private String leaveSiteMessage;
    @SerializedName("lbl_user_reactivate_reward_already_avial")
    private String rewardAlreadyAvailable;

    /**
     * Serializes the org.json object back to text and lets a new Gson parse that into this class.
     * A property whose value is an object or an array makes Gson throw a JsonSyntaxException.
     */
    public static AccountStrings parse(JSONObject jo) {
        Gson gson = new Gson();
        AccountStrings str = gson.fromJson(jo.toString(), AccountStrings.class);
        return str;
    }

    public String getCloseAccountLabel() {
        return closeAccountLabel;
    }

    public String getContinueWithUs() {
        return continueWithUs;
    }

    public String getLeaveSiteMessage() {
        return leaveSiteMessage;
    }

    public String getReactivateMessage() {
        return reactivateMessage;
    }

    public String getRewardAlreadyAvailable() {
        return rewardAlreadyAvailable;
    }

    public String getCloseAccountText() {
        return closeAccountText;
    }

}

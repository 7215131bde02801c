/*
 * Builds a Survey from JSON by hand with AppUtils helpers instead of Gson. parse reads the header
 * strings, then turns each element of the "questions" array into a SurveyQuestion. Any exception
 * inside parse is printed and swallowed, so the caller still gets a Survey, possibly only partly
 * filled. progress is not set by parse.
 */
package app.offers;

import com.velderen.general.ResultStatus;
import com.velderen.general.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Survey {
    public   String userReward;
    public  String buttonText;
    private String showButton;
    public ArrayList<SurveyQuestion> questions;

    public String getShowButton() {
        return showButton;
    }

    public String getUserReward() {
        return userReward;
    }

    public void setShowButton(String showButton) {
        this.showButton = showButton;
    }

    // the button text is not kept
    public void setButtonText(String buttonText) {
    }


    public void setUserReward(String userReward) {
        this.userReward = userReward;
    }
    public ResultStatus progress;

    public static Survey parse(JSONObject jo) {
        Survey object = new Survey();

        try {
            object.setButtonText(AppUtils.getSafeString(jo, "buttonText"));
            object.setShowButton(AppUtils.getSafeString(jo, "showButton"));

            object.setUserReward(AppUtils.getSafeString(jo, "userReward"));
            // The list is created before the array is read, so when "questions" is absent or not
            // an array the result has an empty list rather than null.
            object.questions=new ArrayList<>();

            JSONArray ja =jo.getJSONArray("questions");
            // Questions are added in array order. If element i throws, the loop stops there; a
            // failure at index 2 of 5 keeps only questions 0 and 1.
            for (int i = 0; i < ja.length(); i++) {
                JSONObject b =ja.getJSONObject(i);
                SurveyQuestion sq=new SurveyQuestion();
                sq.setDescription(AppUtils.getSafeString(b, "description"));
                // The JSON "message" value becomes messageId and "id" becomes questionId.
                sq.setMessageId(AppUtils.getInt(b,"message"));
                sq.setQuestionId(AppUtils.getInt(b,"id"));
                object.questions.add(sq);
            }

        } catch (Exception ex) {
            // The exception is only printed; the fields set before the failure are kept and the
            // Survey is still returned.
            ex.printStackTrace();
        }

        return object;

    }
}

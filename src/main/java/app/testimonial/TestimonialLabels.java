/*
 * Holds the testimonial form texts (heading, rating, choice prompt, title, description) read from
 * an org.json object. fromJson turns the object back into a JSON string and lets Gson map its keys
 * onto the fields.
 */
package app.testimonial;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class TestimonialLabels implements Serializable {

    @SerializedName("lbl_testimonial_heading")
    private String testimonialHeadingLabel;

    @SerializedName("lbl_testimonial_rating")
    private String testimonialRatingLabel;

    @SerializedName("lbl_testimonial_select_choice")
    private String selectChoiceLabel;

    @SerializedName("lbl_testimonial_title")
    private String testimonialTitleLabel;

    @SerializedName("txt_testimonial_desc")
    private String testimonialDescLabel;

    /**
     * Unlike the other label classes, this method catches no exception: a null json throws
     * NullPointerException, and a Gson parse error propagates to the caller.
     */
    public static TestimonialLabels fromJson(JSONObject json) {
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), TestimonialLabels.class);
    }

    public String getTestimonialHeadingLabel() {
        return testimonialHeadingLabel;
    }

    public String getTestimonialRatingLabel() {
        return testimonialRatingLabel;
    }

    public String getSelectChoiceLabel() {
        return selectChoiceLabel;
    }

    public String getTestimonialTitleLabel() {
        return testimonialTitleLabel;
    }

    public String getTestimonialDescLabel() {
        return testimonialDescLabel;
    }

}

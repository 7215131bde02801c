/*
 * Holds the texts of the store review form (name, comments, rating, price, service, cashback
 * speed, shipping price, instructions, submit) parsed from a JSON label map. fromJson is the only
 * way to fill the fields, since the class has no setters and only the implicit constructor.
 */
package app.review;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ReviewLabels {

    @SerializedName("lbl_comments")
    private String commentsLabel;
    @SerializedName("lbl_your_name")
    private String yourNameLabel;
    @SerializedName("lbl_submit")
    private String submitLabel;
    @SerializedName("lbl_rating")
    private String ratingLabel;
    @SerializedName("lbl_price")
    private String priceLabel;
    @SerializedName("lbl_service")
    private String serviceLabel;
    @SerializedName("lbl_cashback_speed")
    private String cashbackSpeedLabel;
    @SerializedName("lbl_review_instruction")
    private String reviewInstructionLabel;
    @SerializedName("lbl_review_store")
    private String reviewStoreLabel;
    @SerializedName("lbl_shipping_price")
    private String shippingPriceLabel;

    public static ReviewLabels fromJson(String json) {
        try {
            return new Gson().fromJson(json, ReviewLabels.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCashbackSpeedLabel() {
        return cashbackSpeedLabel;
    }

    public String getCommentsLabel() {
        return commentsLabel;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getRatingLabel() {
        return ratingLabel;
    }

    public String getReviewInstructionLabel() {
        return reviewInstructionLabel;
    }

    public String getReviewStoreLabel() {
        return reviewStoreLabel;
    }

    public String getServiceLabel() {
        return serviceLabel;
    }

    public String getShippingPriceLabel() {
        return shippingPriceLabel;
    }

    public String getSubmitLabel() {
        return submitLabel;
    }

    public String getYourNameLabel() {
        return yourNameLabel;
    }
}

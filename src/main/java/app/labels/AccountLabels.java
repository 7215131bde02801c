/*
 * Carries account-screen texts (password rules, phone, birthday, PDF upload, WhatsApp prompt,
 * store access) decoded from a JSON label map by Gson. Gson matches each @SerializedName key to
 * its field by reflection, whether the field is public or private, so the getters and the public
 * fields read the same values. A key absent from the JSON leaves its field at its initializer,
 * which is null, or "" for the two fields that set one.
 */
package app.labels;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AccountLabels {
    @SerializedName("err_pass_validation_length") public String passLengthErrorLabel;
    @SerializedName("err_pass_validation_numbers") public String passNumbersErrorLabel;
    @SerializedName("err_pass_validation_special") public String passSpecialErrorLabel;
    @SerializedName("err_pass_validation_lowercase") public String passLowercaseErrorLabel;
    @SerializedName("err_pass_validation_uppercase") public String passUppercaseErrorLabel;
    @SerializedName("err_upload_pdf_file") public String uploadPdfErrorLabel;

    @SerializedName("lbl_invalid_phonenumber")
    private String invalidPhoneNumberLabel;
    @SerializedName("lbl_birthday_desc")
    public String birthdayDescLabel;
    @SerializedName("lbl_pass_validation_title")
    public String passValidationTitleLabel = "";
    @SerializedName("set_dob_image_text")
    public String setDobImageTextLabel;
    @SerializedName("lbl_dob_already_set")
    public String dobAlreadySetLabel;
    @SerializedName("lbl_phone_number_format")
    private String phoneNumberFormatLabel;
    @SerializedName("lbl_upload_pdf_file")
    public String uploadPdfLabel = "";
    /**
     * Fields such as this one have no getter and are read as public fields.
     */
    @SerializedName("lbl_giftcard_cannot_add_more_products_errMsg")
    public String giftcardLimitLabel;
    @SerializedName("lbl_whatsapp_popup_enterYourNumber")
    private String whatsappEnterNumberLabel;
    @SerializedName("lbl_whatsapp_popup_topLabel")
    private String whatsappTopLabel;
    @SerializedName("lbl_store_access_restricted")
    public String storeAccessRestrictedLabel;

    /**
     * Gson builds the object through the implicit no-arg constructor, so the "" initializers
     * apply. Any parse failure is caught and turns into null, and Gson itself returns null for
     * null or empty input, so callers must check the result for null.
     */
    public static AccountLabels fromJson(String json) {
        try{
            return  new Gson().fromJson(json, AccountLabels.class);
        } catch (Exception e) {
           return null;
        }
    }

    public String getPassLengthErrorLabel() {
        return passLengthErrorLabel;
    }

    public String getPassLowercaseErrorLabel() {
        return passLowercaseErrorLabel;
    }

    public String getPassNumbersErrorLabel() {
        return passNumbersErrorLabel;
    }

    public String getPassSpecialErrorLabel() {
        return passSpecialErrorLabel;
    }

    public String getPassUppercaseErrorLabel() {
        return passUppercaseErrorLabel;
    }

    public String getUploadPdfErrorLabel() {
        return uploadPdfErrorLabel;
    }

    public String getInvalidPhoneNumberLabel() {
        return invalidPhoneNumberLabel;
    }

    public String getPassValidationTitleLabel() {
        return passValidationTitleLabel;
    }

    public String getPhoneNumberFormatLabel() {
        return phoneNumberFormatLabel;
    }

    public String getUploadPdfLabel() {
        return uploadPdfLabel;
    }

    public String getWhatsappEnterNumberLabel() {
        return whatsappEnterNumberLabel;
    }

    public String getWhatsappTopLabel() {
        return whatsappTopLabel;
    }
}

/*
 * Represents a voucher together with its store: voucher fields (id, type, title, code, details,
 * expiry, url key) and store fields (id, name, image, link, cashback and deal count). Gson fills
 * it by reflection from the @SerializedName keys after calling the explicit no-arg constructor,
 * and the setters and getters let other code build or read it by hand.
 */
package app.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherInfo implements Serializable {

    public VoucherInfo() {
    }

    @SerializedName("details")
    private String details;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("urlKey")
    private String urlKey;

    @SerializedName("code")
    private String code;

    @SerializedName("title")
    private String title;

    /**
     * voucherId and showToMembers are primitive ints, so a voucher whose JSON lacks them reads
     * back 0, which cannot be told apart from a real 0.
     */
    @SerializedName("voucherId")
    private int voucherId;

    @SerializedName("voucherType")
    private String voucherType;

    /**
     * storeId is a String here, while StoreRating and StoreSummary hold it as an Integer, so
     * comparing ids across these classes needs a conversion; for example "42" must be parsed
     * before it can match Integer 42.
     */
    @SerializedName("storeId")
    private String storeId;

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * The JSON key isSocial is stored in the field social, so getSocial and setSocial are the
     * accessors that read and write it.
     */
    @SerializedName("isSocial")
    private String social;

    @SerializedName("showToMembers")
    private int showToMembers;

    @SerializedName("storeLinkUser")
    private String storeLinkUser;

    @SerializedName("cashbackType")
    private String cashbackType;

    /**
     * These boxed values stay null when absent, so check the results of getActiveDealsCount and
     * getCashBack for null before unboxing.
     */
    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;
    @SerializedName("cashBack")
    private Float cashBack;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowToMembers(int showToMembers) {
        this.showToMembers = showToMembers;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public Float getCashBack() {
        return cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getCode() {
        return code;
    }

    public String getDetails() {
        return details;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSocial() {
        return social;
    }

    public int getShowToMembers() {
        return showToMembers;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }

    public void setCashBack(Float cashBack) {
        this.cashBack = cashBack;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetails(String details) {
        this.details = details;
    }


    // discards its value
    public void setNote(String value) {
    }

    /**
     * expiryDate is stored exactly as given, with no parsing or format check, so any date format
     * from the JSON passes through unchanged.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    // discards its value
    public void setRating(String value) {
    }

    // discards its value
    public void setTerms(String value) {

    }

    // discards its value
    public void setStoreName(String value) {

    }


}

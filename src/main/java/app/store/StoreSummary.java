/*
 * Holds a store's list entry (name, image, banner image and type, cashback, active deals and user
 * store link), filled by Gson from JSON keys of the same names or by hand through the setters. The
 * getters only return stored values; nothing is computed.
 */
package app.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreSummary implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("storeId")
    private Integer storeId;
    @SerializedName("cashbackType")
    private String cashbackType;
    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;
    /**
     * Unlike in StoreRating, cashBack here is a boxed Float, so an absent key leaves it null and
     * the result of getCashBack needs a null check before unboxing to a float; the same holds for
     * storeId and activeDealsCount.
     */
    @SerializedName("cashBack")
    private Float cashBack;
    @SerializedName("bannerImage")
    private String bannerImage;
    @SerializedName("storeLinkUser")
    private String storeLinkUser;
    @SerializedName("bannerType")
    private String bannerType;



    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getBannerType() {
        return bannerType;
    }

    public Float getCashBack() {
        return cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setCashBack(Float cashBack) {
        this.cashBack = cashBack;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }


    // the setters below discard their values

    public void setDescription(String value) {

    }

    /**
     * setDescription, setStoreUrl, setTitle, setRating, setVisible and setUrlKey accept values and
     * store nothing, so no getter returns them; setRating takes a String here, while StoreRating
     * keeps its rating as a Float.
     */
    public void setStoreUrl(String value) {

    }

    public void setTitle(String value) {
    }

    public void setRating(String value) {

    }

    public void setVisible(String value) {

    }

    public void setUrlKey(String value) {

    }
}

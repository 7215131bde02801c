/*
 * Describes a store as rated in a listing, with name, image, short description, rating, cashback,
 * member visibility and active-deal count, mapped by Gson from JSON keys of the same names. Gson
 * writes the fields directly by reflection, so the setters serve only code that builds or edits
 * instances by hand.
 */
package app.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreRating implements Serializable {

    @SerializedName("shortDesc")
    private String shortDesc;

    @SerializedName("cashbackType")
    private String cashbackType;

    /**
     * The boxed Float and Integer fields stay null when their key is absent, while the primitive
     * showToMembers and cashBack fall back to 0; callers must null-check getRating,
     * getActiveDealsCount and getStoreId but not the others.
     */
    @SerializedName("rating")
    private Float rating;

    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;

    @SerializedName("name")
    private String name;

    @SerializedName("showToMembers")
    private int showToMembers;

    @SerializedName("cashBack")
    private float cashBack;

    @SerializedName("storeId")
    private Integer storeId;

    @SerializedName("imageUrl")
    private String imageUrl;

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public float getCashBack() {
        return cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getRating() {
        return rating;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public int getShowToMembers() {
        return showToMembers;
    }

    public String getName() {
        return name;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }

    public void setCashBack(float cashBack) {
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

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setShowToMembers(int showToMembers) {
        this.showToMembers = showToMembers;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }


    // the setters below discard their values

    public void setCategory(String value) {
    }

    /**
     * Calls to this setter and its no-op neighbours leave the object unchanged, so no getter ever
     * reflects them.
     */
    public void setDealUrl(String value) {
    }

    public void setDescription(String value) {
    }

    public void setCoupon(String value) {
    }

}

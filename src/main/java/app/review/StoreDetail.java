/*
 * Reads a store's detail record from an org.json object: fromJson pulls each key through AppUtils
 * and hands it to a setter. Only eight values are stored: name, image URL, cashback amount and
 * type, maximum coins, old commission, store id and user store link. The remaining setters discard
 * what they are given. The stored fields are Strings and an int, so the object can go through Java
 * serialization.
 */
package app.review;

import com.velderen.general.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreDetail implements Serializable {
    private String cashbackType;
    private String storeLinkUser;
    private String maxCoins;
    /**
     * storeId is the only numeric value stored and is read with AppUtils.getInt; every other
     * stored value stays a string, so cashBack and maxCoins must be parsed by callers before any
     * arithmetic.
     */
    private int storeId;
    private String oldCommission;
    private String cashBack;
    private String name;
    private String imageUrl;

    public StoreDetail() {
    }

    /**
     * The setter calls are independent of each other, so their order changes nothing; dropping the
     * call for a stored field leaves that field null, or 0 for storeId. The key "WebShopInfo"
     * starts with a capital letter unlike the others, and "rating" is read as a float before being
     * dropped.
     */
    public static StoreDetail fromJson(JSONObject json) {
        StoreDetail detail = new StoreDetail();
        detail.setRating(AppUtils.getFloat(json, "rating"));
        detail.setUrlKey(AppUtils.getSafeString(json, "urlKey"));
        detail.setShortDesc(AppUtils.getSafeString(json, "shortDesc"));
        detail.setShowToMembers(AppUtils.getSafeString(json, "showToMembers"));
        detail.setCashbackType(AppUtils.getSafeString(json, "cashbackType"));
        detail.setCoinType(AppUtils.getSafeString(json, "coinType"));
        detail.setStoreLinkUser(AppUtils.getSafeString(json, "storeLinkUser"));
        detail.setTitle(AppUtils.getSafeString(json, "title"));
        detail.setExpiryDate(AppUtils.getSafeString(json, "expiryDate"));
        detail.setCommission(AppUtils.getSafeString(json, "commission"));
        detail.setMinCoins(AppUtils.getSafeString(json, "minCoins"));
        detail.setDetails(AppUtils.getSafeString(json, "details"));
        detail.setMaxCoins(AppUtils.getSafeString(json, "maxCoins"));
        detail.setType(AppUtils.getSafeString(json, "type"));
        detail.setWebShopInfo(AppUtils.getSafeString(json, "WebShopInfo"));
        detail.setIsSocial(AppUtils.getSafeString(json, "isSocial"));
        detail.setReviewCount(AppUtils.getSafeString(json, "reviewCount"));
        detail.setStoreId(AppUtils.getInt(json, "storeId"));

        // The "commission" key read above goes to a setter that stores nothing, so oldCommission
        // and cashBack are the only rate values this object holds.
        detail.setOldCommission(AppUtils.getSafeString(json, "oldCommission"));
        detail.setDealId(AppUtils.getSafeString(json, "dealId"));
        detail.setCashBack(AppUtils.getSafeString(json, "cashBack"));
        detail.setCurrencySymbol(AppUtils.getSafeString(json, "currencySymbol"));
        detail.setDateCreated(AppUtils.getSafeString(json, "dateCreated"));
        detail.setCategories(AppUtils.getSafeString(json, "categories"));

        detail.setName(AppUtils.getSafeString(json, "name"));
        detail.setImageUrl(AppUtils.getSafeString(json, "imageUrl"));
        detail.setShowMax(AppUtils.getSafeString(json, "showMax"));
        detail.setStoreLink(AppUtils.getSafeString(json, "storeLink"));

        return detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldCommission(String oldCommission) {
        this.oldCommission = oldCommission;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public String getCashBack() {
        return cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMaxCoins() {
        return maxCoins;
    }

    public String getOldCommission() {
        return oldCommission;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public void setCashBack(String cashBack) {
        this.cashBack = cashBack;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMaxCoins(String maxCoins) {
        this.maxCoins = maxCoins;
    }

    // the setters below discard their values

    public void setRating(float f) {

    }

    /**
     * Because fromJson already routes each key through these setters, keeping one of these values
     * needs only a field and an assignment in the setter, with no change to fromJson.
     */
    public void setReviewCount(String value) {

    }

    public void setShortDesc(String value) {

    }

    public void setShowMax(String value) {

    }

    public void setShowToMembers(String value) {

    }

    public void setStoreLink(String value) {

    }

    public void setTitle(String value) {

    }

    public void setType(String value) {

    }

    public void setUrlKey(String value) {

    }

    public void setWebShopInfo(String value) {

    }

    public void setCategories(String value) {

    }

    public void setCoinType(String value) {

    }

    public void setCommission(String value) {

    }

    public void setCurrencySymbol(String value) {

    }

    public void setDateCreated(String value) {

    }

    public void setDealId(String value) {

    }

    public void setDetails(String value) {

    }

    public void setExpiryDate(String value) {

    }

    public void setIsSocial(String value) {

    }

    public void setMinCoins(String value) {

    }
}

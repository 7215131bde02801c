/*
 * Represents a cashback deal built by fromJson, which reads every JSON key through AppUtils and
 * passes each value to a setter. Callers read the result through the getters, which return the
 * private fields name, imageUrl, cashbackType, storeLinkUser, maxCoins, storeId, oldCommission and
 * showMax as stored.
 */
package app.model;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class Deal {

	private String cashBack;

	public void setCashBack(String cashBack) {
		this.cashBack = cashBack;
	}

	private String cashbackType;

	private String maxCoins;

	private String name;

	private String oldCommission;

	/**
	 * storeId is the only int field and is read with AppUtils.getInt. Other values, including
	 * counts and commissions such as maxCoins and oldCommission, stay as strings.
	 */
	private int storeId;

	private String storeLinkUser;

	private String imageUrl;

	/**
	 * showMax is kept as a raw string. Nothing here parses it into a boolean or a number, so
	 * callers compare or convert it themselves.
	 */
	private String showMax;

	public String getStoreLink() {
		return cashBack;
	}

	public String getCashbackType() {
		return cashbackType;
	}

	public void setStoreLink(String storeLink) {

	}

	public void setType(String type) {

	}

	public void setCategories(String stores) {

	}

	/**
	 * Setters assign without validation, so a later call overwrites whatever fromJson stored.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCashbackType(String cashbackType) {
		this.cashbackType = cashbackType;
	}

	public void setDateCreated(String dateCreated) {

	}

	public void setStoreLinkUser(String storeLinkUser) {
		this.storeLinkUser = storeLinkUser;
	}

	public void setMinCoins(String minCoins) {

	}

	public void setCurrencySymbol(String currencySympbol) {

	}

	public void setMaxCoins(String maxCoins) {
		this.maxCoins = maxCoins;
	}

	public void setDealId(String dealId) {

	}

	public void setOldCommission(String oldCommission) {
		this.oldCommission = oldCommission;
	}

	public void setCommission(String commission) {

	}

	public void setCoinType(String coinType) {

	}

	public void setReviewCount(String reviewCount) {

	}

	public void setShowMax(String showMax) {
		this.showMax = showMax;
	}

	public void setSocial(String isSocial) {

	}

	public void setShortDesc(String shortDesc) {

	}

	public void setUrlKey(String urlKey) {

	}

	public void setTitle(String title) {

	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setDetails(String details) {

	}

	public void setRating(float rating) {

	}

	public void setExpiryDate(String expiryDate) {

	}

	public void setWebShopInfo(String webShopInfo) {

	}

	/**
	 * Getters return the field as stored. If the matching setter was never called, they return
	 * null, or 0 for getStoreId.
	 */
	public String getShowMax() {
		return showMax;
	}

	public String getName() {
		return name;
	}

	public int getStoreId() {
		return storeId;
	}

	public String getMaxCoins() {
		return maxCoins;
	}

	public String getStoreLinkUser() {
		return storeLinkUser;
	}

	public String getOldCommission() {
		return oldCommission;
	}

	public String getImageUrl() {
		return imageUrl;
	}



	/**
	 * Every key is read and set independently, so the calls can be reordered freely. rating goes
	 * through getFloat and storeId through getInt; everything else goes through getSafeString. Key
	 * case must match the JSON exactly: "WebShopInfo" starts with a capital while its neighbours
	 * do not, and the key "isSocial" feeds setSocial.
	 */
	public static Deal fromJson(JSONObject obj) {
		Deal deal = new Deal();
		deal.setRating(AppUtils.getFloat(obj, "rating"));
		deal.setUrlKey(AppUtils.getSafeString(obj, "urlKey"));
		deal.setShortDesc(AppUtils.getSafeString(obj, "shortDesc"));
		deal.setCashbackType(AppUtils.getSafeString(obj, "cashbackType"));
		deal.setCoinType(AppUtils.getSafeString(obj, "coinType"));
		deal.setStoreLinkUser(AppUtils.getSafeString(obj, "storeLinkUser"));
		deal.setTitle(AppUtils.getSafeString(obj, "title"));
		deal.setExpiryDate(AppUtils.getSafeString(obj, "expiryDate"));
		deal.setCommission(AppUtils.getSafeString(obj, "commission"));
		deal.setMinCoins(AppUtils.getSafeString(obj, "minCoins"));
		deal.setDetails(AppUtils.getSafeString(obj, "details"));
		deal.setMaxCoins(AppUtils.getSafeString(obj, "maxCoins"));
		deal.setWebShopInfo(AppUtils.getSafeString(obj, "WebShopInfo"));
		deal.setSocial(AppUtils.getSafeString(obj, "isSocial"));
		deal.setReviewCount(AppUtils.getSafeString(obj, "reviewCount"));
		int storeId = AppUtils.getInt(obj, "storeId");
		deal.setStoreId(storeId);
		deal.setOldCommission(AppUtils.getSafeString(obj, "oldCommission"));
		deal.setDealId(AppUtils.getSafeString(obj, "dealId"));
		deal.setCashBack(AppUtils.getSafeString(obj, "cashBack"));
		deal.setCurrencySymbol(AppUtils.getSafeString(obj, "currencySymbol"));
		deal.setDateCreated(AppUtils.getSafeString(obj, "dateCreated"));
		deal.setCategories(AppUtils.getSafeString(obj, "categories"));
		deal.setName(AppUtils.getSafeString(obj, "name"));
		deal.setType(AppUtils.getSafeString(obj, "type"));
		deal.setImageUrl(AppUtils.getSafeString(obj, "imageUrl"));
		deal.setShowMax(AppUtils.getSafeString(obj, "showMax"));
		deal.setStoreLink(AppUtils.getSafeString(obj, "storeLink"));
		return deal;
	}
}

/*
 * String constants for three uses: the names of feature switches, the payType values sent with
 * gift and gift-card cash-outs, and the titles of those two cash-out screens.
 */
package com.velderen.general;

public class FeatureFlags {
	// names of the switches in com.velderen.flavour_general.MinorConstants
	public static final String BIC_CODE_ENABLED = "BIC_CODE_ENABLED";
	public static final String MASTERCARD_ENABLED = "MASTERCARD_ENABLED";
	public static final String GIFTS = "GIFTS";
	public static final String ANNUAL = "ANNUAL";
	public static final String FLAG_SHOW_EARN_VIDEO = "FLAG_SHOW_EARN_VIDEO";

	// the "payType" extra of the gift / gift-card cashout
	public static final String PAY_TYPE_GIFT = "gift";
	public static final String PAY_TYPE_CARD = "card";
	/**
	 * These two aliases point at the payType constants above, so either name yields the same
	 * string.
	 */
	public static final String giftsPayType = PAY_TYPE_GIFT;
	public static final String giftCardsPayType = PAY_TYPE_CARD;

	public static final String titleCardCashout = "Cadeaukaarten";
	public static final String titleGiftCashout = "Cadeaus";
}

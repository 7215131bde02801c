package com.velderen.flavour_general;

// feature switches of this flavour, looked up by name (com.velderen.general.FeatureFlags keys)
public class MinorConstants {
	public static boolean BIC_CODE_ENABLED = true;
	public static boolean MASTERCARD_ENABLED = true;
	public static boolean GIFTS = true;
	public static boolean ANNUAL = false;
	public static boolean FLAG_SHOW_EARN_VIDEO = false;
}

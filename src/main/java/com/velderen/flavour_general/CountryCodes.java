package com.velderen.flavour_general;

public class CountryCodes {
	// the countries of this flavour; [0] is the app's own country
	public static String[] countryCodes = {"NL"};
}

/*
 * Holds process-wide session state in static fields. It combines fixed constants with values set
 * at runtime: the member id, tokens, profiles, IP address, URL parts and screen scale factors. For
 * example, Registration sets userId back to 0 after a confirmation that did not succeed.
 */
package com.velderen.general;

import app.model.UserProfile;

public class AppConfig {

    public static final String MASTERCARD_ORDER_URL = "mastercard/order";
    public static final int USER_DETAILS_ID = 1;
    /**
     * SUBMIT_USER_REQUEST has the same value, 1, as USER_DETAILS_ID.
     */
    public static final int SUBMIT_USER_REQUEST = USER_DETAILS_ID;
    public static final String UPDATE_PROFILE_ACTION = "personal_info";
    /**
     * UPDATE_PROFILE_REQUEST is the same "personal_info" value as UPDATE_PROFILE_ACTION.
     */
    public static final String UPDATE_PROFILE_REQUEST = UPDATE_PROFILE_ACTION;

    public static int userId;
    // "Basic ..." value sent as the Authorization header of every request
    public static String authToken;
    public static String userToken;
    public static int sessionType;
    public static UserProfile currentUser;
    public static UserProfile userData;
    // translated labels fetched by ApiService.searchAndCache
    public static app.labels.AccountLabels labels = new app.labels.AccountLabels();
    public static String ipAddress;
    public static String baseUrl = "";
    public static String urlSuffix = "";
    public static String environmentName = "";
    public static int appId;
    /**
     * Both scale factors start at 1, so sizes stay unscaled until something sets them.
     */
    public static float widthScale = 1f;
    public static float heightScale = 1f;
}

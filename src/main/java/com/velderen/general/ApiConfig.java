/*
 * Holds process-wide API settings and broadcast keys as static fields, read and written from
 * anywhere in the app.
 */
package com.velderen.general;

public class ApiConfig {

    /**
     * These keys name profile-picture changes.
     */
    public static final String PROFILE_PIC_UPDATED = "profile_pic_updated";
    public static final String PROFILE_PIC_REMOVED = "profile_pic_removed";
    public static final String PROFILE_MESSAGE = "profile_balance";
    /**
     * profileChangedMessage is the same "profile_balance" key as PROFILE_MESSAGE.
     */
    public static final String profileChangedMessage = PROFILE_MESSAGE;

    public static String apiKey = "YOUR_API_KEY";
    public static String baseUrl = "";
    public static String avatarUrl;
    public static boolean externalLinkOpened;
    public static boolean giftListLoaded;
    public static boolean isWebDisplayOpen;
    public static String uniqueCode;
}

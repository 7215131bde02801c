/*
 * Defines five public static, non-final string fields that hold deal tag names.
 */
package app.deals.tags;

public class DealTags {
    public static String newTag = "new";
    public static String tipTag = "tip";
    public static String latestTag = "latest";
    public static String specialTag = "special";
    public static String discountCodeTag = "kortingscodes";
}

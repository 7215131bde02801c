/*
 * Reads store-detail JSON straight into a new StoreDetails. Name, image, cashback and rating go
 * into the suffixed fields name2, imageUrl2, cashBack2, cashbackType2 and rating5, not into the
 * inherited name, imageUrl, cashBack and cashbackType. Of the inherited fields, only showToMembers
 * and date are filled here.
 */
package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class StoreDetails extends Offer {
    public float rating5;
    public String name2;
    public String imageUrl2;
    public int activeDealsCount;
    public String shortDesc;
    public float cashBack2;
    public String cashbackType2;
    public String storeLinkUser;
    public int storeId;

    public static StoreDetails fromJson(final JSONObject jsonObject){
        StoreDetails storeInfo=new StoreDetails();
        storeInfo.rating5=AppUtils.getFloat(jsonObject,"rating");
        storeInfo.storeLinkUser=AppUtils.getSafeString(jsonObject,"storeLinkUser");
        storeInfo.name2=AppUtils.getSafeString(jsonObject,"name");
        AppUtils.getInt(jsonObject,"currencyid");
        storeInfo.imageUrl2=AppUtils.getSafeString(jsonObject,"imageUrl");
        storeInfo.storeId=AppUtils.getInt(jsonObject,"storeId");
        AppUtils.getInt(jsonObject,"cultureId");
        AppUtils.getSafeString(jsonObject,"urlKey");
        storeInfo.cashbackType2=AppUtils.getSafeString(jsonObject,"cashbackType");
        storeInfo.activeDealsCount=AppUtils.getInt(jsonObject,"activeDealsCount");
        // showToMembers is an inherited Offer field, unlike the fields set around it.
        storeInfo.showToMembers=AppUtils.getInt(jsonObject,"showToMembers");
        storeInfo.cashBack2=AppUtils.getFloat(jsonObject,"cashBack");
        AppUtils.getSafeString(jsonObject,"cashbackPercentage");
        AppUtils.getSafeString(jsonObject,"currencySymbol");
        storeInfo.shortDesc=AppUtils.getSafeString(jsonObject,"shortDesc");
        AppUtils.getInt(jsonObject,"lpPoints");
        AppUtils.getInt(jsonObject,"isUpload");
        AppUtils.getSafeString(jsonObject,"WebShopInfo");
        AppUtils.getSafeString(jsonObject,"storeLink");

        // The date parse runs last and inside a catch. An unparsable dateCreated prints a stack
        // trace, and the object is still returned with every other field filled.
        try {
            storeInfo.date=storeInfo.dateFormat.parse(AppUtils.getSafeString(jsonObject,"dateCreated"));
        } catch (Exception x){
            x.printStackTrace();
        }
        return storeInfo;
    }
}

/*
 * Holds a store summary read from JSON. fromJson reads eleven keys through AppUtils and passes
 * them by position to the all-fields constructor, which assigns them with no checks. Unlike the
 * other models, cashBack is kept as a String here, so any arithmetic on it needs a parse first.
 */
package app.model;

import com.velderen.general.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreInfo implements Serializable{
    public String title;
    public String storeImage;
    public String imageUrl;
    public int storeId;
    public String urlKey;
    public String shortDesc;
    public String linkUrl;
    public int id;
    public String name;
    public String cashBack;
    public String cashbackType;

    public StoreInfo(){

    }

    /**
     * Every value comes from a key of the same name. storeId and id are read from separate keys,
     * so the object carries both.
     */
    public static StoreInfo fromJson(final JSONObject jsonObject){
        String title=AppUtils.getSafeString(jsonObject,"title");
        String storeImage=AppUtils.getSafeString(jsonObject,"storeImage");
        String imageUrl=AppUtils.getSafeString(jsonObject,"imageUrl");
        int storeId=AppUtils.getInt(jsonObject,"storeId");
        String urlKey=AppUtils.getSafeString(jsonObject,"urlKey");
        String shortDesc=AppUtils.getSafeString(jsonObject,"shortDesc");
        String linkUrl=AppUtils.getSafeString(jsonObject,"linkUrl");
        String name=AppUtils.getSafeString(jsonObject,"name");
        String cashBack=AppUtils.getSafeString(jsonObject,"cashBack");
        String cashbackType=AppUtils.getSafeString(jsonObject,"cashbackType");
        int id=AppUtils.getInt(jsonObject,"id");

        // The constructor's parameter order must be followed exactly. Most neighbouring parameters
        // are Strings, so a swap would still compile but fill the wrong field.
        StoreInfo storeInfo=new StoreInfo(title,storeImage,imageUrl,
                storeId,urlKey,shortDesc,linkUrl,
                id,name,cashBack,cashbackType);
        return storeInfo;
    }

    public StoreInfo(String title, String storeImage, String imageUrl, int storeId, String urlKey, String shortDesc,
                     String linkUrl, int id, String name, String cashBack, String cashbackType) {
        this.title = title;
        this.storeImage = storeImage;
        this.imageUrl = imageUrl;
        this.storeId = storeId;
        this.urlKey = urlKey;
        this.shortDesc = shortDesc;
        this.linkUrl = linkUrl;
        this.id = id;
        this.name = name;
        this.cashBack = cashBack;
        this.cashbackType = cashbackType;
    }
}

/*
 * Maps one JSON object onto a flat, Serializable click-offer record. fromJson reads each key
 * through AppUtils and passes the values by position to the full constructor, which assigns the
 * public fields once with no checks.
 */
package app.model;

import android.annotation.SuppressLint;

import com.velderen.general.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ClickOffer implements Serializable {
    public Float fee;
    public int clicks;
    public String imageUrl;
    public int maxClicks;
    public int id;
    public String linkUrl;
    public String title;
    public int storeId;
    public int poolFlag;
    public int voucherId;
    public boolean external;

    public ClickOffer(){

    }

    /**
     * Two JSON keys differ from their field names: fee is read from "vergoeding" and poolFlag from
     * "isPool". Every other key matches its field.
     */
    public static ClickOffer fromJson(final JSONObject jsonObject){
        Float fee=AppUtils.getFloat(jsonObject,"vergoeding");
        int clicks=AppUtils.getInt(jsonObject,"clicks");
        String imageUrl=AppUtils.getSafeString(jsonObject,"imageUrl");
        String linkUrl=AppUtils.getSafeString(jsonObject,"linkUrl");
        String title=AppUtils.getSafeString(jsonObject,"title");
        int id=AppUtils.getInt(jsonObject,"id");
        int maxClicks=AppUtils.getInt(jsonObject,"maxClicks");
        int storeId=AppUtils.getInt(jsonObject,"storeId");
        int poolFlag=AppUtils.getInt(jsonObject,"isPool");
        int voucherId=0;
        boolean external=false;
        // voucher_id and external are read inside a catch. If either read throws, external becomes
        // true, and voucherId keeps either 0 or the value already read before the failure.
        try{
            voucherId=AppUtils.getInt(jsonObject,"voucher_id");
            // external is false only when the value equals NO in any case. For example, "no" gives
            // false, while "yes" or an empty string gives true.
            external=!AppUtils.getSafeString(jsonObject,"external").equalsIgnoreCase("NO");
        } catch (Exception x){
            external=true;
            x.printStackTrace();
        }
        ClickOffer cf=new ClickOffer(fee,clicks,imageUrl,maxClicks,id,linkUrl,title,storeId,poolFlag, external, voucherId);

        return cf;
    }

    public ClickOffer(Float fee, int clicks, String imageUrl,
                      int maxClicks, int id, String linkUrl, String title, int storeId, int poolFlag, boolean external, int voucherId) {
        this.clicks = clicks;
        this.fee = fee;
        this.id = id;
        this.maxClicks = maxClicks;
        this.title = title;
        this.linkUrl = linkUrl;
        this.storeId = storeId;
        this.imageUrl = imageUrl;
        this.poolFlag = poolFlag;
        this.voucherId = voucherId;
        this.external = external;
    }
}

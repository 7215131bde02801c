/*
 * Builds a store deal from JSON in two stages. fromJson fills a temporary Offer with the shared
 * store fields. The StoreDeal constructor then copies those into the inherited fields, adds a
 * short description and rating, and parses dateCreated into the inherited date with the inherited
 * dateFormat.
 */
package app.model;

import android.annotation.SuppressLint;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class StoreDeal extends Offer {
    public float rating4;
    public String shortDesc;

    public StoreDeal(){

    }

    public static StoreDeal fromJson(final JSONObject jsonObject){
        Float cashback=AppUtils.getFloat(jsonObject,"cashBack");
        String cashbackType=AppUtils.getSafeString(jsonObject,"cashbackType");
        String currencySymbol=AppUtils.getSafeString(jsonObject,"currencySymbol");
        String imageUrl=AppUtils.getSafeString(jsonObject,"imageUrl");
        String name=AppUtils.getSafeString(jsonObject,"name");
        int id=AppUtils.getInt(jsonObject,"storeId");
        String storeLink=AppUtils.getSafeString(jsonObject,"storeLinkUser");
        String dateCreated=AppUtils.getSafeString(jsonObject,"dateCreated");
        float rating=AppUtils.getFloat(jsonObject,"rating");
        String shortDesc=AppUtils.getSafeString(jsonObject,"shortDesc");
        Offer offer=new Offer();
        offer.cashBack=cashback;
        offer.cashbackType=cashbackType;
        offer.currencySymbol=currencySymbol;
        offer.imageUrl=imageUrl;
        offer.name=name;
        offer.id=id;
        offer.storeLink=storeLink;
        offer.dateCreated=dateCreated;

        // The parsed rating is passed as the fourth argument, which the constructor writes to both
        // rating4 and rating. The next line sets rating4 to that same value again.
        StoreDeal sd=new StoreDeal(offer,0.0f,shortDesc,rating,0.0f);
        sd.rating4=rating;

        return  sd;
    }

    @SuppressLint("SimpleDateFormat")
    public StoreDeal(Offer offer, float cp, String shortDesc, float diff, float rating){
        this.cashBack=offer.cashBack;
        this.cashbackType=offer.cashbackType;
        this.currencySymbol=offer.currencySymbol;
        this.imageUrl=offer.imageUrl;
        this.name=offer.name;
        this.extraInfo=offer.extraInfo;
        this.id=offer.id;
        this.storeLink=offer.storeLink;
        this.dateCreated=offer.dateCreated;
        // A dateCreated that dateFormat cannot parse is ignored silently, leaving date at its
        // prior value while the remaining fields are still copied.
        try {
            this.date = dateFormat.parse(offer.dateCreated);
        } catch (Exception x){}

        this.rating4=diff;
        this.rating=diff;
        this.shortDesc=shortDesc;
        // sortOrder comes from offer. On the fromJson path that offer is freshly made, so this is
        // whatever a new Offer holds.
        this.sortOrder=offer.sortOrder;
    }
}

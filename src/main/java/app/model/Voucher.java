/*
 * Builds a voucher from JSON in two stages. fromJson copies the store-level keys into a temporary
 * Offer. The Voucher constructor then copies those into the inherited fields and keeps the
 * voucher's own title, code, details and expiry string in suffixed fields. The expiry stays a raw
 * string; only dateCreated is parsed, using the inherited dateFormat.
 */
package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class Voucher extends Offer {
    public String title5;
    public String code2;
    public String details2;
    public String expiryDate2;
    public float rating3;

    public Voucher(){

    }

    public static Voucher fromJson(final JSONObject jsonObject){
        Float cashback=AppUtils.getFloat(jsonObject,"cashBack");
        String cashbackType=AppUtils.getSafeString(jsonObject,"cashbackType");
        String currencySymbol=AppUtils.getSafeString(jsonObject,"currencySymbol");
        String imageUrl=AppUtils.getSafeString(jsonObject,"imageUrl");
        String name=AppUtils.getSafeString(jsonObject,"name");
        int id=AppUtils.getInt(jsonObject,"storeId");
        String storeLink=AppUtils.getSafeString(jsonObject,"storeLinkUser");
        String dateCreated=AppUtils.getSafeString(jsonObject,"dateCreated");
        String voucherType=AppUtils.getSafeString(jsonObject,"voucherType");
        int voucherId=AppUtils.getInt(jsonObject,"voucherId");

        String title=AppUtils.getSafeString(jsonObject,"title");
        String details=AppUtils.getSafeString(jsonObject,"details");
        String expiryDate=AppUtils.getSafeString(jsonObject,"expiryDate");
        float rating=AppUtils.getFloat(jsonObject,"rating");
        String code=AppUtils.getSafeString(jsonObject,"code"

        );




        Offer offer=new Offer();
        offer.cashBack=cashback;
        offer.cashbackType=cashbackType;
        offer.currencySymbol=currencySymbol;
        offer.imageUrl=imageUrl;
        offer.name=name;
        offer.id=id;
        offer.storeLink=storeLink;
        offer.dateCreated=dateCreated;
        offer.voucherType=voucherType;
        offer.voucherId=voucherId;

        // Empty strings are passed for voucherType and status. The constructor takes voucherType
        // and voucherId from offer, filled just above, so the JSON values still arrive. rating3 is
        // set afterwards because the constructor has no rating parameter.
        Voucher v=new Voucher(offer,title,details,code,expiryDate,"", "");
        v.rating3=rating;
        return v;
    }

    /**
     * extraInfo is copied from offer, but fromJson never sets it on the offer, so on that path it
     * holds whatever a new Offer holds.
     */
    public Voucher(Offer offer, String title, String details,String code
            ,String expiryDate,String voucherType,String status){
        this.cashBack=offer.cashBack;
        this.cashbackType=offer.cashbackType;
        this.currencySymbol=offer.currencySymbol;
        this.imageUrl=offer.imageUrl;
        this.name=offer.name;
        this.extraInfo=offer.extraInfo;
        this.id=offer.id;
        this.storeLink=offer.storeLink;
        this.title5=title;
        this.code2=code;
        this.dateCreated=offer.dateCreated;
        // A parse failure prints a stack trace and leaves date at its prior value, and the fields
        // below are still copied.
        try {
            this.date = dateFormat.parse(offer.dateCreated);
        } catch (Exception x){
            x.printStackTrace();
        }
        this.voucherId=offer.voucherId;
        this.voucherType=offer.voucherType;
        this.expiryDate2 =expiryDate;
        this.details2 =details;
    }
}

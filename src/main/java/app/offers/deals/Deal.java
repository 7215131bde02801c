/*
 * Builds Deal objects, an Offer subtype that adds deal and product details, from JSON in several
 * shapes. Four parse methods fill a temporary Offer with the shared store fields and pass it,
 * together with the deal values, to the copying constructor. That constructor mirrors several
 * inherited fields into duplicate public fields and parses dateCreated into date. parseProduct
 * instead starts from the empty constructor and sets fields directly, so neither the mirroring nor
 * the date parsing happens there. The parsers differ mainly in which JSON keys feed description,
 * imageUrl and voucherId.
 */
package app.offers.deals;

import com.velderen.general.AppUtils;

import app.model.Offer;

import org.json.JSONObject;

public class Deal extends Offer {
    public String storeImage;

    public String expiryDate3;


    public String code3;
    public String title6;
    public String description;
    public String newPrice;
    public String productTrackingLink;
    public String oldPrice;
    public int activeDealsCount;

    public int showToMembers2 = 0;
    public String discountType2;
    public float rating6;
    public int storeId;
    public String urlKey;
    public String storeLinkUser;
    public int isSocial;


    /**
     * Copies the store fields from offer into the inherited fields. For id, storeLink, extraInfo,
     * socialFlag and showToMembers it also sets a duplicate public field, so either name reads the
     * same value. rating and discountType go only into rating6 and discountType2. activeDealsCount
     * is an Integer that is unboxed on assignment, so null would throw NullPointerException; every
     * caller here passes an int.
     */
    public Deal(Offer offer, String title, String description, String code, String expiryDate, String newPrice, String oldPrice, Integer activeDealsCount) {

        this.cashBack = offer.cashBack;
        this.cashbackType = offer.cashbackType;
        this.currencySymbol = offer.currencySymbol;
        this.imageUrl = offer.imageUrl;
        this.name = offer.name;
        // This is a chained assignment: id gets offer.id first, then storeId gets the same value.
        // An offer.id of 42 leaves both at 42.
        this.storeId = this.id = offer.id;
        this.storeLinkUser = this.storeLink = offer.storeLink;
        this.dateCreated = offer.dateCreated;
        this.urlKey = this.extraInfo = offer.extraInfo;
        this.isSocial = this.socialFlag = offer.socialFlag;
        this.showToMembers = this.showToMembers2 = offer.showToMembers;
        this.voucherType = offer.voucherType;
        this.voucherId = offer.voucherId;
        this.rating6 = offer.rating;
        this.discountType2 = offer.discountType;

        this.activeDealsCount = activeDealsCount;


        this.code3 = code;
        this.expiryDate3 = expiryDate;
        this.newPrice = newPrice;
        this.title6 = title;
        this.description = description;
        this.oldPrice = oldPrice;
        try {
            // This runs after dateCreated is copied, so date is derived from it using the
            // dateFormat inherited from Offer. If parsing throws for any reason, the trace is
            // printed and date keeps its prior value.
            this.date = dateFormat.parse(offer.dateCreated);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public Deal() {
    }

    /**
     * Reads the shape where the text is under "details" and the voucher id under "voucherId". All
     * Offer fields are staged on a throwaway Offer first, because the constructor is what mirrors
     * them into the duplicate fields and parses the creation date.
     */
    public static Deal parseDeal2(JSONObject jo) {

        Offer offer = new Offer();
        offer.cashBack = AppUtils.getFloat(jo, "cashBack");
        offer.cashbackType = AppUtils.getSafeString(jo, "cashbackType");
        offer.currencySymbol = AppUtils.getSafeString(jo, "currencySymbol");
        offer.imageUrl = AppUtils.getSafeString(jo, "imageUrl");
        offer.name = AppUtils.getSafeString(jo, "name");
        offer.id = AppUtils.getInt(jo, "storeId");
        offer.storeLink = AppUtils.getSafeString(jo, "storeLinkUser");
        offer.dateCreated = AppUtils.getSafeString(jo, "dateCreated");
        offer.extraInfo = AppUtils.getSafeString(jo, "urlKey");
        offer.socialFlag = AppUtils.getInt(jo, "isSocial");
        offer.voucherType = AppUtils.getSafeString(jo, "voucherType");
        offer.voucherId = AppUtils.getInt(jo, "voucherId");
        offer.discountType = AppUtils.getSafeString(jo, "discountType");
        offer.showToMembers = AppUtils.getInt(jo, "showToMembers");


        int activeDealsCount = AppUtils.getInt(jo, "activeDealsCount");
        String expiryDate = AppUtils.getSafeString(jo, "expiryDate");
        String title = AppUtils.getSafeString(jo, "title");
        // In this shape the deal text sits under "details" and becomes the description field.
        String description = AppUtils.getSafeString(jo, "details");
        String code = AppUtils.getSafeString(jo, "code");
        String newPrice = AppUtils.getSafeString(jo, "newPrice");
        String oldPrice = AppUtils.getSafeString(jo, "oldPrice");
        float rating = AppUtils.getFloat(jo, "rating");


        Deal deal = new Deal(offer, title, description, code, expiryDate, newPrice, oldPrice, activeDealsCount);
        deal.showToMembers2 = AppUtils.getInt(jo, "showToMembers");
        // rating is not put on the staged Offer, so the constructor copied that Offer's default
        // into rating6. This line replaces it with the JSON value; the inherited rating field is
        // not set.
        deal.rating6 = rating;

        return deal;
    }

    /**
     * Uses the same staging as parseDeal2, but the text comes from "description" and voucherId
     * from "productId". voucherType, socialFlag, showToMembers and rating are not read onto the
     * staged Offer, so the constructor copies the Offer's values for them, and activeDealsCount is
     * fixed at 0.
     */
    public static Deal parseDealWithImage(JSONObject jo) {

        Offer offer = new Offer();
        offer.cashBack = AppUtils.getFloat(jo, "cashBack");
        offer.cashbackType = AppUtils.getSafeString(jo, "cashbackType");
        offer.currencySymbol = AppUtils.getSafeString(jo, "currencySymbol");
        offer.imageUrl = AppUtils.getSafeString(jo, "dealImage");// NOTE: dealImage
        offer.name = AppUtils.getSafeString(jo, "name");
        offer.id = AppUtils.getInt(jo, "storeId");

        offer.storeLink = AppUtils.getSafeString(jo, "storeLinkUser");
        offer.dateCreated = AppUtils.getSafeString(jo, "dateCreated");
        offer.extraInfo = AppUtils.getSafeString(jo, "urlKey");
        offer.discountType = AppUtils.getSafeString(jo, "discountType");


        String expiryDate = AppUtils.getSafeString(jo, "expiryDate");

        String title = AppUtils.getSafeString(jo, "title");
        String description = AppUtils.getSafeString(jo, "description");
        String newPrice = AppUtils.getSafeString(jo, "newPrice");
        String oldPrice = AppUtils.getSafeString(jo, "oldPrice");
        String code = AppUtils.getSafeString(jo, "code");

        // If reading productId throws, the trace is printed and voucherId keeps the staged Offer's
        // value, so the deal is still built.
        try {
            offer.voucherId= AppUtils.getInt(jo, "productId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Deal deal = new Deal(offer,
                title, description, code, expiryDate, newPrice, oldPrice, 0);

        deal.storeImage = AppUtils.getSafeString(jo, "storeImage");
        // The constructor copied the staged Offer's showToMembers, which was not read from JSON
        // here. This sets only the duplicate field from JSON; the inherited showToMembers keeps
        // the Offer's value.
        deal.showToMembers2 = AppUtils.getInt(jo, "showToMembers");

        return deal;
    }


    /**
     * Reads the same keys as parseDealWithImage, except that the image comes from "imageUrl"
     * instead of "dealImage". expiryDate and dateCreated come from the same keys as in that
     * method.
     */
    public static Deal parseDealAltDates(JSONObject jo) {

        Offer offer = new Offer();
        offer.cashBack = AppUtils.getFloat(jo, "cashBack");
        offer.cashbackType = AppUtils.getSafeString(jo, "cashbackType");
        offer.currencySymbol = AppUtils.getSafeString(jo, "currencySymbol");
        offer.imageUrl = AppUtils.getSafeString(jo, "imageUrl");
        offer.name = AppUtils.getSafeString(jo, "name");
        offer.id = AppUtils.getInt(jo, "storeId");

        offer.storeLink = AppUtils.getSafeString(jo, "storeLinkUser");
        offer.dateCreated = AppUtils.getSafeString(jo, "dateCreated");
        offer.extraInfo = AppUtils.getSafeString(jo, "urlKey");
        offer.discountType = AppUtils.getSafeString(jo, "discountType");


        String expiryDate = AppUtils.getSafeString(jo, "expiryDate");

        String title = AppUtils.getSafeString(jo, "title");
        String description = AppUtils.getSafeString(jo, "description");
        String newPrice = AppUtils.getSafeString(jo, "newPrice");
        String oldPrice = AppUtils.getSafeString(jo, "oldPrice");
        String code = AppUtils.getSafeString(jo, "code");

        try {
            offer.voucherId= AppUtils.getInt(jo, "productId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Deal deal = new Deal(offer,
                title, description, code, expiryDate, newPrice, oldPrice, 0);

        deal.storeImage = AppUtils.getSafeString(jo, "storeImage");
        deal.showToMembers2 = AppUtils.getInt(jo, "showToMembers");
        return deal;
    }

    /**
     * Maps the product shape starting from the empty constructor, so each field is set here by
     * hand: some mirrored pairs (storeId/id, urlKey/extraInfo, isSocial/socialFlag) are assigned
     * together. date is not parsed, and cashBack, currencySymbol and voucherType are not set. The
     * discount goes only into discountType2.
     */
    public static Deal parseProduct(JSONObject jo) {

        Deal deal = new Deal();
        deal.showToMembers2 = AppUtils.getInt(jo, "showToMembers");
        deal.isSocial = deal.socialFlag = AppUtils.getInt(jo, "isSocial");


        AppUtils.getSafeString(jo, "collectionCatName");
        deal.description = AppUtils.getSafeString(jo, "productDescription");

        // The product keys map onto the shared fields: productPrice fills newPrice, productName
        // fills title6 and productOldPrice fills oldPrice.
        deal.newPrice = AppUtils.getSafeString(jo, "productPrice");
        deal.title6 = AppUtils.getSafeString(jo, "productName");
        deal.imageUrl = AppUtils.getSafeString(jo, "imageUrl");
        deal.storeId = deal.id = AppUtils.getInt(jo, "storeId");
        deal.productTrackingLink = AppUtils.getSafeString(jo, "productTrackingLink");
        deal.urlKey = deal.extraInfo = AppUtils.getSafeString(jo, "urlKey");
        deal.name = AppUtils.getSafeString(jo, "name");
        deal.oldPrice = AppUtils.getSafeString(jo, "productOldPrice");

        AppUtils.getSafeString(jo, "smallImage");
        AppUtils.getInt(jo, "collectionCategoryID");

        deal.cashbackType = AppUtils.getSafeString(jo, "cashbackType");
        AppUtils.getInt(jo, "lpPoints");

        AppUtils.getSafeString(jo, "storeLinkUser");
        deal.discountType2 = AppUtils.getSafeString(jo, "discountType");

        // Here voucherId comes from productId. A failure is printed and leaves voucherId as the
        // no-argument constructor left it.
        try {
            deal.voucherId= AppUtils.getInt(jo, "productId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deal;
    }

    /**
     * Reads the same store and voucher keys as parseDeal2, but rating is also staged on the Offer.
     * That lets the constructor's copy into rating6 already hold the JSON value. It additionally
     * reads storeImage and has no price keys.
     */
    public static Deal parseVoucher2(JSONObject jo) {
        Offer offer = new Offer();
        offer.extraInfo = AppUtils.getSafeString(jo, "urlKey");

        offer.showToMembers = AppUtils.getInt(jo, "showToMembers");
        offer.cashbackType = AppUtils.getSafeString(jo, "cashbackType");
        offer.storeLink = AppUtils.getSafeString(jo, "storeLinkUser");

        offer.cashBack = AppUtils.getFloat(jo, "cashBack");
        offer.imageUrl = AppUtils.getSafeString(jo, "imageUrl");
        offer.currencySymbol = AppUtils.getSafeString(jo, "currencySymbol");
        offer.name = AppUtils.getSafeString(jo, "name");
        offer.id = AppUtils.getInt(jo, "storeId");
        offer.rating = AppUtils.getFloat(jo, "rating");
        offer.socialFlag = AppUtils.getInt(jo, "isSocial");
        offer.dateCreated = AppUtils.getSafeString(jo, "dateCreated");
        offer.discountType = AppUtils.getSafeString(jo, "discountType");

        offer.voucherType = AppUtils.getSafeString(jo, "voucherType");
        offer.voucherId = AppUtils.getInt(jo, "voucherId");


        // This JSON shape carries no prices, so newPrice and oldPrice on the result are empty
        // strings, not null.
        String newPrice = "";
        String oldPrice = "";


        int activeDealsCount = AppUtils.getInt(jo, "activeDealsCount");
        String expiryDate = AppUtils.getSafeString(jo, "expiryDate");
        String title = AppUtils.getSafeString(jo, "title");
        String description = AppUtils.getSafeString(jo, "details");
        String code = AppUtils.getSafeString(jo, "code");


        Deal deal = new Deal(offer,
                title, description, code, expiryDate, newPrice, oldPrice, activeDealsCount);
        deal.storeImage = AppUtils.getSafeString(jo, "storeImage");

        return deal;
    }


}

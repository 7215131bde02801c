/*
 * Holds one coupon read from JSON. fromJson reads every key through AppUtils into locals and
 * passes them to the twenty-argument constructor. That constructor stores nineteen of them through
 * the setters and writes isSocial directly. Only setExpiryDate changes a value on the way in,
 * turning a date string into a Date; every other setter and getter copies its field unchanged. The
 * class is Serializable, so the field types also shape its stored form.
 */
package app.model;

import android.annotation.SuppressLint;

import com.velderen.general.AppUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Coupon implements Serializable{
    private Float cashBack;
    private int cashbackPercentage;
    private String cashbackType;
    private String code;
    private String currencySymbol;
    private String details;
    /**
     * Stored as a Date even though setExpiryDate takes a String; the conversion happens in that
     * setter.
     */
    private Date expiryDate;
    private String extraInfo;
    private String imageUrl;
    private String isUpload;
    private Float lpPoints;
    private String name;
    private int storeId;
    private String title;
    private String urlKey;
    private Float value;
    private int voucherId;
    private String voucherType;
    private String vMode;
    /**
     * The one public field and the only one with no getter or setter; the constructor writes it
     * directly.
     */
    public int isSocial;

    /**
     * Leaves every field at its Java default: null references, 0 for ints and a null expiryDate.
     */
    public Coupon(){

    }

    /**
     * Each key is read once into a local. value comes from the Verdien key, and the other keys
     * match their field names.
     */
    public static Coupon fromJson(final JSONObject jsonObject){
        Float v=AppUtils.getFloat(jsonObject,"Verdien");
        Float cashBack=AppUtils.getFloat(jsonObject,"cashBack");
        int cashbackPercentage=AppUtils.getInt(jsonObject,"cashbackPercentage");
        String cashbackType=AppUtils.getSafeString(jsonObject,"cashbackType");
        String code=AppUtils.getSafeString(jsonObject,"code");
        String currencySymbol=AppUtils.getSafeString(jsonObject,"currencySymbol");
        String details=AppUtils.getSafeString(jsonObject,"details");
        String expiryDate=AppUtils.getSafeString(jsonObject,"expiryDate");
        String extraInfo=AppUtils.getSafeString(jsonObject,"extraInfo");
        String imageUrl=AppUtils.getSafeString(jsonObject,"imageUrl");
        String isUpload=AppUtils.getSafeString(jsonObject,"isUpload");
        Float lpPoints=AppUtils.getFloat(jsonObject,"lpPoints");
        String name=AppUtils.getSafeString(jsonObject,"name");
        int storeId=AppUtils.getInt(jsonObject,"storeId");
        String title=AppUtils.getSafeString(jsonObject,"title");
        String urlKey=AppUtils.getSafeString(jsonObject,"urlKey");
        String vMode=AppUtils.getSafeString(jsonObject,"vMode");
        int voucherId=AppUtils.getInt(jsonObject,"voucherId");
        String voucherType=AppUtils.getSafeString(jsonObject,"voucherType");
        int isSocial=AppUtils.getInt(jsonObject,"isSocial");

        // The argument order must follow the constructor's parameter list: vMode comes before
        // voucherId and voucherType. Most neighbouring parameters are Strings, so a swap still
        // compiles but puts data in the wrong field.
        return new Coupon(v,
                cashBack,
                cashbackPercentage,
                cashbackType,
                code,
                currencySymbol,
                details,
                expiryDate,
                extraInfo,
                imageUrl,
                isUpload,
                lpPoints,
                name,
                storeId,
                title,
                urlKey,
                vMode,
                voucherId,
                voucherType,isSocial);
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param currencySymbol the currencySymbol to set
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * @param expiryDate the expiryDate to set
     */
    @SuppressLint("SimpleDateFormat")
    public void setExpiryDate(String expiryDate) {
        // A new SimpleDateFormat is made on each call, since that class keeps mutable state and is
        // not thread-safe to share. The pattern is a two-digit day, two-digit month and four-digit
        // year joined by hyphens. It is lenient by default, so a day of 32 rolls into the next
        // month instead of failing.
        SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy");
        // This is the fallback. If parsing fails, expiryDate becomes the moment this setter ran,
        // not null, and the ParseException is dropped without logging.
        Date date=new Date();
        try {
            date=format.parse(expiryDate);
        } catch (ParseException e) {
        }

        this.expiryDate = date;
    }


    /**
     * @param details the details to set
     */
    public void setDetails(String details) {
        this.details = details;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public void setLpPoints(Float lpPoints) {
        this.lpPoints = lpPoints;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    /**
     * The getter and setter are spelled VMode, while the field and JSON key are vMode.
     */
    public void setVMode(String mode) {
        this.vMode = mode;
    }

    public void setCashBack(Float cashBack) {
        this.cashBack = cashBack;
    }

    public void setCashbackPercentage(int cashbackPercentage) {
        this.cashbackPercentage = cashbackPercentage;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    /**
     * Every field except isSocial goes through its setter. The expiry string is therefore parsed
     * here exactly as a later setExpiryDate call would parse it.
     */
    public Coupon(Float value, Float cashback_value, int cashback_percentage, String cashback_type,
                  String code, String currency, String details, String expirydate,
                  String extra_info, String image_url, String isUpload, Float lp_points, String name,
                  int store_id, String title, String url_key, String vMode, int voucher_id, String voucher_type, int isSocial) {
        this.setValue(value);
        this.setCashBack(cashback_value);
        this.setCashbackPercentage(cashback_percentage);
        this.setCashbackType(cashback_type);
        this.setCode(code);
        this.setCurrencySymbol(currency);
        this.setDetails(details);
        this.setExpiryDate(expirydate);
        this.setExtraInfo(extra_info);
        this.setImageUrl(image_url);
        this.setIsUpload(isUpload);
        this.setLpPoints(lp_points);
        this.setName(name);
        this.setStoreId(store_id);
        this.setTitle(title);
        this.setUrlKey(url_key);

        this.setVMode(vMode);
        this.setVoucherId(voucher_id);
        this.setVoucherType(voucher_type);
        this.isSocial=isSocial;
    }

    /**
     * @return the cashBack
     */
    public Float getCashBack() {
        return cashBack;
    }

    /**
     * @return the cashbackPercentage
     */
    public int getCashbackPercentage() {
        return cashbackPercentage;
    }

    /**
     * @return the cashbackType
     */
    public String getCashbackType() {
        return cashbackType;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return the currencySymbol
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * @return the details
     */
    public String getDetails() {
        return details;
    }

    /**
     * @return the expiryDate
     */
    public Date getExpiryDate() {
        // Returns the parsed Date, or the time setExpiryDate ran when its string did not parse. A
        // non-null result therefore does not prove the source held a valid date. The result is
        // null only after the no-argument constructor with no setter call.
        return expiryDate;
    }

    /**
     * @return the extraInfo
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the lpPoints
     */
    public Float getLpPoints() {
        return lpPoints;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the storeId
     */
    public int getStoreId() {
        return storeId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the urlKey
     */
    public String getUrlKey() {
        return urlKey;
    }

    /**
     * @return the value
     */
    public Float getValue() {
        // Holds the number read from the Verdien key.
        return value;
    }

    /**
     * @return the voucherId
     */
    public int getVoucherId() {
        return voucherId;
    }

    /**
     * @return the voucherType
     */
    public String getVoucherType() {
        return voucherType;
    }

    /**
     * @return the vMode
     */
    public String getVMode() {
        return vMode;
    }

    /**
     * @return the isUpload
     */
    public String getIsUpload() {
        // isUpload is kept as the raw string read from JSON, not converted to a flag.
        return isUpload;
    }
}

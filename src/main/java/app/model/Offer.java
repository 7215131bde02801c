/*
 * One Serializable type reused for vouchers, cashouts, deals and categories, each built by its own
 * static parse method that fills a different subset of fields. Several fields hold data from
 * differently named keys, so a field's meaning depends on which parser produced the object.
 * parseDeal goes through the seven-argument constructor, whose parameters land in fields with
 * other names. The other parsers use the no-argument constructor and assign fields directly.
 */
package app.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class Offer implements Serializable{
	public int id;
	public String code;
	public float rating;
	public String expiryDate;
	public String title;
	public String details;
	public int voucherId;
	public String voucherType;
	public String currencySymbol;
	public String extraInfo;
	public float cashBack;
	public String cashbackType;
	public String discountType;
	public String storeLink;
	public String imageUrl;
	public int socialFlag;
	public String name;
	public int parentId;
	public String paymentDate;
	public String dateCreated;
	/**
	 * Stays -1 until a parser sets it; only parseVoucher reads a value for it.
	 */
	public int showToMembers=-1;
	public int count;
	public DateFormat dateFormat;
	public Date date;
	public int sortOrder;



	/**
	 * Only this constructor creates dateFormat; objects built by the seven-argument one keep it
	 * null.
	 */
	public Offer(){
		dateFormat=new SimpleDateFormat("dd-MM-yyyy");
	}
	/**
	 * Parameter names do not match their targets: amount goes to paymentDate, status to storeLink,
	 * cashoutId to id, rating to cashBack, expiryDate to cashbackType and title to currencySymbol.
	 */
	public Offer(String name, String amount, String status, int cashoutId, float rating, String expiryDate, String title){
		this.name=name;
		this.paymentDate=amount;
		this.storeLink=status;
		this.id=cashoutId;
		this.cashBack=rating;
		this.cashbackType=expiryDate;
		this.currencySymbol=title;
		showToMembers=-1;
	}

	public static Offer parseVoucher(JSONObject jsonObject){
		Offer deal=new Offer();
		deal.socialFlag= AppUtils.getInt(jsonObject, "isSocial");
		deal.code= AppUtils.getSafeString(jsonObject, "code");
		// The getInt result widens to float, so ratings parsed here are whole numbers.
		deal.rating= AppUtils.getInt(jsonObject, "rating");
		deal.title= AppUtils.getSafeString(jsonObject, "title");
		AppUtils.getInt(jsonObject, "currencyid");
		deal.voucherType= AppUtils.getSafeString(jsonObject, "voucherType");
		deal.imageUrl= AppUtils.getSafeString(jsonObject, "imageUrl");
		// For vouchers, id holds the store id, and the voucher's own id goes in voucherId.
		deal.id= AppUtils.getInt(jsonObject, "storeId");
		deal.expiryDate= AppUtils.getSafeString(jsonObject, "expiryDate");
		deal.voucherId= AppUtils.getInt(jsonObject, "voucherId");
		deal.name= AppUtils.getSafeString(jsonObject, "name");
		// Float.parseFloat throws NumberFormatException for text that is not a number and
		// NullPointerException for null, so one bad cashBack value aborts the whole parse.
		deal.cashBack=Float.parseFloat(AppUtils.getSafeString(jsonObject, "cashBack"));
		deal.details= AppUtils.getSafeString(jsonObject, "details");
		AppUtils.getSafeString(jsonObject, "storeLinkUser");
		deal.currencySymbol= AppUtils.getSafeString(jsonObject, "currencySymbol");
		deal.cashbackType= AppUtils.getSafeString(jsonObject, "cashbackType");
		AppUtils.getSafeString(jsonObject, "direct_url");
		deal.storeLink= AppUtils.getSafeString(jsonObject, "storeLink");
		deal.discountType= AppUtils.getSafeString(jsonObject, "discountType");
		deal.showToMembers= AppUtils.getInt(jsonObject, "showToMembers");
		return deal;
	}

	public static Offer parseCashout(JSONObject jsonObject){
		Offer cashout=new Offer();
		// For cashouts, name carries the status and currencySymbol carries the paid amount.
		cashout.name= AppUtils.getSafeString(jsonObject, "status");
		cashout.id= AppUtils.getInt(jsonObject, "cashoutid");
		cashout.currencySymbol= AppUtils.getSafeString(jsonObject, "paidAmount");
		cashout.paymentDate= AppUtils.getSafeString(jsonObject, "paymentDate");
		cashout.dateCreated= AppUtils.getSafeString(jsonObject, "dateCreated");
		return cashout;
	}

	/**
	 * Traced through the constructor, the result has name from title, paymentDate from details,
	 * storeLink from storeLink, id from dealId, cashBack from commission, cashbackType from type
	 * and currencySymbol from currencySymbol. A null commission would throw NullPointerException
	 * when unboxed into the float parameter.
	 */
	public static Offer parseDeal(JSONObject jsonObject){
		Float cashback=AppUtils.getFloat(jsonObject, "commission");
		String cashbackType= AppUtils.getSafeString(jsonObject, "details");
		int id=AppUtils.getInt(jsonObject, "dealId");
		String currencySymbol= AppUtils.getSafeString(jsonObject, "currencySymbol");
		String name= AppUtils.getSafeString(jsonObject, "title");
		String amount= AppUtils.getSafeString(jsonObject, "type");
		String status= AppUtils.getSafeString(jsonObject, "storeLink");
		return new Offer(name,cashbackType, status, id, cashback, amount, currencySymbol);
	}
	/**
	 * Categories use id for categoryId and parentId for the parent link; all other fields keep
	 * their constructor defaults.
	 */
	public static Offer parseCategory(JSONObject jsonObject){
		Offer category=new Offer();
		category.id=AppUtils.getInt(jsonObject, "categoryId");
		category.name=AppUtils.getSafeString(jsonObject, "name");
		category.parentId= AppUtils.getInt(jsonObject, "parentId");
		category.imageUrl= AppUtils.getSafeString(jsonObject, "imageUrl");
		return category;
	}
}

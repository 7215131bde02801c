/*
 * Builds a payment record from one JSON object: fromJson reads the "Year", "paidAmount" and
 * "cashoutid" keys through AppUtils and stores them in the public fields.
 */
package app.model;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class AccountPayment {
	public int year;
	/**
	 * paidAmount and cashoutId are boxed Float fields, so on a new instance they are null until
	 * fromJson assigns them, while year starts at 0.
	 */
	public Float paidAmount;
	public Float cashoutId;

	public static AccountPayment fromJson(JSONObject obj) {
		AccountPayment payment = new AccountPayment();

		String title = AppUtils.getSafeString(obj, "accountTitle");
		String number = AppUtils.getSafeString(obj, "accountNumber");
		int userId = AppUtils.getInt(obj, "userid");
		String paidOn = AppUtils.getSafeString(obj, "paymentDate");

		payment.year = AppUtils.getInt(obj, "Year");
		payment.paidAmount = AppUtils.getFloat(obj, "paidAmount");
		payment.cashoutId = AppUtils.getFloat(obj, "cashoutid");
		String location = AppUtils.getSafeString(obj, "location");

		return payment;
	}  
}

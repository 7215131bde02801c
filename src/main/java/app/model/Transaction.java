/*
 * Parses one transaction from JSON into a Serializable record of order and creation dates, user
 * name, saldo, cashback value, details and status id. fromJson reads each key through AppUtils
 * into a local and then copies it into the matching public field.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class Transaction implements Serializable {

	public String dateCreated;
	public String userName;
	public String orderDate;
	public double saldo;
	public double cashbackValue;
	public String details;
	public int statusId;

	public static Transaction fromJson(JSONObject obj) {
		Transaction transaction = new Transaction();

		String direction = AppUtils.getSafeString(obj, "direction");
		int orderValue = AppUtils.getInt(obj, "orderValue");
		String orderDate = AppUtils.getSafeString(obj, "orderDate");
		// Saldo and cashbackValue are read with getDouble into double fields, while statusId is
		// read with getInt. The key "Saldo" starts with a capital letter and must match the JSON
		// exactly.
		double saldo = AppUtils.getDouble(obj, "Saldo");
		transaction.orderDate = orderDate;
		transaction.saldo = saldo;
		String dateCreated = AppUtils.getSafeString(obj, "dateCreated");
		transaction.dateCreated = dateCreated;
		String userName = AppUtils.getSafeString(obj, "userName");
		transaction.userName = userName;
		double cashbackValue = AppUtils.getDouble(obj, "cashbackValue");
		transaction.cashbackValue = cashbackValue;
		String details = AppUtils.getSafeString(obj, "details");
		transaction.details = details;
		int cashbackId = AppUtils.getInt(obj, "cashbackId");
		int idIsProfileBonus = AppUtils.getInt(obj, "isProfileBonus");
		int statusId = AppUtils.getInt(obj, "statusId");
		transaction.statusId = statusId;

		return transaction;
	}
}

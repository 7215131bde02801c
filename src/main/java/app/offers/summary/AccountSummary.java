/*
 * Reads one account summary row from JSON. parse pulls each value with AppUtils helpers and passes
 * them to the constructor, which stores six of them in public fields. sum is numeric, while saldo
 * and total are kept as strings.
 */
package app.offers.summary;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

public class AccountSummary {
	public String identifierName;
	public double sum;
	public String saldo;
	public String total;
	public String name;
	public String isValue;

	public AccountSummary(int count, String identifierName, double sum, String name, String isValue, String saldo, String total) {
		super();
		this.identifierName = identifierName;
		this.sum = sum;
		this.name = name;
		this.isValue = isValue;
		this.saldo = saldo;
		this.total = total;
	}

	/**
	 * The JSON keys use underscores (identifier_name, is_value) while the fields use camel case,
	 * so renaming either side needs this mapping updated.
	 */
	public static AccountSummary parse(JSONObject jo) {

		final int count = AppUtils.getInt(jo, "count");
		String identifierName = AppUtils.getSafeString(jo, "identifier_name");
		double sum = AppUtils.getDouble(jo, "sum");
		String name = AppUtils.getSafeString(jo, "name");
		String isValue = AppUtils.getSafeString(jo, "is_value");
		String saldo = AppUtils.getSafeString(jo, "saldo");
		String total = AppUtils.getSafeString(jo, "total");


		return new AccountSummary(count, identifierName, sum, name, isValue, saldo, total);

	}

}

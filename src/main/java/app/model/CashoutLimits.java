/*
 * Holds a cashout value string and four float limits that fromJson reads from one JSON object
 * through AppUtils. The class is Serializable, so an instance can be passed or stored as a whole.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class CashoutLimits implements Serializable {

	public String cashoutValue;
	public float cashoutLimit;
	public float cadeaukaartLimit;
	public float cadeausLimit;
	public float cashoutLimitCreditcards;

	/**
	 * The four limits are set to 0 explicitly, which matches Java's default for float fields. A
	 * freshly constructed instance therefore reports every limit as zero and cashoutValue as null.
	 */
	public CashoutLimits() {
		this.cashoutLimit = 0;
		this.cadeaukaartLimit = 0;
		this.cadeausLimit = 0;
		this.cashoutLimitCreditcards = 0;
	}

	public static CashoutLimits fromJson(JSONObject obj) {
		CashoutLimits limits = new CashoutLimits();

		limits.cashoutValue = AppUtils.getSafeString(obj, "cashout_value");
		limits.cashoutLimit = AppUtils.getFloat(obj, "cashout_limit");
		limits.cadeaukaartLimit = AppUtils.getFloat(obj, "cadeaukaart_limit");
		limits.cadeausLimit = AppUtils.getFloat(obj, "cadeaus_limit");
		limits.cashoutLimitCreditcards = AppUtils.getFloat(obj, "cashout_limit_creditcards");

		return limits;
	}
}

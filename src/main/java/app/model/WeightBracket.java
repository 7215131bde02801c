/*
 * One shipping-cost tier by weight range, filled by ApiService.fetchItemList from the backend's
 * JSON.
 */
package app.model;

public class WeightBracket {
	public float fromWeight;
	public float toWeight;
	public float amount;
}

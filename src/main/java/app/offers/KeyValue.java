/*
 * Pairs a string key with a string value in two public fields, with no parsing or checks.
 */
package app.offers;

public class KeyValue {
	public String key;
	public String value;

}

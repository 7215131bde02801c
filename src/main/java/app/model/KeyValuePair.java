/*
 * Pairs a key string with a value string. The constructor sets both, and they stay publicly
 * mutable afterwards.
 */
package app.model;

public class KeyValuePair {
	public String key;
	public String value;
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;

    }
}

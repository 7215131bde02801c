/*
 * Pairs a text with a boolean flag that defaults to false.
 */
package app.model;

public class TextFlag {
	public String text;
	public boolean enabled;
}

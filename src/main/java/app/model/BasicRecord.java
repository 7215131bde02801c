/*
 * Plain mutable holder of two ints and three strings, with no behaviour of its own.
 */
package app.model;

public class BasicRecord {
	public int number;
	public int count;
	public String title;
	public String subtitle;
	public String details;
}

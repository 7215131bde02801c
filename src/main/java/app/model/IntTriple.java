/*
 * Plain holder of three int values, each 0 until assigned.
 */
package app.model;

public class IntTriple {
	public int first;
	public int second;
	public int third;
}

/*
 * Plain holder for six card strings, an isFree int and selectedNums.
 */
package app.model;

public class CardSet {
	public String card1;
	public String card2;
	public String card3;
	public String card4;
	public String card5;
	public String card6;
	public int isFree;
	public String selectedNums;
}

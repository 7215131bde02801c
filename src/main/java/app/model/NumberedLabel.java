/*
 * Immutable label holding a number, an index, a title and a text. toString joins title and text
 * with a newline, so "Prize" and "Ten coins" give "Prize\nTen coins".
 */
package app.model;

public class NumberedLabel {
	private int number;
	private int index;
	private String title;
	private String text;

	public NumberedLabel(int num, int index, String title, String text) {
		this.index = index;
		this.title = title;
		this.text = text;
		this.number = num;
	}
	public int getNumber() {
		return number;
	}

	public String getText() {
		return text;
	}
	public int getIndex() {
		return index;
	}
	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return title + "\n" + text;
	}
}

/*
 * Serializable pair of two strings behind plain getters and setters. Both start as null, and the
 * setters replace them without checks.
 */
package app.model;

import java.io.Serializable;

public class TextPair implements Serializable {
	private String first;
	private String second;

	public String getSecond() {
		return second;
	}
	public String getFirst() {
		return first;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	public void setFirst(String first) {
		this.first = first;
	}


}

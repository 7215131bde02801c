/*
 * Mutable id and name pair. The no-argument constructor leaves id at 0 and name null.
 */
package app.model;

public class IdNamePair {

	public IdNamePair(int givenId, String givenName) {
		this.id = givenId;
		this.name = givenName;
	}

	public IdNamePair() {

	}

	public String name;
	public int id;
}

/*
 * Serializable store entry holding a name, a URL, a count and a note.
 */
package app.model;

import java.io.Serializable;

public class StoreDetail implements Serializable {
	public String name;
	public String url;
	public int count;
	public String note;
}

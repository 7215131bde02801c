package com.velderen.customComponents;

// a row of a category list: id 1 = section (main category), 0 = item; position = the category id
public class ListItem {
	public int id;
	public String name;
	public String detail;
	public int position;

	public ListItem(String name, int position) {
		this(0, name, null, position);
	}

	public ListItem(int id, String name, int position) {
		this(id, name, null, position);
	}

	public ListItem(int id, String name, String detail, int position) {
		this.id = id;
		this.name = name;
		this.detail = detail;
		this.position = position;
	}

	@Override
	public String toString() {
		return name;
	}
}

package com.sky.city.custom.drag.listview;

import java.util.ArrayList;

/**
 * One page of the dragged view pager. The item list is kept, not copied: a drag
 * reorders the caller's own list.
 */
public class Page<T> {
	final String title;
	final ArrayList<T> items;

	public Page(String title, ArrayList<T> items) {
		this.title = title;
		this.items = items;
	}
}

package com.lanmelix.api.model;

import java.util.List;

/**
 * Holds a name and a raw list of items; the list is stored as given, not copied.
 */
public final class Album {
	private String name;
	private List items;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final List getItems() {
		return items;
	}
}

package com.lanmelix.api.model;

import java.util.List;

/**
 * Holds a day's date and a raw list of its images; the list is stored as given, not copied.
 */
public final class Album {
	private String date;
	private List items;

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final List getItems() {
		return items;
	}
}

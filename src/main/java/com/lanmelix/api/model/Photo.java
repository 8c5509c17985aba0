package com.lanmelix.api.model;

/**
 * Plain holder for an id, a url and a title; any field may be unset (zero or null).
 */
public final class Photo {
	private int id;
	private String url;
	private String title;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}

package com.lanmelix.api.model;

/**
 * Plain holder for an image's id and url; no validation, so both may be zero or null.
 */
public final class Profile {
	private int id;
	private String url;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}

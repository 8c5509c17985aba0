package com.lanmelix.api.model;

/**
 * Plain holder for a version number, its description and its download url; any field may be unset
 * (zero or null).
 */
public final class Photo {
	private int version;
	private String description;
	private String url;

	public final int getVersion() {
		return version;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}
}

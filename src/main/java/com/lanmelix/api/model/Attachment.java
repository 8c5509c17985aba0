package com.lanmelix.api.model;

/**
 * Plain holder for a category's id, title and image url; setters accept any value, including null.
 */
public final class Attachment {
	private int id;
	private String title;
	private String imageUrl;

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

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}
}

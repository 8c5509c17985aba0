package com.lanmelix.api.model;

/**
 * Plain holder for an index, a title and a summary; setters accept any value, including null.
 */
public final class Attachment {
	private int index;
	private String title;
	private String summary;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSummary() {
		return summary;
	}
}

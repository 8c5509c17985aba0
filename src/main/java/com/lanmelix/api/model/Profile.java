package com.lanmelix.api.model;

/**
 * Plain holder for a count and a name; no validation, so both may be zero or null.
 */
public final class Profile {
	private int count;
	private String name;

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}

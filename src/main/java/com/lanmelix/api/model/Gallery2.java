/*
 * Holds an owner Profile and a raw item list as given; the owner can be set but has no getter.
 */
package com.lanmelix.api.model;

import java.util.List;

public final class Gallery2 {
	private Profile owner;
	private List items;

	public final List getItems() {
		return items;
	}

	public final void setOwner(Profile owner) {
		this.owner = owner;
	}

	public final void setItems(List items) {
		this.items = items;
	}
}

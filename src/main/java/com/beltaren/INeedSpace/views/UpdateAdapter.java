/*
 * Declares a callback that refreshes an adapter for a filter string.
 */
package com.beltaren.INeedSpace.views;

public interface UpdateAdapter {
	public void updateAdapter(String stringFilter);
}

package com.beltaren.INeedSpace.views.configuration;

/**
 * Receives the type string taken from TYPES_OF_BUTTONS[i][0].
 */
public interface OnWidgetTypeSelected {
	public void onWidgetTypeSelected(String typeWidget);
}

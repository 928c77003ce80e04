package com.beltaren.INeedSpace.views.configuration;

/**
 * Receives the type string taken from TYPES_OF_BUTTONS[i][TYPE_NAME].
 */
public interface OnWidgetTypeSelected {
	public void onWidgetTypeSelected(String typeWidget);
}

package com.beltaren.INeedSpace.views.configuration;

import android.widget.ImageView;

/**
 * Communication between FragmentConfiguration and the fragments showing its
 * buttons, like {@link FragmentPreview}
 */
public interface ConfigurationComunicationButton {
	/** call when the button is did a simple click */
	public void OnClickButton(int buttonNumber);

	/** call when the button is did a long click */
	public void OnLongPress(int buttonNumber);
	
	/** 
	 * initialize the image view for button before painted 
	 * @param imageView imageView empty to draw
	 * @param numberOfButton number of the button to draw
	 */
	public void initImageView(ImageView imageView, int numberOfButton);
	
}

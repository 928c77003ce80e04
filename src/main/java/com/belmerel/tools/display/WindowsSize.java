/*
 * Returns the default display's width in pixels, read into a fresh DisplayMetrics from the window
 * service.
 */
package com.belmerel.tools.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WindowsSize {

	/**
	 * Ancho de la ventana en pixels
	 */
	public static int getWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}

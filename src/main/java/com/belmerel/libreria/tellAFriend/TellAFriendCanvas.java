/*
 * Supplies the bitmap that OnClickListenerTellAFriend sends, built from the clicked view's
 * context.
 */
package com.belmerel.libreria.tellAFriend;

import android.content.Context;
import android.graphics.Bitmap;

public interface TellAFriendCanvas {

	public Bitmap tellAFriend(Context context); 
}

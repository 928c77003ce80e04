/*
 * Click handler that asks an optional TellAFriendCanvas for a bitmap from the clicked view's
 * context and passes it, with the stored extra text, fixed string resources and the JPG MIME type,
 * to PickImage's shared instance; a null canvas yields a null bitmap.
 */
package com.belmerel.libreria.tellAFriend;

import android.graphics.Bitmap;
import android.view.View;

import com.belmerel.libreria.imagenes.PickImage;
import com.belmerel.tools.main.R;

public class OnClickListenerTellAFriend implements View.OnClickListener{

	TellAFriendCanvas tellAFriend;
	String extraText;

	public OnClickListenerTellAFriend(TellAFriendCanvas tellAFriend, String extraText) {
		super();
		this.tellAFriend = tellAFriend;
		this.extraText = extraText;
	}

	@Override
	public void onClick(View v) {

		Bitmap bitmapToSend = null;
		if(tellAFriend!=null)
			bitmapToSend = tellAFriend.tellAFriend(v.getContext());
		PickImage.getInstance().send(bitmapToSend, v.getContext(),
				R.string.tellAFriendDialog,R.string.subject,extraText,PickImage.MIME_TYPE_JPG, true);
	}
}

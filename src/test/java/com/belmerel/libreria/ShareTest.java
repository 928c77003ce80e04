package com.belmerel.libreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.belmerel.libreria.imagenes.PickImage;
import com.belmerel.libreria.tellAFriend.OnClickListenerTellAFriend;
import com.beltaren.INeedSpace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		return bitmap;
	}

	private Intent shared() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser;
	}

	/** T12: a picked picture is decoded scaled down by its height over 480 */
	@Test
	public void decodesAPickedPictureScaledDown() throws Exception {
		File file = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream output = new FileOutputStream(file);
		picture(200, 1000).compress(Bitmap.CompressFormat.PNG, 100, output);
		output.close();

		Bitmap picked = PickImage.getInstance().onActivityResult(PickImage.REQUEST_CODE_PICK_GALLERY, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)), activity);
		assertEquals(500, picked.getHeight());
		assertEquals(100, picked.getWidth());
		assertEquals(null, PickImage.getInstance().onActivityResult(PickImage.REQUEST_CODE_PICK_GALLERY,
				Activity.RESULT_CANCELED, null, activity));

		File saved = PickImage.getInstance().saveBitmap(activity, picked, "saved");
		assertTrue(saved.length() > 0);
		PickImage.getInstance().send(saved, activity, "Title", null, "text", PickImage.MIME_TYPE_JPG, true);
		Intent share = shared().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file://" + saved.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** T13: the caller's canvas is shared with the tellAFriendDialog title and the subject */
	@Test
	public void tellsAFriend() {
		View button = new View(activity);
		new OnClickListenerTellAFriend(context -> picture(60, 40), "look").onClick(button);
		Intent chooser = shared();
		assertEquals(activity.getString(R.string.tellAFriendDialog), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("image/jpg", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);
	}
}

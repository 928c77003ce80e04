/*
 * Robolectric tests of picking, scaling, saving and sharing pictures, with native graphics so
 * bitmaps really encode and decode. Each test calls PickImage or OnClickListenerTellAFriend on the
 * activity and takes the chooser intent it started. It then checks that the shared content stream
 * opens and decodes as a picture.
 */
package com.belmerel.libreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.belmerel.libreria.imagenes.PickImage;
import com.belmerel.libreria.tellAFriend.OnClickListenerTellAFriend;
import com.beltaren.INeedSpace.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/**
	 * Built per test, since JUnit makes a new instance for each test method.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** FileProvider keeps its roots for the process, and each test has a new files folder */
	@Before
	public void forgetTheLastTestsFolder() throws Exception {
		// sCache is FileProvider's private static map of path roots. Clearing it by reflection
		// makes each test resolve roots against its own folders, not an earlier test's.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	private static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		return bitmap;
	}

	private Intent shared() {
		// Pops the next started activity, so each call consumes one start and the next call sees
		// the following one.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser;
	}

	/** whether another app, given the shared stream, finds a picture in it */
	private boolean readable(Uri stream) throws Exception {
		// A content scheme shows that the stream goes through a provider rather than exposing a
		// file path.
		assertEquals("content", stream.getScheme());
		InputStream input = activity.getContentResolver().openInputStream(stream);
		boolean picture = BitmapFactory.decodeStream(input) != null;
		input.close();
		return picture;
	}

	/** a taken or picked picture is decoded scaled down by its height over 480 */
	@Test
	public void decodesATakenOrPickedPictureScaledDown() throws Exception {
		// with no writable card the camera app writes into the app's own file through its provider
		PickImage.getInstance().capturePhoto(activity);
		// The capture intent sits inside the chooser, and its EXTRA_OUTPUT holds where the camera
		// must write.
		Uri photo = ((Intent) shared().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", photo.getScheme());
		OutputStream camera = activity.getContentResolver().openOutputStream(photo);
		// The height of 960 over 480 gives a factor of 2, so the decoded photo is 480 high.
		picture(300, 960).compress(Bitmap.CompressFormat.PNG, 100, camera);
		camera.close();
		assertEquals(480, PickImage.getInstance().onActivityResult(PickImage.REQUEST_CODE_CAPTURE_PHOTO, Activity.RESULT_OK,
				null, activity).getHeight());

		File file = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream output = new FileOutputStream(file);
		// The height of 1000 over 480 is about 2.08. The asserted 100 by 500 shows both sides
		// divided by 2.
		picture(200, 1000).compress(Bitmap.CompressFormat.PNG, 100, output);
		output.close();

		Bitmap picked = PickImage.getInstance().onActivityResult(PickImage.REQUEST_CODE_PICK_GALLERY, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)), activity);
		assertEquals(500, picked.getHeight());
		assertEquals(100, picked.getWidth());
		// A cancelled result yields no bitmap.
		assertEquals(null, PickImage.getInstance().onActivityResult(PickImage.REQUEST_CODE_PICK_GALLERY,
				Activity.RESULT_CANCELED, null, activity));

		File saved = PickImage.getInstance().saveBitmap(activity, picked, "saved");
		assertTrue(saved.length() > 0);
		// The null subject comes back as an empty EXTRA_SUBJECT, which the assertions below check.
		PickImage.getInstance().send(saved, activity, "Title", null, "text", PickImage.MIME_TYPE_JPG, true);
		Intent share = shared().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(readable(share.getParcelableExtra(Intent.EXTRA_STREAM)));
		assertEquals("", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** the caller's canvas is shared with the tellAFriendDialog title and the subject */
	@Test
	public void tellsAFriend() throws Exception {
		View button = new View(activity);
		// The lambda supplies a 60 by 40 bitmap as the picture to share.
		new OnClickListenerTellAFriend(context -> picture(60, 40), "look").onClick(button);
		Intent chooser = shared();
		assertEquals(activity.getString(R.string.tellAFriendDialog), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("image/jpg", share.getType());
		assertTrue(readable(share.getParcelableExtra(Intent.EXTRA_STREAM)));
	}
}

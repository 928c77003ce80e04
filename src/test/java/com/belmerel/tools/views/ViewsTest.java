/*
 * Checks three helpers from the views package under Robolectric. The first is a staggered
 * animation applied to a list of views. The second is a set of TextView, Button and EditText
 * subclasses that load a font asset named in the hint attribute. The third is a toast helper that
 * shows a toast at once on the main thread and posts it from other threads. Every view here is
 * built against the one activity that each test instance creates on its field line.
 */
package com.belmerel.tools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmerel.tools.main.ActivityToolTest.CallerActivity;
import com.beltaren.INeedSpace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	Activity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();

	/**
	 * Gives an attribute set holding only android:hint, which is where the typeface views read the
	 * asset name.
	 */
	private AttributeSet hint(String hint) {
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.hint, hint).build();
	}

	/** several views slide in turn */
	@Test
	public void animatesViewsInTurn() {
		List<View> views = Arrays.asList(new View(activity), new View(activity), new View(activity));
		for (View view : views) {
			view.setVisibility(View.GONE);
		}
		// With these arguments each view ends up visible with a duration of 300, a repeat count of
		// 1 and a start offset of 200 times its index, so 0, 200 and 400 for the three views, as
		// the loop below checks.
		AnimationMine.goInAndOutMultiple(views, 1, 0, 0, 0, 300, 200, true);
		for (int i = 0; i < views.size(); i++) {
			assertEquals(View.VISIBLE, views.get(i).getVisibility());
			assertEquals(200 * i, views.get(i).getAnimation().getStartOffset());
			assertEquals(300, views.get(i).getAnimation().getDuration());
			assertEquals(1, views.get(i).getAnimation().getRepeatCount());
		}
	}

	/** the font comes from the asset named in the hint */
	@Test
	public void takesTheFontFromTheHint() {
		TextView text = new TextViewTypeface(activity, hint("DejaVuSansMono.ttf"));
		TextView button = new ButtonTypeface(activity, hint("DejaVuSansMono.ttf"));
		// The EditText hint holds the asset name, three underscores, then the text. The last
		// assertion shows that only the part after the separator is left as the visible hint.
		TextView edit = new EditTextTypeface(activity, hint("DejaVuSansMono.ttf___Your name"));
		// A view built with no attributes gives the default typeface that each font-loaded view
		// must differ from.
		Typeface plain = new TextViewTypeface(activity, null).getTypeface();
		for (TextView view : new TextView[] {text, button, edit}) {
			assertNotNull(view.getTypeface());
			assertNotEquals(plain, view.getTypeface());
		}
		assertEquals("Your name", edit.getHint().toString());
	}

	/** a toast from a thread that can't show one is posted, at most once per 10 s */
	@Test
	public void showsToastsNowOrPostedAtMostOncePerPeriod() throws Exception {
		ToastAsinc.show(activity, R.string.none_found, Toast.LENGTH_SHORT);
		assertEquals(activity.getString(R.string.none_found), ShadowToast.getTextOfLatestToast());

		// This thread has no looper, so both toasts are posted to the main looper. The expected
		// count of 2 is the toast shown above plus only one of these two, because the second falls
		// in the same period and is dropped.
		Thread background = new Thread(() -> {
			ToastAsinc.show(activity, R.string.scanning, Toast.LENGTH_SHORT);
			ToastAsinc.show(activity, R.string.scanning, Toast.LENGTH_SHORT);
		});
		background.start();
		background.join();
		// Posted toasts appear only once the paused main looper runs its queue.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.scanning), ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Follows one activity's lifecycle while it uses ActivityTool's static helpers. The subclass
 * becomes the current activity and holds a wake lock. It starts other activities with string
 * extras PARAM1 to PARAM5, inflates views, sets links, reports screen size and posts runnables.
 * Pausing releases the lock.
 */
package com.belmerel.tools.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityToolTest {

	/** a calling app's activity */
	public static class CallerActivity extends ActivityTool {
	}

	public static class OtherActivity extends Activity {
	}

	@Test
	public void helpsTheCurrentActivity() {
		// setup runs create, start and resume, after which the subclass is the current activity.
		ActivityController<CallerActivity> controller = Robolectric.buildActivity(CallerActivity.class).setup();
		CallerActivity activity = controller.get();
		assertSame(activity, ActivityTool.getActivityActual());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		ActivityTool.changeActivity(OtherActivity.class, "one");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("one", started.getStringExtra(ActivityTool.PARAM1));
		// The five strings land in PARAM1 to PARAM5, in order.
		activity.changeActivity(activity, OtherActivity.class, "a", "b", "c", "d", "e");
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals("b", started.getStringExtra(ActivityTool.PARAM2));
		assertEquals("e", started.getStringExtra(ActivityTool.PARAM5));

		LinearLayout parent = new LinearLayout(activity);
		TextView inflated = (TextView) ActivityTool.inflateView(com.beltaren.INeedSpace.R.layout.device_name, parent);
		assertSame(parent, inflated.getParent());
		// The html link leaves only its text visible.
		ActivityTool.setLinks(inflated, "<a href=\"https://example.com\">site</a>");
		assertEquals("site", inflated.getText().toString());
		assertTrue(ActivityTool.getWidth() > 0 && ActivityTool.getHeight() > 0);

		final boolean[] ran = {false};
		ActivityTool.postRunnable(() -> ran[0] = true);
		// The runnable goes to the main looper, so it runs only once the paused looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);

		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}

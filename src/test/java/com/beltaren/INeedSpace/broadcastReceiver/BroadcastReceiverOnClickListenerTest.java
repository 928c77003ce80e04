/*
 * Feeds hand-built tap intents straight to the receiver. Each intent carries a home widget id, a
 * button id and, optionally, the button's packages. Quick repeated taps on one button pick its Nth
 * app once MAX_TIME_TO_WAIT has passed, and that decision is posted from the receiver's own
 * thread. A tap count that reaches the number of apps launches at once instead. The receiver keeps
 * its counters in statics, so WidgetHost.setUp resets them, and tests wait
 * MIN_TIME_TO_WAIT_FOR_ANOTHER_START_ACTIVITY between launches.
 */
package com.beltaren.INeedSpace.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.WidgetHost;
import com.beltaren.INeedSpace.dao.WidgetINeedSpace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverOnClickListenerTest {

	static final String A = WidgetHost.PACKAGES[0], B = WidgetHost.PACKAGES[1], C = WidgetHost.PACKAGES[2];
	Application app;
	BroadcastReceiverOnClickListener receiver = new BroadcastReceiverOnClickListener();

	@Before
	public void setUp() throws Exception {
		app = WidgetHost.setUp();
	}

	private void tap(int buttonId, String... packages) {
		Intent intent = new Intent();
		intent.putExtra("NU_ID_home_widget", 1);
		intent.putExtra("_id", buttonId);
		// With no packages given, TX_app_package is left out, and the receiver has to load the
		// button's apps from the stored widget by _id.
		if (packages.length > 0) {
			intent.putExtra("TX_app_package", packages);
		}
		receiver.onReceive(app, intent);
	}

	private String launched() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getPackageName();
	}

	/** waits past MAX_TIME_TO_WAIT for the receiver's thread, then runs what it posted */
	private String launchedAfterTheWait() throws Exception {
		// Sleeps past the tap window, then pumps the looper until the start posted by the
		// receiver's thread shows up.
		Thread.sleep(BroadcastReceiverOnClickListener.MAX_TIME_TO_WAIT + 100);
		WidgetHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return launched();
	}

	private void nextLaunchAllowed() throws InterruptedException {
		Thread.sleep(BroadcastReceiverOnClickListener.MIN_TIME_TO_WAIT_FOR_ANOTHER_START_ACTIVITY);
	}

	/** N quick taps on a stored button launch its Nth app; a single app launches at once */
	@Test
	public void tapsLaunchTheAppsOfAStoredButton() throws Exception {
		// The first button has one app, the second has three, and the third has a package that was
		// never installed.
		WidgetINeedSpace widget = WidgetHost.saveWidget(7, WidgetINeedSpace.TYPE_3h, new String[] {C}, new String[] {A, B, C},
				new String[] {"com.example.gone"});
		int single = widget.getButton(0).getId(), three = widget.getButton(1).getId();

		tap(single);
		assertEquals(C, launched());
		nextLaunchAllowed();

		// Two taps on the three-app button launch nothing at once; B, the second app, starts after
		// the wait. Three taps reach the app count and launch C at once.
		tap(three);
		tap(three);
		assertNull(launched());
		assertEquals(B, launchedAfterTheWait());
		nextLaunchAllowed();

		tap(three);
		tap(three);
		tap(three);
		assertEquals(C, launched());
		nextLaunchAllowed();

		// A button whose only package is not installed launches nothing and shows the
		// there_is_no_app toast.
		tap(widget.getButton(2).getId());
		assertNull(launched());
		assertEquals(app.getString(R.string.there_is_no_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aOneAppButtonTappedAfterAnotherButtonLaunchesItsOnlyApp() throws Exception {
		// The one-app button launches B at once, and the count pending on button 1 is dropped:
		// nothing starts after the wait.
		tap(1, A, B, C);
		tap(2, B);
		assertEquals(B, launched());
		Thread.sleep(BroadcastReceiverOnClickListener.MAX_TIME_TO_WAIT + 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(launched());
	}

	@Test
	public void anotherButtonRestartsTheCount() throws Exception {
		tap(1, A, B, C);
		tap(1, A, B, C);
		// Switching buttons starts the count again at one tap on button 2, so its first app, C,
		// launches after the wait.
		tap(2, C, B, A);
		assertNull(launched());
		assertEquals(C, launchedAfterTheWait());
	}

	@Test
	public void tapsTooSoonAfterALaunchAreIgnored() {
		tap(1, A);
		assertEquals(A, launched());
		// A second tap within the minimum gap after a launch starts nothing.
		tap(1, A);
		assertNull(launched());
	}
}

/*
 * Drives the Bluetooth class through Robolectric's adapter and device shadows: enabling the radio,
 * picking a device in DeviceListActivity, connecting, exchanging text and losing the link.
 * startWithTheAdapterOff has to come before the device pick, because the device list is only
 * started after the enable request's OK result is delivered. Connecting and reading happen off the
 * test thread, so the tests poll with WidgetHost.await until the expected toast or message shows.
 */
package com.belmerel.tools.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belmerel.tools.main.ActivityToolTest.CallerActivity;
import com.belmerel.tools.main.DeviceListActivity;
import com.beltaren.INeedSpace.R;
import com.beltaren.INeedSpace.WidgetHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

	/**
	 * Keeps every received message in a list, so a test can wait until a given text has arrived.
	 */
	static class Chat extends Bluetooth {
		final List<String> received = new ArrayList<String>();

		@Override
		public void mensageRecived(String mensage) {
			received.add(mensage);
		}
	}

	Activity activity;
	ShadowBluetoothAdapter radio;
	Chat chat = new Chat();

	@Before
	public void setUp() {
		// The default adapter's shadow lets each test switch the radio on or off and choose the
		// bonded devices.
		radio = shadowOf(BluetoothAdapter.getDefaultAdapter());
		activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
	}

	private static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** asks to enable the adapter, sets the service up on OK and opens the device list */
	private IntentForResult startWithTheAdapterOff() {
		radio.setEnabled(false);
		// With the radio off, the init call returns true and starts an ACTION_REQUEST_ENABLE
		// activity for a result, which is checked next.
		assertTrue(chat.initBluethoothAdapter());
		IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		// The radio is switched on before the OK result is handed over, so whatever runs on that
		// result finds the adapter enabled.
		radio.setEnabled(true);
		chat.onActivityResultBluetooth(enable.requestCode, Activity.RESULT_OK, null);
		IntentForResult next;
		// Skips started intents that have no explicit component, so the first one naming a class
		// is returned: the device list.
		do {
			next = shadowOf(activity).getNextStartedActivityForResult();
		} while (next.intent.getComponent() == null);
		return next;
	}

	private BluetoothDevice pickTheBondedDevice() throws Exception {
		BluetoothDevice peer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("Peer");
		// With one bonded device, the paired list must hold exactly one entry.
		radio.setBondedDevices(Collections.singleton(peer));
		IntentForResult pick = startWithTheAdapterOff();
		assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		assertEquals(1, paired.getAdapter().getCount());
		// Scan starts discovery. The ACTION_FOUND broadcast reaches the list's receiver only when
		// the looper idles, and it then adds an entry whose text ends with the found address.
		list.findViewById(R.id.button_scan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(Looper.getMainLooper()).idle();
		ListView others = (ListView) list.findViewById(R.id.new_devices);
		assertTrue(((String) others.getAdapter().getItem(0)).endsWith("AA:BB:CC:DD:EE:FF"));
		// Tapping the paired entry sets RESULT_OK and finishes the list. Its result intent is then
		// given to chat as the chosen device, and that starts the connection.
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		chat.onActivityResultBluetooth(pick.requestCode, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		return peer;
	}

	/** connects to the device picked in the list; text goes both ways until the link is lost */
	@Test
	public void messagesWithThePickedDevice() throws Exception {
		BluetoothDevice peer = pickTheBondedDevice();
		// The streams of this socket are the ones the test reads from and feeds below, so this
		// socket stands for the link that chat opened.
		BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		WidgetHost.await(() -> toasted("Connected to Peer"));

		chat.sendMessage("hello");
		byte[] buffer = new byte[5];
		// "hello" arrives on the socket's output side as exactly its 5 bytes.
		assertEquals(5, shadowOf(socket).getOutputStreamSink().read(buffer));
		assertEquals("hello", new String(buffer));

		shadowOf(socket).getInputStreamFeeder().write("hi there".getBytes());
		WidgetHost.await(() -> chat.received.contains("hi there"));

		// Closing the feeder ends the input stream. This is taken as a lost link, and after it,
		// sending only shows the not_connected toast.
		shadowOf(socket).getInputStreamFeeder().close();
		WidgetHost.await(() -> toasted("Device connection was lost"));
		chat.sendMessage("again");
		assertTrue(toasted(activity.getString(R.string.not_connected)));
		chat.onDestroy();
	}

	@Test
	public void aFailedConnectionIsReported() throws Exception {
		BluetoothDevice peer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		// The device's socket is closed before the pick, so the connection attempt fails and the
		// failure toast is expected instead of "Connected to Peer".
		peer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
		pickTheBondedDevice();
		WidgetHost.await(() -> toasted("Unable to connect device"));
		chat.sendMessage("hello");
		assertTrue(toasted(activity.getString(R.string.not_connected)));
		chat.onDestroy();
	}
}

package com.belmerel.tools.wireless;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.belmerel.tools.main.ActivityTool;
import com.belmerel.tools.main.BluetoothService;
import com.belmerel.tools.main.DeviceListActivity;
import com.belmerel.tools.main.R;
import com.belmerel.tools.views.ToastAsinc;

/**
 * Abstract base around a BluetoothService. Subclasses get incoming text through mensageRecived.
 * The handler below is built with the no-argument Handler constructor, so an instance must be
 * created on a thread that has a Looper.
 */
public abstract class Bluetooth {

	// Debugging
	private static final String TAG = "BluetoothChat";
	private String tag = "Bluetooth";
	private static final boolean D = true;

	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	private static final int REQUEST_ENABLE_BT = 22;
	private static final int REQUEST_CONNECT_DEVICE = 11;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Array adapter for the conversation thread
	private ArrayAdapter<String> mConversationArrayAdapter;
	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the Bluetooth service
	private BluetoothService mService = null;

	/**
	 * Returns false only when the device has no Bluetooth adapter. True can also mean the enable
	 * dialog is still pending, so the service may not exist yet.
	 */
	public boolean initBluethoothAdapter() {
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean startedAllWell = true;
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(ActivityTool.getActivityActual(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
			startedAllWell = false;
		} else {
			// If BT is not on, request that it be enabled.
			// setupService() is then called from onActivityResultBluetooth
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				ActivityTool.getActivityActual().startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				// Otherwise, set up the service
			} else {
				// The null check keeps a repeated init from replacing a service that already
				// exists.
				if (mService == null)
					setupService();
			}
		}
		return startedAllWell;
	}

	/**
	 * start() runs only from STATE_NONE, so a service that is already listening or connected is not
	 * restarted. Scanning and the discoverable request happen on every call.
	 */
	private void startService() {
		if (mService != null) {
			// Only if the state is none do we know that we haven't
			// started already
			if (mService.getState() == BluetoothService.STATE_NONE) {
				// Start the Bluetooth service
				mService.start();
			}
			scan();// Start discover device to connect
			ensureDiscoverable();
		}
	}

	/**
	 * mHandler, passed here, receives every state, read, write and device event from the service.
	 */
	private void setupService() {
		Log.d(TAG, "setupChat()");

		// Initialize the BluetoothService to perform bluetooth connections
		mService = new BluetoothService(ActivityTool.getActivityActual(), mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
		
		startService();
	}

	/**
	 * Clearing mService after stopping it makes a second call do nothing and lets a later init
	 * create a fresh service.
	 */
	public void onDestroy() {
		if (mService != null) {
			mService.stop();
			mService = null;
		}
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		// The prompt appears only when the device is not already connectable and discoverable. The
		// duration is 200 seconds.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 200);
			ActivityTool.getActivityActual().startActivity(discoverableIntent);
		}
	}

	/**
	 * The service must already exist, so this requires a successful init with Bluetooth on. An
	 * empty message passes the connection check but sends nothing.
	 */
	public void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mService.getState() != BluetoothService.STATE_CONNECTED) {
			ToastAsinc.show(ActivityTool.getActivityActual(), R.string.not_connected, Toast.LENGTH_SHORT);
			return;
		}

		Log.d(tag, "ENVIANDO MENSAJE "+message);
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send = message.getBytes();
			// getBytes uses the platform default charset, and the read path decodes with the same
			// default.
			mService.write(send);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);
		}
	}

	/**
	 * Service threads post here, so every case runs on this handler's looper thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				break;
			case MESSAGE_WRITE:
				Log.d(tag, "***************WRITE**********************");
				Toast.makeText(ActivityTool.getActivityActual(), "MESSAGE_WRITE", Toast.LENGTH_SHORT);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);

				// msg.arg1 bounds the decode. For example, arg1 = 5 takes only the first 5 bytes,
				// whatever follows in the buffer. The callback runs on the looper thread.
				mensageRecived(readMessage);

				Toast.makeText(ActivityTool.getActivityActual(), "MESSAGE_READ --> "+readMessage, Toast.LENGTH_SHORT).show();
				Log.d(tag, "***************READ********************** -->"+readMessage);
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(ActivityTool.getActivityActual(), "Connected to " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(ActivityTool.getActivityActual(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * The hosting Activity must forward its onActivityResult here, or neither result is handled.
	 */
	public void onActivityResultBluetooth(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a session
				setupService();
			} else {
				// User did not enable Bluetooth or an error occurred
				Log.d(TAG, "BT not enabled");
				Toast.makeText(ActivityTool.getActivityActual(), R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
			}
			break;

		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {

				// Get the device MAC address
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BLuetoothDevice object
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
				// Attempt to connect to the device
				mService.connect(device);
				Log.d(tag, "REQUEST_CODE_CONNECT_DEVICE OK");
				
				Thread t = new Thread() {
				    @Override
				    public void run() {
				        try {
				            sleep(3000);
				        } catch (InterruptedException e) {
				        	e.printStackTrace();
				        }
				    }
				};
				t.start();
			}
			break;
		}
	}

	public boolean scan() {
		// Launch the DeviceListActivity to see devices and do scan
		Intent serverIntent = new Intent(ActivityTool.getActivityActual(), DeviceListActivity.class);
		ActivityTool.getActivityActual().startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
		// Always true. The chosen device arrives later through onActivityResultBluetooth.
		return true;
	}

	public abstract void mensageRecived(String mensage);

}

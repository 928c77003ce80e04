/*
 * Lists bonded devices at once and, after the scan button is pressed, the devices found by
 * discovery, then returns the tapped one's address. A receiver registered in onCreate and
 * unregistered in onDestroy fills the second list from discovery broadcasts. Both lists share one
 * click listener, which reads the address back out of the row text.
 */
package com.belmerel.tools.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Lista los dispositivos emparejados y, al pulsar button_scan, los que se descubren. El elegido se
 * devuelve con RESULT_OK y su dirección en EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter adapter;
	private ArrayAdapter<String> newDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// This is the default result, so leaving with back, or tapping a row with no address,
		// reports cancellation.
		setResult(Activity.RESULT_CANCELED);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDiscovery();
				// The button is hidden, so it can start a scan only once.
				v.setVisibility(View.GONE);
			}
		});

		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		newDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		initList(R.id.paired_devices, pairedDevices);
		initList(R.id.new_devices, newDevices);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered here and unregistered in onDestroy, one call for one call.
		registerReceiver(receiver, filter);

		adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		if (bondedDevices.size() > 0) {
			for (BluetoothDevice device : bondedDevices) {
				pairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			// The placeholder row holds no address, so tapping it does nothing.
			pairedDevices.add(getString(R.string.none_paired));
		}
	}

	private void initList(int id, ArrayAdapter<String> devices) {
		ListView listView = (ListView) findViewById(id);
		listView.setAdapter(devices);
		listView.setOnItemClickListener(deviceClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery runs in the adapter beyond this activity, so it is stopped when the activity
		// goes.
		adapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}

	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// A scan already running is restarted rather than joined.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	/**
	 * Cada fila es "nombre\ndirección": la dirección son los últimos 17 caracteres
	 */
	private final AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String info = ((TextView) view).getText().toString();
			// A Bluetooth address is 17 characters: six two-digit hex pairs joined by five colons.
			// Math.max keeps short placeholder rows from throwing, and checkBluetoothAddress then
			// rejects them.
			String address = info.substring(Math.max(0, info.length() - 17));
			if (BluetoothAdapter.checkBluetoothAddress(address)) {
				adapter.cancelDiscovery();
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are already in the first list.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					newDevices.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				setTitle(R.string.select_device);
				// An empty result leaves a single none_found row.
				if (newDevices.getCount() == 0) {
					newDevices.add(getString(R.string.none_found));
				}
			}
		}
	};
}

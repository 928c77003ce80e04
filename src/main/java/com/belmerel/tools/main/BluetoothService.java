/*
 * Keeps one RFCOMM link under a fixed service UUID. AcceptThread waits for an incoming peer,
 * ConnectThread dials a chosen device, and ConnectedThread reads and writes once linked. Whichever
 * thread gets a socket hands it to connected, which stops the others and starts reading. State
 * changes, the device name, reads, writes and failures reach the caller as Handler messages. The
 * thread fields and state are shared between threads and guarded by this object's lock, which the
 * private cancel helpers expect to be held already.
 */
package com.belmerel.tools.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belmerel.tools.wireless.Bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Conexión RFCOMM con otro dispositivo: escucha conexiones entrantes, conecta con un dispositivo
 * y envía y recibe bytes. Informa al Handler con las constantes de {@link Bluetooth}.
 */
public class BluetoothService {

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static final String tag = "BluetoothService";
	private static final String NAME = "BluetoothService";
	private static final UUID SERVICE_UUID = UUID.fromString("46460336-46ca-451b-b28f-79223f3e317d");

	private final BluetoothAdapter adapter;
	private final Handler handler;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private int state = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.handler = handler;
	}

	public synchronized int getState() {
		return state;
	}

	private synchronized void setState(int state) {
		this.state = state;
		handler.obtainMessage(Bluetooth.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/**
	 * Escucha conexiones entrantes
	 */
	public synchronized void start() {
		// Closing any pending dial or live link first lets start also serve as the reset after a
		// failure. An accept thread that is already running is kept.
		cancelConnecting();
		if (acceptThread == null) {
			acceptThread = new AcceptThread();
			acceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/**
	 * Conecta con el dispositivo
	 */
	public synchronized void connect(BluetoothDevice device) {
		// A previous dial or open link is closed first, while the accept thread keeps listening.
		cancelConnecting();
		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Runs with the lock held by the winning thread. Closing the accept socket ends its loop,
		// so no second peer is taken.
		cancelConnecting();
		cancelAccept();
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();
		send(Bluetooth.MESSAGE_DEVICE_NAME, Bluetooth.DEVICE_NAME, device.getName());
		setState(STATE_CONNECTED);
	}

	/**
	 * Termina todas las conexiones
	 */
	public synchronized void stop() {
		cancelConnecting();
		cancelAccept();
		setState(STATE_NONE);
	}

	/**
	 * Envía los bytes por la conexión abierta; sin conexión no hace nada
	 */
	public void write(byte[] out) {
		ConnectedThread connection;
		// The thread is read under the lock but written outside it, so a slow write does not block
		// state changes. If the link closes meanwhile, the write throws and is only logged.
		synchronized (this) {
			if (state != STATE_CONNECTED) {
				return;
			}
			connection = connectedThread;
		}
		connection.write(out);
	}

	private void cancelConnecting() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	private void cancelAccept() {
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
	}

	/**
	 * Avisa del fallo y vuelve a escuchar, salvo que la conexión ya se hubiera cancelado
	 */
	private synchronized void failed(Thread thread, String text) {
		// A thread that was cancelled or replaced has already left these fields, so its late
		// failure is ignored rather than restarting listening.
		if (thread != connectThread && thread != connectedThread) {
			return;
		}
		send(Bluetooth.MESSAGE_TOAST, Bluetooth.TOAST, text);
		start();
	}

	private void send(int what, String key, String value) {
		Message msg = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			Log.e(tag, "close", e);
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket serverSocket;

		AcceptThread() {
			try {
				serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, SERVICE_UUID);
			} catch (IOException e) {
				Log.e(tag, "listen", e);
			}
		}

		@Override
		public void run() {
			// A null socket means listening failed in the constructor, and the thread ends at
			// once. cancel closes the socket, which makes accept throw and the loop break.
			while (serverSocket != null) {
				BluetoothSocket socket;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					break;
				}
				synchronized (BluetoothService.this) {
					// When a link already exists, the extra peer is closed and listening goes on.
					if (state == STATE_CONNECTED) {
						close(socket);
					} else {
						connected(socket, socket.getRemoteDevice());
						return;
					}
				}
			}
		}

		void cancel() {
			close(serverSocket);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			adapter.cancelDiscovery();
			try {
				socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
				socket.connect();
			} catch (IOException e) {
				close(socket);
				failed(this, "Unable to connect device");
				return;
			}
			synchronized (BluetoothService.this) {
				// If cancel or a newer connect replaced this thread while connect blocked, the
				// fresh socket is dropped.
				if (connectThread != this) {
					close(socket);
					return;
				}
				// Cleared before connected runs, so its cancelConnecting does not close the socket
				// just handed over.
				connectThread = null;
				connected(socket, device);
			}
		}

		void cancel() {
			close(socket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream input = socket.getInputStream();
				int bytes;
				// read blocks until data arrives. The loop ends on -1 at end of stream, or on an
				// IOException from a closed socket. Each chunk is copied because the buffer is
				// reused by the next read.
				while ((bytes = input.read(buffer)) >= 0) {
					handler.obtainMessage(Bluetooth.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
				}
			} catch (IOException e) {
				Log.d(tag, "read", e);
			}
			// Also reached after cancel closed the socket; failed then ignores it, since
			// connectedThread no longer points here.
			failed(this, "Device connection was lost");
		}

		void write(byte[] buffer) {
			try {
				OutputStream output = socket.getOutputStream();
				output.write(buffer);
				output.flush();
				handler.obtainMessage(Bluetooth.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(tag, "write", e);
			}
		}

		void cancel() {
			close(socket);
		}
	}
}

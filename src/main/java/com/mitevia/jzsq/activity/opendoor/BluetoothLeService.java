/*
 * Callers bind, call initialize, connect by MAC address and wait for
 * ACTION_GATT_SERVICES_DISCOVERED before writing. The callback chain runs from connection through
 * the MTU request, service discovery, the characteristic lookup and notification setup. Writes are
 * split into packages in mWriteQueue and sent one at a time. Each package is sent when the stack
 * reports that the previous characteristic or descriptor write has finished. Packages written
 * before the characteristic is found are dropped. Unbinding closes the link and discards anything
 * still queued.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mitevia.jzsq.util.LogUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * BLE GATT link to a door controller, bound by OpenDoorBluetoothUtil and OpenDoorBluetoothUtil2.
 * It reports the link through the com.example.bluetooth.le.ACTION_* broadcasts they listen for
 * ("133" when the stack answers a connect with status 133), and writes their door commands to the
 * controller's writable characteristic, one package after the other.
 */
public class BluetoothLeService extends Service {

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	/**
	 * Unlike the other actions it has no package prefix; delivery is still limited to this app by
	 * setPackage.
	 */
	public final static String ACTION_GATT_133 = "133";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/** 连接失败时协议栈返回的状态码 */
	private final static int GATT_ERROR_133 = 133;
	/** 文本指令每包长度：默认MTU 23 减去 3 字节包头 */
	private final static int TEXT_PACKAGE_SIZE = 20;
	/** 请求的MTU，使开门指令的 200/210 字节数据包能一次写入 */
	private final static int REQUEST_MTU = 247;
	/**
	 * The standard Client Characteristic Configuration descriptor, written to turn notifications
	 * or indications on.
	 */
	private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mWriteCharacteristic;
	/** 待写入的数据包；一次只能有一个GATT写操作 */
	private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
	/**
	 * Guarded by mWriteQueue's lock together with the queue; true from the moment a write is
	 * handed to the stack until its callback.
	 */
	private boolean mWriting = false;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding releases the GATT even if the client never called disconnect.
		close();
		return super.onUnbind(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Checked before newState, so a 133 status is reported only as ACTION_GATT_133, never
			// as connected or disconnected.
			if (status == GATT_ERROR_133) {
				LogUtil.w("GATT 133");
				broadcastUpdate(ACTION_GATT_133);
			} else if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Services are discovered once the MTU is settled, whatever the device answers.
				if (!gatt.requestMtu(REQUEST_MTU)) {
					// requestMtu returns false when the request cannot be started; discovery then
					// begins at once with the default MTU.
					gatt.discoverServices();
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			// The granted mtu is not stored; each caller of WriteValue picks its own package size.
			gatt.discoverServices();
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// The lookup runs before the broadcast, so a client that writes on
				// ACTION_GATT_SERVICES_DISCOVERED finds the characteristic set.
				findCharacteristics(gatt);
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				LogUtil.w("onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// status is ignored: a failed write still frees the queue for the next package.
			onWriteFinished();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// The descriptor write from enableNotification also holds the queue, so its completion
			// lets the first command go out.
			onWriteFinished();
		}
	};

	private void broadcastUpdate(String action) {
		// setPackage limits delivery to receivers in this app.
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}

	private void broadcastUpdate(String action, byte[] data) {
		Intent intent = new Intent(action).setPackage(getPackageName());
		intent.putExtra(EXTRA_DATA, data);
		sendBroadcast(intent);
	}

	/**
	 * The controller's data service is the first one outside the Bluetooth SIG's standard range
	 * (0x18xx) with a writable characteristic: commands go to that characteristic, and replies are
	 * taken from the first characteristic of the same service that notifies or indicates.
	 */
	private void findCharacteristics(BluetoothGatt gatt) {
		// Reset so that a repeated discovery does not keep a characteristic from an earlier
		// service list.
		mWriteCharacteristic = null;
		for (BluetoothGattService service : gatt.getServices()) {
			// UUID.toString is lowercase, so this matches 16-bit UUIDs such as
			// 00001800-0000-1000-8000-00805f9b34fb.
			if (service.getUuid().toString().startsWith("000018")) {
				continue;
			}
			BluetoothGattCharacteristic notifyCharacteristic = null;
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				int properties = characteristic.getProperties();
				if (mWriteCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
					mWriteCharacteristic = characteristic;
				}
				if (notifyCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
						| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
					notifyCharacteristic = characteristic;
				}
			}
			// The search stops at the first service with a writable characteristic even when it
			// has no notifying one; replies are then not subscribed.
			if (mWriteCharacteristic != null) {
				if (notifyCharacteristic != null) {
					enableNotification(gatt, notifyCharacteristic);
				}
				return;
			}
		}
	}

	private void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			// Notification is preferred when both flags are set; indication is used only when
			// notify is absent.
			boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
			descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
					: BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			synchronized (mWriteQueue) {
				// Commands queued meanwhile wait for this descriptor write to finish.
				mWriting = true;
				// A false return means no callback will come, so the flag is cleared here;
				// otherwise queued commands would wait forever.
				if (!gatt.writeDescriptor(descriptor)) {
					mWriting = false;
				}
			}
		}
	}

	/**
	 * 初始化蓝牙适配器
	 *
	 * @return the adapter, or null when the device has none
	 */
	public BluetoothAdapter initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		}
		if (mBluetoothManager != null) {
			// Read again on each call; it stays null on a device without Bluetooth.
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		return mBluetoothAdapter;
	}

	/**
	 * 连接蓝牙设备；结果由广播通知
	 *
	 * @param address 设备MAC地址
	 */
	public void connect(String address) {
		// initialize must have returned an adapter first.
		if (mBluetoothAdapter == null || address == null) {
			LogUtil.w("BluetoothAdapter not initialized or unspecified address.");
			return;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// With autoConnect false this is a single direct attempt; its outcome arrives in
		// onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
	}

	/** 断开连接；结果由 ACTION_GATT_DISCONNECTED 广播通知 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/** 释放GATT连接，丢弃尚未写入的数据 */
	public void close() {
		synchronized (mWriteQueue) {
			// Cleared under the lock so that writeNext on another thread cannot take a package
			// halfway through the close.
			mWriteQueue.clear();
			mWriting = false;
		}
		mWriteCharacteristic = null;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/** 写入文本指令（电子钥匙、开门指令），按默认包长分包 */
	public void WriteValue(String value) {
		// Uses the platform default charset; e.g. a 45-byte command goes out as packages of 20, 20
		// and 5 bytes.
		WriteValue(value.getBytes(), TEXT_PACKAGE_SIZE);
	}

	/**
	 * 写入数据，按 packageSize 字节分包依次发送
	 */
	public void WriteValue(byte[] data, int packageSize) {
		synchronized (mWriteQueue) {
			// packageSize must be greater than zero or start never advances; e.g. 210 bytes with
			// packageSize 200 become packages of 200 and 10.
			for (int start = 0; start < data.length; start += packageSize) {
				mWriteQueue.add(Arrays.copyOfRange(data, start, Math.min(data.length, start + packageSize)));
			}
		}
		// Sends at once only if no write is in flight; otherwise the pending callback picks the
		// queue up.
		writeNext();
	}

	private void onWriteFinished() {
		synchronized (mWriteQueue) {
			mWriting = false;
			writeNext();
		}
	}

	/**
	 * Writes the next queued package unless a write is still in flight; a package that the stack
	 * refuses to write is dropped so that the rest still go out.
	 */
	private void writeNext() {
		synchronized (mWriteQueue) {
			// The loop goes on only after a dropped or refused package; a write the stack accepts
			// sets mWriting and ends it until onWriteFinished.
			while (!mWriting && !mWriteQueue.isEmpty()) {
				byte[] pkg = mWriteQueue.poll();
				// Without a link every queued package is drained and logged, so a later connection
				// starts with an empty queue.
				if (mBluetoothGatt == null || mWriteCharacteristic == null) {
					LogUtil.w("WriteValue without a connected door, dropped " + pkg.length + " bytes");
					continue;
				}
				mWriteCharacteristic.setValue(pkg);
				mWriting = true;
				if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
					mWriting = false;
				}
			}
		}
	}
}

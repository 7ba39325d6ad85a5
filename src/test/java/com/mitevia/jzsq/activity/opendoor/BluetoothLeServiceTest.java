/*
 * Tests the BLE link of BluetoothLeService against a Robolectric GATT. connectToDoor builds and
 * connects the service, then defines the door's services on the shadow GATT. It wraps the
 * service's own callback in one that records each characteristic write before passing it on, then
 * reports the connection. Tests read the application's broadcasts in the order they were sent,
 * together with the written list. Broadcasts 0 and 1 always come from this setup.
 */
package com.mitevia.jzsq.activity.opendoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** The door link that OpenDoorBluetoothUtil and OpenDoorBluetoothUtil2 drive. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

	/**
	 * The hardware address used for both connect and getRemoteDevice, so the GATT found below
	 * belongs to the service's connection.
	 */
	private static final String DOOR = "00:11:22:33:44:55";

	private BluetoothLeService service;
	private BluetoothGatt gatt;
	private BluetoothGattCallback serviceCallback;
	private BluetoothGattCharacteristic doorCharacteristic;
	private BluetoothGattCharacteristic deviceName;
	/** every package the service writes, in order */
	private final List<byte[]> written = new ArrayList<byte[]>();

	@Before
	public void connectToDoor() {
		service = Robolectric.buildService(BluetoothLeService.class).create().get();
		BluetoothAdapter adapter = service.initialize();
		assertNotNull(adapter);
		service.connect(DOOR);
		BluetoothDevice device = adapter.getRemoteDevice(DOOR);
		// connect created exactly one GATT for this device, and its shadow is configured below.
		gatt = shadowOf(device).getBluetoothGatts().get(0);
		ShadowBluetoothGatt shadowGatt = shadowOf(gatt);

		// A standard Generic Access service with a writable name, and the controller's own one.
		BluetoothGattService gap = new BluetoothGattService(uuid("1800"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		deviceName = new BluetoothGattCharacteristic(uuid("2a00"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
		gap.addCharacteristic(deviceName);
		BluetoothGattService door = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		doorCharacteristic = new BluetoothGattCharacteristic(uuid("ffe1"),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// The 2902 descriptor lets the service turn on notifications. The first test checks that
		// ENABLE_NOTIFICATION_VALUE was written to it.
		doorCharacteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
		door.addCharacteristic(doorCharacteristic);
		shadowGatt.addDiscoverableService(gap);
		shadowGatt.addDiscoverableService(door);
		// Allows the service's request for notifications on the door characteristic to succeed.
		shadowGatt.allowCharacteristicNotification(doorCharacteristic);

		// The service's own callback is kept so each event can be forwarded to it, and the service
		// still reacts as if it had been called directly.
		serviceCallback = shadowGatt.getGattCallback();
		shadowGatt.setGattCallback(new BluetoothGattCallback() {
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				serviceCallback.onConnectionStateChange(g, status, newState);
			}

			public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
				serviceCallback.onMtuChanged(g, mtu, status);
			}

			public void onServicesDiscovered(BluetoothGatt g, int status) {
				serviceCallback.onServicesDiscovered(g, status);
			}

			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				serviceCallback.onDescriptorWrite(g, d, status);
			}

			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				// Only the door characteristic may be written. A write to the device name fails
				// the test.
				assertEquals(doorCharacteristic, c);
				written.add(c.getValue());
				serviceCallback.onCharacteristicWrite(g, c, status);
			}
		});
		// Reports the connection to the wrapper. The service answers it, which yields the
		// connected broadcast followed by the services-discovered broadcast.
		shadowGatt.notifyConnection(DOOR);
	}

	private static UUID uuid(String shortId) {
		// Expands a 16-bit ID into the Bluetooth base UUID. For example, "ffe1" becomes
		// 0000ffe1-0000-1000-8000-00805f9b34fb.
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	private List<String> broadcastActions() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void connectingReportsConnectedThenServicesDiscoveredAndTurnsOnReplies() {
		List<String> actions = broadcastActions();
		assertEquals(BluetoothLeService.ACTION_GATT_CONNECTED, actions.get(0));
		assertEquals(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED, actions.get(1));
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void commandsGoToTheDoorCharacteristicInPackagesOfTheGivenSize() {
		// Each byte holds its index, so the last byte of the last package shows whether all 450
		// arrived in order.
		byte[] order = new byte[450];
		for (int i = 0; i < order.length; i++) {
			order[i] = (byte) i;
		}
		// 450 bytes in packages of 200 give 200, 200 and 50. The 26-character string goes out as
		// 20 and 6, which makes five writes in all.
		service.WriteValue(order, 200);
		service.WriteValue("open:05s-0123456789-abcdef");

		assertEquals(5, written.size());
		assertEquals(200, written.get(0).length);
		assertEquals(200, written.get(1).length);
		assertEquals(50, written.get(2).length);
		assertEquals((byte) 449, written.get(2)[49]);
		assertEquals("open:05s-0123456789-", new String(written.get(3)));
		assertEquals("abcdef", new String(written.get(4)));
	}

	@Test
	public void repliesAreBroadcastAsDataAndStatus133AsItsOwnAction() {
		doorCharacteristic.setValue("6".getBytes());
		// Broadcasts 0 and 1 came from setup. This reply becomes broadcast 2, carrying the bytes
		// in EXTRA_DATA.
		serviceCallback.onCharacteristicChanged(gatt, doorCharacteristic);
		// A disconnect with status 133 is broadcast under the action "133". The normal disconnect
		// that follows gives ACTION_GATT_DISCONNECTED, for five broadcasts in all.
		serviceCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
		serviceCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);

		List<Intent> intents = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent data = intents.get(2);
		assertEquals(BluetoothLeService.ACTION_DATA_AVAILABLE, data.getAction());
		assertEquals("6", new String(data.getByteArrayExtra(BluetoothLeService.EXTRA_DATA)));
		assertEquals("133", intents.get(3).getAction());
		assertEquals(BluetoothLeService.ACTION_GATT_DISCONNECTED, intents.get(4).getAction());
		assertEquals(5, intents.size());
	}

	@Test
	public void closeDropsTheLinkSoLaterCommandsAreNotWritten() {
		// After close, a command reaches no characteristic write at all.
		service.close();
		service.WriteValue("open:05s");
		assertEquals(0, written.size());
	}
}

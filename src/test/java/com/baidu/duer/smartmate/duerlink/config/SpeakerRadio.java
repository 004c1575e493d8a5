package com.baidu.duer.smartmate.duerlink.config;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowScanResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.speaker.Speaker;

/**
 * The stand-in speaker as the phone's radios meet it (Robolectric's shadows fed from it). Wi-Fi
 * scans show the home network and, while the speaker waits for configuration, its soft-AP; LE scans
 * show its BLE name; a GATT connection to it is accepted and offers its configuration service. The
 * configuration messages the phone writes (phone as GATT client: {@link Gatt}) or notifies (phone
 * as GATT server: {@link GattServer}, its advertising started by {@link Advertiser}) go whole to
 * {@link Speaker#configExchange}; the replies come back in fragments of 20 bytes. Tests name the
 * shadows they need in {@code @Config(shadows = ...)}.
 */
public final class SpeakerRadio {

    private static final String ADDRESS = "02:00:00:5E:00:01";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static volatile Speaker speaker;

    private SpeakerRadio() {
    }

    /** The speaker comes within reach: Wi-Fi scans show it from now on, running LE scans at once. */
    public static void inReach(Speaker s) {
        speaker = s;
        List<ScanResult> wifi = new ArrayList<>();
        wifi.add(ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2437));
        if (!s.online) {
            wifi.add(ShadowScanResult.newInstance(s.setupName, ADDRESS.toLowerCase(), "[ESS]", -50, 2412));
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(wifi);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(s.setupName);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                // the speaker's configuration service, its characteristic and the notification switch
                BluetoothGattService service = new BluetoothGattService(UUID.fromString(
                        "00001111-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(UUID.fromString(
                        "00002222-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
                value.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(value);
                shadowOf(gatt).addDiscoverableService(service);
                gatt.connect();
            }
        });
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -50, new byte[0]);
        }
    }

    /** Adds a fragment to the message; once it is whole, the speaker's reply in fragments of 20 bytes. */
    private static List<byte[]> carry(ByteArrayOutputStream message, byte[] fragment) {
        List<byte[]> reply = new ArrayList<>();
        message.write(fragment, 0, fragment.length);
        byte[] m = message.toByteArray();
        if (m.length >= 4 && m.length >= ((m[2] & 0xff) | (m[3] & 0xff) << 8)) {
            message.reset();
            byte[] r = speaker.configExchange(m);
            for (int i = 0; r != null && i < r.length; i += 20) {
                reply.add(Arrays.copyOfRange(r, i, Math.min(r.length, i + 20)));
            }
        }
        return reply;
    }

    /** The phone as GATT client: the speaker answers what is written by notifications. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        private BluetoothGatt real;
        private final ByteArrayOutputStream message = new ByteArrayOutputStream();

        @Implementation
        protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
            boolean written = super.writeCharacteristic(c);
            for (byte[] fragment : carry(message, c.getValue())) {
                c.setValue(fragment);
                getGattCallback().onCharacteristicChanged(real, c);
            }
            return written;
        }
    }

    /** The phone's advertising starts at once. */
    @Implements(BluetoothLeAdvertiser.class)
    public static class Advertiser extends ShadowBluetoothLeAdvertiser {
        @Implementation
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
            super.startAdvertising(settings, data, callback);
            callback.onStartSuccess(settings);
        }
    }

    /**
     * The phone as GATT server: the speaker subscribes once the service is added and answers what
     * is notified by writes.
     */
    @Implements(BluetoothGattServer.class)
    public static class GattServer extends ShadowBluetoothGattServer {
        private final ByteArrayOutputStream message = new ByteArrayOutputStream();

        @Implementation
        protected boolean addService(BluetoothGattService service) {
            boolean added = super.addService(service);
            getGattServerCallback().onDescriptorWriteRequest(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                    ADDRESS), 0, service.getCharacteristics().get(0).getDescriptor(CCCD), false, false, 0,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return added;
        }

        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice to, BluetoothGattCharacteristic c,
                                                      boolean confirm) {
            for (byte[] fragment : carry(message, c.getValue())) {
                getGattServerCallback().onCharacteristicWriteRequest(to, 0, c, false, false, 0, fragment);
            }
            return true;
        }
    }
}

/*
 * Sets up Wi-Fi credentials on a device over Bluetooth LE: the caller's thread only checks
 * preconditions, then a worker thread runs a fixed request/response exchange and reports through
 * BleConfigListener. The worker connects, waits until notifications are subscribed, then exchanges
 * version, random-number, device-id and Wi-Fi-config messages in that order. Each request is split
 * into 20-byte characteristic writes, and each reply is rebuilt from notification fragments. The
 * worker and GattCallback share connectionState, sendState, receiveQueue, gatt, characteristic and
 * cancelled: the callbacks set them and the worker polls them every 100 ms. Both success and any
 * error end in stopConfig, which cancels the worker and tears down the GATT connection.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.libcore.module.a.Permissions;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.codec.AddressCodec;
import com.baidu.duer.smartmate.duerlink.codec.ByteUtils;
import com.baidu.duer.smartmate.util.DeviceUtils;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DuerlinkBleWifiManager {
    private static String logTag = "DuerlinkBleWifiManager";

    /**
     * Identifies the GATT service whose characteristic carries every message in both directions.
     */
    private static String serviceUuid = "00001111-0000-1000-8000-00805f9b34fb";
    private static String characteristicUuid = "00002222-0000-1000-8000-00805f9b34fb";
    /**
     * Descriptor written with ENABLE_NOTIFICATION_VALUE; its write callback is what moves the
     * connection to SUBSCRIBED.
     */
    private static String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Upper bound for the whole connect, discover and subscribe sequence; at the 100 ms poll
     * interval that is up to 400 checks.
     */
    private static final int connectTimeoutMs = 40000;
    /**
     * Applies separately to each fragment write acknowledgement and each fragment read, not to a
     * whole message.
     */
    private static int responseTimeoutMs = 10000;
    private static int pollIntervalMs = 100;
    private static int maxFragmentSize = 20;
    /**
     * Size of the reassembly buffer; a reply whose header length or received bytes exceed it is
     * rejected.
     */
    private static int maxMessageSize = 1024;

    /**
     * Set by stopConfig; every polling loop checks it so the worker returns early instead of
     * waiting out its timeout.
     */
    private boolean cancelled;

    private Context context = null;
    private BleConfigListener callback = null;
    private DuerBleDevice device = null;
    private Thread configThread = null;

    private BluetoothGatt gatt = null;
    private BluetoothGattCharacteristic characteristic = null;
    /**
     * Written by GattCallback and polled by connectAndWait; progresses CONNECTING, CONNECTED,
     * SERVICE_DISCOVERED, SUBSCRIBED.
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private SendState sendState = SendState.IDLE;
    /**
     * Each notification value becomes one queued fragment; with capacity 10, put blocks the
     * callback thread until the worker takes one.
     */
    private BlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<>(10);

    /**
     * Decides whether a disconnect callback opens a new connection or just closes the current one;
     * stopConfig clears it.
     */
    private boolean autoReconnect = true;
    private final BluetoothGattCallback gattCallback = new GattCallback();

    public DuerlinkBleWifiManager(Context context) {
        this.context = context;
        if (this.context == null) {
            return;
        }
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, e.g. missing location
     * permission hides a disabled adapter. Each failure goes through reportError, which also calls
     * stopConfig.
     */
    private boolean checkEnvironment() throws RuntimeException {
        if (Permissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION) == false) {
            reportError(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            return false;
        }
        if (DeviceUtils.isLocationEnabled(context) == false) {
            reportError(DuerlinkError.LOCATION_NOT_ENABLED);
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            reportError(DuerlinkError.BT_NOT_ENABLED);
            return false;
        }
        return true;
    }

    /**
     * 开始配置WiFi信息到设备
     *
     * @param device 待配置的设备信息
     * @param ssid WiFi名称
     * @param password WiFi密码
     * @param callback 配置的回调接口
     */
    public void startConfig(final DuerBleDevice device, final String ssid, final String password,
                            final BleConfigListener callback) {
        if (device == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 18) {
            reportError(DuerlinkError.UNSUPPORTED_SDK_VERSION);
            return;
        }

        // Stored before checkEnvironment so its reportError calls reach this listener and device.
        this.device = device;
        this.callback = callback;
        if (!checkEnvironment()) {
            return;
        }
        // Clears a cancellation left by an earlier stopConfig; otherwise connectAndWait would
        // return false at once.
        cancelled = false;
        this.configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Fails unless notifications are subscribed within 40 s; a failed service
                // discovery also reports its own error through GattCallback.
                if (!connectAndWait(connectTimeoutMs)) {
                    reportError(DuerlinkError.WIFI_CONFIG_BLE_CONNECT_GATT_FAIL);
                    return;
                }

                // The version request is built under protocol version 2; the version the device
                // answers replaces it afterwards.
                DuerlinkMsg.setConfigWifiProtocolVersion((byte) 2);
                DuerlinkMsg versionReqMsg = DuerlinkMsg.getVersionReqMsg();
                Log.d(logTag, AddressCodec.bytesToString(versionReqMsg.toBytes()));
                sendData(versionReqMsg.toBytes());
                DuerlinkMsg versionRespMsg = DuerlinkMsg.fromBytes(receiveMessage());
                if (versionRespMsg == null || versionRespMsg.getMsgType() != 2) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                DuerlinkMsgElement versionElement = versionRespMsg.getElementByTag((byte) 1);
                if (versionElement == null) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                // First byte of the tag-1 element is the device's version; only 2 and 3 are
                // accepted and both the device record and DuerlinkMsg are switched to it.
                byte version = versionElement.getValue()[0];
                if (version != 2 && version != 3) {
                    reportError(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                    return;
                }
                DuerlinkBleWifiManager.this.device.setVersion(version);
                DuerlinkMsg.setConfigWifiProtocolVersion(version);

                // Eight random non-zero bytes from this side; the reply must carry exactly eight
                // from the device under tag 2.
                byte[] localRandom = ByteUtils.randomNonZeroBytes(8);
                DuerlinkMsg randomNumReqMsg = DuerlinkMsg.getRandomNumReqMsg(localRandom);
                Log.d(logTag, AddressCodec.bytesToString(randomNumReqMsg.toBytes()));
                sendData(randomNumReqMsg.toBytes());
                DuerlinkMsg randomNumRespMsg = DuerlinkMsg.fromBytes(receiveMessage());
                if (randomNumRespMsg == null || randomNumRespMsg.getMsgType() != 4) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                DuerlinkMsgElement randomElement = randomNumRespMsg.getElementByTag((byte) 2);
                if (randomElement == null) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                byte[] remoteRandom = randomElement.getValue();
                if (remoteRandom.length != 8) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // Key is local bytes followed by remote bytes, 8 + 8 = 16 bytes, stored through
                // the static setter before the device-id and Wi-Fi-config requests are built.
                byte[] key = new byte[localRandom.length + remoteRandom.length];
                System.arraycopy(localRandom, 0, key, 0, localRandom.length);
                System.arraycopy(remoteRandom, 0, key, localRandom.length, remoteRandom.length);
                DuerlinkMsg.setKey(key);
                DuerlinkMsg devideIdReqMsg = DuerlinkMsg.getDeviceIdReqMsg();
                Log.d(logTag, AddressCodec.bytesToString(devideIdReqMsg.toBytes()));
                sendData(devideIdReqMsg.toBytes());
                DuerlinkMsg devideIdRespMsg = DuerlinkMsg.fromBytes(receiveMessage());
                if (devideIdRespMsg == null || devideIdRespMsg.getMsgType() != 6) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // Version 3 replies must also carry a tag-12 element, stored as the client id; tag
                // 3 is required in both versions.
                if (DuerlinkBleWifiManager.this.device.getVersion() == 3) {
                    DuerlinkMsgElement clientIdElement = devideIdRespMsg.getElementByTag((byte) 12);
                    if (clientIdElement == null) {
                        reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    DuerlinkBleWifiManager.this.device.setClientId(new String(clientIdElement.getValue()));
                }
                DuerlinkMsgElement deviceIdElement = devideIdRespMsg.getElementByTag((byte) 3);
                if (deviceIdElement == null) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkBleWifiManager.this.device.setDeviceId(new String(deviceIdElement.getValue()));

                DuerlinkMsg configWifiReqMsg;
                if (DuerlinkBleWifiManager.this.device.getVersion() == 3) {
                    // Version 3 requests include the value from getBduss, so an empty value ends
                    // the exchange with NOT_LOGIN before anything is sent.
                    if(TextUtils.isEmpty(DuerApp.getInstance().getBduss())){
                        reportError(DuerlinkError.NOT_LOGIN);
                        return;
                    }
                    configWifiReqMsg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password,
                            DuerApp.getInstance().getBduss());
                } else {
                    configWifiReqMsg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password);
                }
                Log.d(logTag, AddressCodec.bytesToString(configWifiReqMsg.toBytes()));
                sendData(configWifiReqMsg.toBytes());
                DuerlinkMsg configWifiRespMsg = DuerlinkMsg.fromBytes(receiveMessage());
                if (configWifiRespMsg == null || configWifiRespMsg.getMsgType() != 8) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                DuerlinkMsgElement resultElement = configWifiRespMsg.getElementByTag((byte) 6);
                if (resultElement == null) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                // First byte of the tag-6 element must be 0; any other value is reported the same
                // way as a malformed reply.
                if (resultElement.getValue()[0] != 0) {
                    reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                onConfigSuccess();
            }
        });
        this.configThread.start();
    }

    /**
     * Safe to call more than once: the thread reference is cleared, and the GATT object is
     * disconnected and closed each time. It also runs on the worker thread itself after success or
     * an error.
     */
    public void stopConfig() {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        if (configThread != null) {
            // Set before interrupting so polling loops that swallow the interrupt still exit on
            // their next check.
            cancelled = true;
            configThread.interrupt();
            configThread = null;
        }
        // Cleared before disconnecting so the resulting disconnect callback closes the connection
        // instead of reconnecting.
        autoReconnect = false;
        if (gatt != null) {
            try {
                gatt.disconnect();
                // A connection still pending gets no disconnect callback to close it.
                gatt.close();
            } catch (Exception e) {
                ConsoleLog.logErrorWithThrowable(DuerlinkBleWifiManager.class, "stopConfig", e);
            }
        }
    }

    /**
     * Only SUBSCRIBED counts as success; intermediate states keep the loop polling. Returns false
     * on timeout or when cancelled, even if a connection is still in progress.
     */
    private boolean connectAndWait(int timeoutMs) {
        connectionState = ConnectionState.CONNECTING;
        long startConnectTime = System.currentTimeMillis();
        Log.d(logTag, "Request to connect to GATT server.");
        connectGatt(device.getBluetoothDevice());
        while (System.currentTimeMillis() - startConnectTime < timeoutMs && !cancelled) {
            if (connectionState == ConnectionState.SUBSCRIBED) {
                return true;
            } else {
                AddressCodec.sleep(pollIntervalMs);
            }
        }
        return false;
    }

    /**
     * Discovery is cancelled first, then a direct connection (autoConnect false) is requested; the
     * returned object replaces gatt, including on reconnects from the disconnect callback.
     */
    private void connectGatt(BluetoothDevice bluetoothDevice) {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        if (bluetoothDevice != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
            gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
        }
    }

    /**
     * Splits data into consecutive 20-byte writes, each waiting for its acknowledgement before the
     * next; e.g. 45 bytes go as 20, 20 and 5. The returned flag is that of the last write
     * attempted, and an empty array sends nothing and returns false.
     */
    private boolean sendData(byte[] data) {
        int left = data.length;
        int offset = 0;
        int count = 0;
        boolean sendResult = false;

        while (left > 0) {
            if (left <= maxFragmentSize) {
                count = left;
                sendResult = writeFragment(Arrays.copyOfRange(data, offset, offset + count));
                break;
            } else {
                count = maxFragmentSize;
                sendResult = writeFragment(Arrays.copyOfRange(data, offset, offset + count));
            }
            left -= count;
            offset += count;
        }
        return sendResult;
    }

    /**
     * Reassembles one reply from queued fragments; the first fragment must hold at least 8 bytes
     * and its bytes 2 and 3 give the total length. Returns null on a read timeout, cancellation, a
     * short first fragment or a length beyond 1024.
     */
    private byte[] receiveMessage() {
        byte[] message = new byte[maxMessageSize];
        int msgOffset = 0;
        byte[] fragment = readFragment();
        if (fragment == null) {
            Log.d(logTag, "读取失败");
            return null;
        }
        if (fragment.length < 8) {
            Log.d(logTag, "消息长度小于最小长度，消息非法");
            return null;
        }
        // Little-endian length: fragment[2] = 0x2C and fragment[3] = 0x01 give 0x012C = 300, so
        // after a 20-byte first fragment 280 bytes remain, read as fourteen more 20-byte
        // fragments.
        int expectedLength = ((((int) fragment[3]) & 0xFF) << 8) + (((int) fragment[2]) & 0xFF);
        if (expectedLength > maxMessageSize || fragment.length > message.length) {
            Log.d(logTag, "消息长度超过最大长度，消息非法");
            return null;
        }
        int recvLen = fragment.length;
        // If the first fragment already covers the length, remain is zero or negative and the loop
        // is skipped.
        int remain = expectedLength - recvLen;
        System.arraycopy(fragment, 0, message, msgOffset, fragment.length);
        msgOffset += fragment.length;
        Log.d(logTag, "BLE recv frag: " + AddressCodec.toHexString(fragment));

        while (remain > 0) {
            fragment = readFragment();
            if (fragment == null) {
                Log.d(logTag, "未读取到更多数据");
                return null;
            }
            // Keeps the copy inside the 1024-byte buffer even when fragments overshoot the
            // announced length.
            if (fragment.length > message.length - msgOffset) {
                Log.d(logTag, "消息长度超过最大长度，消息非法");
                return null;
            }

            Log.d(logTag, "BLE recv frag: " + AddressCodec.toHexString(fragment));
            System.arraycopy(fragment, 0, message, msgOffset, fragment.length);
            msgOffset += fragment.length;
            remain -= fragment.length;
        }

        // Holds every byte received, msgOffset of them, which can exceed expectedLength if the
        // last fragment overshoots.
        byte[] result = Arrays.copyOf(message, msgOffset);
        Log.d(logTag, "BLE recv: " + AddressCodec.toHexString(result));
        return result;
    }

    /**
     * Blocks until onCharacteristicWrite reports, the 10 s timeout passes or the config is
     * cancelled. Returns false without writing when gatt is absent.
     */
    private boolean writeFragment(byte[] fragment) {
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }
        if (gatt == null) {
            return false;
        }
        Log.d(logTag, "BLE send frag: " + AddressCodec.toHexString(fragment));
        // Reset before the write so an acknowledgement left over from the previous fragment is not
        // taken for this one.
        sendState = SendState.SENDING;
        characteristic.setValue(fragment);
        gatt.writeCharacteristic(characteristic);

        long startSendTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startSendTime < responseTimeoutMs && !cancelled) {
            if (sendState == SendState.SEND_SUCCEED) {
                return true;
            } else if (sendState == SendState.SEND_FAILED) {
                return false;
            } else {
                try {
                    Thread.sleep(pollIntervalMs);
                } catch (Exception e) {

                }
            }
        }
        // Reached on timeout and on cancellation alike; the caller sees false in both cases.
        sendState = SendState.TIMEOUT;
        return false;
    }

    /**
     * Polls the queue rather than blocking on it so the 10 s limit and the cancelled flag are
     * honoured; returns null when neither yields a fragment.
     */
    private byte[] readFragment() {
        long startRecvTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startRecvTime < responseTimeoutMs && !cancelled) {
            if (!receiveQueue.isEmpty()) {
                byte[] fragment = null;
                try {
                    fragment = receiveQueue.take();
                } catch (Exception e) {

                }
                return fragment;
            } else {
                try {
                    Thread.sleep(pollIntervalMs);
                } catch (Exception e) {

                }
            }
        }
        return null;
    }

    /**
     * Reports before stopConfig so the listener receives the device with the version, client id
     * and device id set during the exchange.
     */
    private void onConfigSuccess() {
        if (this.callback != null) {
            this.callback.onSuccess(this.device);
        }
        stopConfig();
    }

    /**
     * Every error path in the exchange and in GattCallback goes through here, so one failure both
     * notifies the listener and tears down the connection.
     */
    private void reportError(DuerlinkError error) {
        if (this.callback != null) {
            this.callback.onError(this.device, error);
        }
        stopConfig();
    }

    @TargetApi(18)
    class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            Log.d(logTag, "onConnectionStateChange status=" + status + " newState=" + newState);
            // On connect the callback's gatt becomes the shared one, and discoverServices is
            // posted to run on the main thread rather than on the callback thread.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = ConnectionState.CONNECTED;
                DuerlinkBleWifiManager.this.gatt = gatt;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        gatt.discoverServices();
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = ConnectionState.DISCONNECTED;
                // A reconnect closes the dropped object and opens a fresh connection while
                // connectAndWait keeps polling; connectionState stays DISCONNECTED until the new
                // connection reports.
                if (autoReconnect) {
                    Log.d(logTag, "Try to reconnect to GATT server.");
                    gatt.close();
                    connectGatt(device.getBluetoothDevice());
                } else {
                    if (DuerlinkBleWifiManager.this.gatt != null) {
                        DuerlinkBleWifiManager.this.gatt.close();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(logTag, "onServicesDiscovered status=" + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                return;
            }

            // A failed discovery, a missing service or a missing characteristic is reported as an
            // unexpected response, which ends the config.
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            if (service == null) {
                Log.d(logTag, "Can't find target service.");
                reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                return;
            }
            // SERVICE_DISCOVERED is recorded before the characteristic lookup, so it can also be
            // the last state reached when that lookup fails.
            connectionState = ConnectionState.SERVICE_DISCOVERED;

            characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
            if (characteristic == null) {
                Log.d(logTag, "Can't find target characteristic.");
                reportError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                return;
            }
            // Enables notifications locally; the device sends them only after the descriptor write
            // below, which completes in onDescriptorWrite.
            gatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString(descriptorUuid));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            // Only the notification descriptor's write changes state; SUBSCRIBED is what
            // connectAndWait waits for.
            if (UUID.fromString(descriptorUuid).equals(descriptor.getUuid())) {
                Log.d(logTag, "onDescriptorWrite status=" + status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e(logTag, "Failed to set ENABLE_NOTIFICATION_VALUE");
                    reportError(DuerlinkError.WIFI_CONFIG_BLE_ENABLE_NOTIFICATION_FAIL);
                    return;
                }
                connectionState = ConnectionState.SUBSCRIBED;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            try {
                // Each notification value is queued whole as one fragment for readFragment; an
                // interrupted put drops that fragment.
                receiveQueue.put(characteristic.getValue());
            } catch (Exception e) {

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Any non-success status makes writeFragment return false for the fragment being sent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendState = SendState.SEND_SUCCEED;
            } else {
                sendState = SendState.SEND_FAILED;
            }
        }
    }

    /**
     * Only SUBSCRIBED is checked by the worker; the other values record how far the connection
     * sequence got.
     */
    enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, SERVICE_DISCOVERED, SUBSCRIBED,
    }

    /**
     * IDLE is the starting value; SENDING, SEND_SUCCEED and SEND_FAILED are polled by
     * writeFragment, and TIMEOUT is set when it gives up.
     */
    enum SendState {
        IDLE, SENDING, SEND_SUCCEED, SEND_FAILED, TIMEOUT,
    }
}

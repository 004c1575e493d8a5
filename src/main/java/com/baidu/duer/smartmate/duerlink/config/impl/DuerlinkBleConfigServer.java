/*
 * Runs the local end of a Bluetooth LE Wi-Fi setup as a GATT server: it advertises a service,
 * waits for a client to enable notifications on its characteristic, then performs a four-step
 * request/reply exchange and reports the outcome. startConfig starts advertising, and the GATT
 * server opens only after advertising succeeds, while a worker thread runs the exchange. Outgoing
 * messages go out as notifications of up to 20 bytes; the client's writes arrive in GATT callbacks
 * and are queued in receivedQueue for the worker to read and reassemble. The connectedDevice field
 * is set and cleared by those callbacks and shared with the worker, and it gates both sending and
 * receiving. Results are posted to a main-thread handler that calls the listener, and each posted
 * result is followed by stop().
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.codec.AddressCodec;
import com.baidu.duer.smartmate.duerlink.codec.ByteUtils;
import com.baidu.duer.smartmate.util.DeviceUtils;
import com.baidu.duer.libcore.module.a.Permissions;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Bluetooth LE wifi config server.
 */
public class DuerlinkBleConfigServer {
    private static final String TAG = "DuerlinkBleCentral";
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_ERROR = 2;
    /**
     * The service is advertised and hosts the single characteristic; writes to the descriptor UUID
     * turn notifications on or off in onDescriptorWriteRequest.
     */
    private static String SERVICE_UUID = "00001112-0000-1000-8000-00805f9b34fb";
    private static String CHARACTERISTIC_UUID = "00002222-0000-1000-8000-00805f9b34fb";
    private static String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Longest wait for a client to enable notifications before the worker gives up; the worker
     * checks every 500 ms.
     */
    private static final int WAIT_TIMEOUT_MS = 20000;

    /**
     * readPacket polls the queue every POLL_INTERVAL_MS and gives up after READ_TIMEOUT_MS, so
     * each packet may take up to 10 s to arrive.
     */
    private static int READ_TIMEOUT_MS = 10000;
    private static int POLL_INTERVAL_MS = 100;
    /**
     * sendData splits outgoing messages into notifications of at most CHUNK_SIZE bytes;
     * receiveMessage rejects any message longer than BUFFER_SIZE.
     */
    private static int CHUNK_SIZE = 20;
    private static int BUFFER_SIZE = 1024;

    private Context mContext = null;
    private BleConfigListener mListener = null;

    /**
     * Result object handed to the listener; name and MAC are filled in when a client binds, and
     * the device id only after the exchange succeeds.
     */
    private DuerBleDevice bleDevice = new DuerBleDevice();

    private BluetoothManager bluetoothManager;
    private BluetoothGattServer gattServer;
    private BluetoothGattCharacteristic valueCharacteristic;
    private BluetoothLeAdvertiser advertiser;
    /**
     * The one client the exchange talks to; written by GATT callbacks and read by the worker
     * thread, and null while no client has enabled notifications.
     */
    private BluetoothDevice connectedDevice = null;
    /**
     * Raw write payloads from the client, in arrival order; it holds at most 10 entries, so a put
     * blocks the callback while the queue is full.
     */
    private BlockingQueue<byte[]> receivedQueue = new ArrayBlockingQueue<>(10);

    /**
     * Non-null while an exchange runs; runConfigFlow starts no second worker until stop() clears
     * it.
     */
    private Thread workerThread = null;

    /**
     * Null below API 18, where startConfig refuses to run, so the server is never opened with a
     * null callback.
     */
    private BluetoothGattServerCallback gattServerCallback = Build.VERSION.SDK_INT < Build
            .VERSION_CODES.JELLY_BEAN_MR2 ? null
            : new BluetoothGattServerCallback() {

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "BluetoothDevice CONNECTED: " + device);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "BluetoothDevice DISCONNECTED: " + device);
                // Only the bound client's disconnect unbinds; clearing the queue keeps its
                // leftover writes from being read as the next client's reply.
                if (null != connectedDevice && connectedDevice.getAddress().equals(device
                        .getAddress())) {
                    connectedDevice = null;
                    receivedQueue.clear();
                }
            }
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                boolean responseNeeded, int offset, byte[] value) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }

            super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite,
                    responseNeeded, offset, value);

            // Once a client is bound, writes from any other device are dropped; before binding,
            // writes from any device are queued.
            if (null != connectedDevice && ! connectedDevice.getAddress().equals(device
                    .getAddress())) {
                Log.d(TAG, "onCharacteristicWriteRequest: ignore message from " + device);
                return;
            }
            Log.d(TAG, "onCharacteristicWriteRequest: offset = " + offset + "value=" +
                    AddressCodec.bytesToString(value));

            try {
                // Each write is queued whole; the worker reassembles messages that span several
                // writes in receiveMessage.
                receivedQueue.put(value);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The response is sent after queuing, so a blocked put also delays the client's write
            // acknowledgement.
            if (responseNeeded) {
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                        null);
            }
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
                int offset, byte[] value) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }

            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite,
                    responseNeeded, offset, value);

            Log.d(TAG, "onDescriptorWriteRequest: ");

            // Writing the enable value binds the writing device, which ends the worker's wait
            // loop; a different device enabling later replaces the binding.
            if (descriptor.getUuid().equals(UUID.fromString(DESCRIPTOR_UUID))) {
                if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value)) {
                    Log.d(TAG, "onDescriptorWriteRequest: enable notification value");
                    if (null == connectedDevice || ! connectedDevice.getAddress().equals(device
                            .getAddress())) {
                        connectedDevice = device;

                        bleDevice.setBleDeviceName(connectedDevice.getName());
                        bleDevice.setMac(connectedDevice.getAddress());

                    }
                } else if (Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value)) {
                    // Disabling unbinds only when it comes from the bound device, after which
                    // notifyChunk sends nothing.
                    if (null != connectedDevice && connectedDevice.getAddress().equals(device.getAddress())) {
                        connectedDevice = null;
                    }
                    Log.d(TAG, "onDescriptorWriteRequest: disable notification value");
                }
            }

            // Writes to other descriptors also get a success response, with no other effect.
            if (responseNeeded) {
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                        null);
            }
        }
    };

    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.i(TAG, "LE Advertise Started.");

            // The GATT server is opened only here, so if advertising fails or is unsupported no
            // client can bind and the worker times out.
            startGattServer(mContext);
        }

        @Override
        public void onStartFailure(int errorCode) {
            // Failure is only logged; the waiting worker later reports the timeout as
            // WIFI_CONFIG_UNEXPECTED_RESPONSE.
            Log.i(TAG, "LE Advertise Failed: " + errorCode);
        }
    };

    /**
     * Runs listener callbacks on the main thread, reading bleDevice when the message is handled
     * rather than when it was posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DuerlinkError error;
            switch (msg.what) {
                case MSG_SUCCESS:
                    if (mListener != null) {
                        mListener.onSuccess(bleDevice);
                    }
                    break;
                case MSG_ERROR:
                    error = (DuerlinkError) msg.obj;
                    if (mListener != null) {
                        mListener.onError(bleDevice, error);
                    }
                    break;
            }

            return false;
        }
    });

    public DuerlinkBleConfigServer(Context context) {
        mContext = context;
        // Obtained through the application context.
        bluetoothManager = (BluetoothManager) mContext.getApplicationContext().getSystemService
                (mContext.BLUETOOTH_SERVICE);
    }

    /**
     * Reports each missing prerequisite through onConfigError, which also calls stop(): coarse
     * location permission, location turned on, and Bluetooth enabled.
     */
    private void checkPrerequisites() throws RuntimeException {
        // 是否有location权限
        if (!Permissions.hasPermissions(mContext, Manifest.permission
                .ACCESS_COARSE_LOCATION)) {
            onConfigError(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
        }

        // 是否开启了定位功能
        if (!DeviceUtils.isLocationEnabled(mContext)) {
            onConfigError(DuerlinkError.LOCATION_NOT_ENABLED);
        }

        // 是否开启BT
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            onConfigError(DuerlinkError.BT_NOT_ENABLED);
        }
    }

    /**
     * Same as the full overload with authType -1, bssid null, and channel and rssi -1.
     */
    public boolean startConfig(String ssid, String password, BleConfigListener listener) {
        return startConfig(ssid, password, (byte) - 1, null, - 1, - 1, listener);
    }

    /**
     * 启动设备端配网
     *
     * @param ssid 配网ssid
     * @param password 配网密码
     * @param authType wifi加密方式
     * @param bssid wifi的bssid
     * @param channel wifi的channel
     * @param rssi wifi的rssi
     * @param listener 监听器，配网结果的回调
     */
    public boolean startConfig(String ssid, String password, byte authType, String bssid, int
            channel, int rssi, BleConfigListener
            listener) {
        // Without a listener nothing starts and no callback is made.
        if (listener == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            onConfigError(DuerlinkError.UNSUPPORTED_SDK_VERSION);
            return false;
        }

        // Stored before the checks below so errors reported by checkPrerequisites reach this
        // listener.
        mListener = listener;

        // Same conditions as checkPrerequisites; that method only reports which ones failed, so
        // the false return is made here.
        if (!Permissions.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !DeviceUtils.isLocationEnabled(mContext)
                || BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            checkPrerequisites();
            return false;
        }
        // 是否支持BLE
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.d(TAG, "BLE not supported");
            return false;
        }

        if (! bluetoothManager.getAdapter().isEnabled()) {
            Log.d(TAG, "Bluetooth not enabled");
            return false;
        }

        // Advertising must start first because its success callback opens the GATT server;
        // runConfigFlow returns at once and leaves the worker waiting for a client.
        startAdvertising();

        runConfigFlow(ssid, password, authType, bssid, channel, rssi);

        // True means the process started; the outcome arrives later through the listener.
        return true;
    }

    /**
     * Also called from the worker itself through onConfigSuccess or onConfigError; the interrupt
     * then lands on that thread, and later onConfigError calls from it post nothing.
     */
    public void stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        // Server and advertiser are torn down only while the adapter is on.
        if (bluetoothManager.getAdapter().isEnabled()) {
            closeGattServer();
            stopAdvertising();
        }

        // Interrupting ends the wait loop and readPacket's polling; clearing the field lets a
        // later runConfigFlow start a new worker and keeps a stale worker's timeout unreported.
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }

        connectedDevice = null;
    }

    /**
     * Starts a GATT Server. Adds the service to the server.
     */
    private void startGattServer(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        // gattServerCallback handles this server's events, feeding receivedQueue and setting
        // connectedDevice.
        gattServer = bluetoothManager.openGattServer(context, gattServerCallback);
        if (gattServer == null) {
            Log.w(TAG, "Unable to create GATT server");
            onConfigError(DuerlinkError.WIFI_CONFIG_BLE_START_GATT_SERVER_FAIL);
            return;
        }

        // createService also replaces valueCharacteristic, which notifyChunk writes into before
        // each notification.
        gattServer.addService(createService());
    }

    private BluetoothGattService createService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }

        BluetoothGattService service = new BluetoothGattService(UUID
                .fromString(SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);

        // Read, write and notify: the client writes requests into it, and the server answers by
        // notifying new values.
        valueCharacteristic = new BluetoothGattCharacteristic(
                UUID.fromString(CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic
                        .PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic
                        .PERMISSION_WRITE);
        // The client writes this descriptor to enable notifications, which binds it in
        // onDescriptorWriteRequest.
        BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(UUID.fromString
                (DESCRIPTOR_UUID), BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor
                .PERMISSION_WRITE);
        valueCharacteristic.addDescriptor(descriptor);

        service.addCharacteristic(valueCharacteristic);

        return service;
    }

    /**
     * Close the GATT server instance.
     */
    private void closeGattServer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (gattServer == null) {
            return;
        }

        gattServer.close();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startAdvertising() {
        // Without advertising support nothing opens the GATT server, so the worker later times
        // out.
        if (!DeviceUtils.isBleAdvertisingSupported(mContext)) {
            Log.w(TAG, "Bluetooth LE Advertising is not supported on this device");
            return;
        }

        advertiser = bluetoothManager.getAdapter().getBluetoothLeAdvertiser();

        // Connectable, with a timeout of 0, which keeps advertising until stopAdvertising is
        // called.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setConnectable(true)
                .setTimeout(0)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                .build();

        // The service UUID lets clients find this device by service; the TX power level is left
        // out.
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(false)
                .addServiceUuid(new ParcelUuid(UUID.fromString(SERVICE_UUID)))
                .build();

        advertiser.startAdvertising(settings, advertiseData, advertiseCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopAdvertising() {
        // advertiser stays null when advertising was unsupported and never started.
        if (advertiser == null) {
            return;
        }

        advertiser.stopAdvertising(advertiseCallback);
    }

    private void runConfigFlow(final String ssid, final String password, final byte authType,
            final String bssid, final int channel, final int rssi) {
        // A second start while a worker runs is ignored, so its ssid and password are not used.
        if (null != workerThread) {
            return;
        }

        workerThread = new Thread() {
            @Override
            public void run() {
                // 初始化wifi配网协议
                DuerlinkMsg msg;

                // 等待BLE client连接
                long startMs = System.currentTimeMillis();
                // Polls every 500 ms and ends when a client binds, on interrupt, or once
                // WAIT_TIMEOUT_MS passes, about 20 s with no client.
                while (connectedDevice == null && !isInterrupted()) {
                    if (System.currentTimeMillis() - startMs > WAIT_TIMEOUT_MS) {
                        break;
                    }
                    AddressCodec.sleep(500);
                }

                if (null == connectedDevice) {
                    // A worker already cleared by stop() exits without reporting, so a stopped run
                    // gives no error.
                    if (workerThread == this) {
                        onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    }
                    return;
                }

                // 协议版本协商
                msg = DuerlinkMsg.getVersionReqMsg();
                Log.d(TAG, AddressCodec.bytesToString(msg.toBytes()));
                // Each step sends one request, then blocks in receiveMessage for the reply, which
                // is null on timeout or oversize.
                sendData(msg.toBytes());

                byte[] responseBytes = receiveMessage();

                // expects a version response carrying the protocol version element
                msg = DuerlinkMsg.fromBytes(responseBytes);
                // The reply must parse and have type 2; any mismatch ends the run with
                // WIFI_CONFIG_UNEXPECTED_RESPONSE, and stop() is called.
                if (msg == null || msg.getMsgType() != 2) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                DuerlinkMsgElement element = msg.getElementByTag((byte) 1);
                if (element == null || element.getValue() == null
                        || element.getValue().length == 0) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // Only the first byte of the tag 1 element counts, and it must equal 2.
                byte version = element.getValue()[0];
                if (version != 2) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                    return;
                }
                // 设置协议版本
                DuerlinkMsg.setConfigWifiProtocolVersion(version);

                // 交换随机数
                byte[] randomBytes = ByteUtils.randomNonZeroBytes(8);
                // The version is set on DuerlinkMsg before this and later requests are built;
                // eight random bytes from ByteUtils are sent here.
                msg = DuerlinkMsg.getRandomNumReqMsg(randomBytes);
                Log.d(TAG, AddressCodec.bytesToString(msg.toBytes()));
                sendData(msg.toBytes());

                responseBytes = receiveMessage();

                msg = DuerlinkMsg.fromBytes(responseBytes);
                if (msg == null || msg.getMsgType() != 4) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                element = msg.getElementByTag((byte) 2);
                if (element == null) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                byte[] serverRandomBytes = element.getValue();
                // The peer's value must be exactly 8 bytes, the same length as the local one.
                if (serverRandomBytes.length != 8) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // The key is 16 bytes, the local 8 first and the peer's 8 after, and it is set on
                // DuerlinkMsg before the device id and Wi-Fi requests are built.
                byte[] key = new byte[randomBytes.length + serverRandomBytes.length];
                System.arraycopy(randomBytes, 0, key, 0, randomBytes.length);
                System.arraycopy(serverRandomBytes, 0, key, randomBytes.length,
                        serverRandomBytes.length);
                DuerlinkMsg.setKey(key);

                // 请求device id
                msg = DuerlinkMsg.getDeviceIdReqMsg();
                Log.d(TAG, AddressCodec.bytesToString(msg.toBytes()));
                sendData(msg.toBytes());

                responseBytes = receiveMessage();
                msg = DuerlinkMsg.fromBytes(responseBytes);
                if (null == msg || msg.getMsgType() != 6) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                element = msg.getElementByTag((byte) 3);
                if (element == null) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // Decoded with the platform default charset and held until success, when it goes
                // into bleDevice.
                String deviceId = new String(element.getValue());

                // 进行wifi配置
                msg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password, null, authType, bssid,
                        channel, rssi);
                // The Wi-Fi request carries ssid, password, authType, bssid, channel and rssi as
                // given, with null as its third argument.
                sendData(msg.toBytes());

                responseBytes = receiveMessage();
                msg = DuerlinkMsg.fromBytes(responseBytes);
                if (null == msg || msg.getMsgType() != 8) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // The first byte of tag 6 is the result: 0 succeeds, and any other value is
                // reported as WIFI_CONFIG_UNEXPECTED_RESPONSE.
                element = msg.getElementByTag((byte) 6);
                if (element == null || element.getValue() == null
                        || element.getValue().length == 0) {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                byte result = element.getValue()[0];
                if (result == 0) {
                    // The device id is set before onConfigSuccess posts, so the listener sees it.
                    bleDevice.setDeviceId(deviceId);
                    onConfigSuccess();
                } else {
                    onConfigError(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                }
            }
        };

        workerThread.start();
    }

    /**
     * Sends data as consecutive notifications of up to CHUNK_SIZE bytes, so 45 bytes go as 20, 20
     * and 5; returns only the last chunk's result, and false for empty data.
     */
    private boolean sendData(byte[] data) {
        int total = data.length;
        int offset = 0;
        int size = CHUNK_SIZE;
        boolean ret = false;
        while (total > 0) {
            if (total <= size) {
                ret = notifyChunk(Arrays.copyOfRange(data, offset, offset + total));
                break;
            }

            ret = notifyChunk(Arrays.copyOfRange(data, offset, offset + size));
            offset += size;
            total -= size;
        }

        return ret;
    }

    private boolean notifyChunk(byte[] chunk) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        // Nothing is sent while no client is bound.
        if (connectedDevice == null) {
            return false;
        }

        // The shared characteristic value is overwritten before each notification; false as the
        // last argument asks for a notification rather than an indication.
        valueCharacteristic.setValue(chunk);
        return gattServer.notifyCharacteristicChanged(connectedDevice, valueCharacteristic, false);
    }

    /**
     * Reassembles one message: the first packet must hold at least 8 bytes, with the length
     * little-endian in bytes 2 and 3, and packets are appended until at least that many bytes
     * arrive. For example, bytes 2 and 3 of 0x32, 0x00 give 50, and packets of 20, 20 and 10 leave
     * remain at 30, 10, then 0. Returns null on timeout, a short first packet, or more than
     * BUFFER_SIZE bytes.
     */
    private byte[] receiveMessage() {
        byte[] recvBuffer = new byte[BUFFER_SIZE];
        byte[] data = readPacket();
        if (data == null) {
            return null;
        }

        if (data.length < 8) {
            return null;
        }

        int bodyLen = (data[3] & 0xFF) << 8;
        bodyLen += data[2] & 0xFF;
        if (bodyLen > BUFFER_SIZE || data.length > BUFFER_SIZE) {
            return null;
        }
        int remain = bodyLen - data.length;
        System.arraycopy(data, 0, recvBuffer, 0, data.length);
        int recvLen = data.length;

        while (remain > 0) {
            data = readPacket();
            if (data == null) {
                return null;
            }
            if (data.length > BUFFER_SIZE - recvLen) {
                return null;
            }
            System.arraycopy(data, 0, recvBuffer, recvLen, data.length);
            recvLen += data.length;
            remain -= data.length;
        }

        return Arrays.copyOf(recvBuffer, recvLen);
    }

    /**
     * Polls receivedQueue every POLL_INTERVAL_MS and returns its oldest entry, or null after
     * READ_TIMEOUT_MS or on interrupt; the interrupt flag is set again, so onConfigError on this
     * thread stays silent.
     */
    private byte[] readPacket() {
        byte[] temp;
        long startNs = System.currentTimeMillis();
        while (System.currentTimeMillis() - startNs < READ_TIMEOUT_MS) {
            if (! receivedQueue.isEmpty()) {
                temp = null;
                try {
                    temp = receivedQueue.take();
                } catch (Exception e) {
                }
                return temp;
            }

            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (Exception e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        return null;
    }

    /**
     * Posts success before stop(); the handler reads bleDevice later on the main thread.
     */
    private void onConfigSuccess() {
        Message message = handler.obtainMessage();
        message.what = MSG_SUCCESS;
        message.sendToTarget();

        stop();
    }

    private void onConfigError(DuerlinkError error) {
        // An interrupted caller, normally a worker that was already stopped, reports nothing.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = MSG_ERROR;
        message.obj = error;
        message.sendToTarget();

        stop();
    }
}

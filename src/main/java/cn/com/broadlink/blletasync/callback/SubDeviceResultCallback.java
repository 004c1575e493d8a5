package cn.com.broadlink.blletasync.callback;

/** Answer of a sub-device command: the JSON status reply. */
public interface SubDeviceResultCallback {
    void onResult(String result);
}

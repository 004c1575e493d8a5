package cn.com.broadlink.blletasync.callback;

/** Answer of a device configuration or scan command: the JSON status reply. */
public interface ResultCallback {
    void onResult(String result);
}

package cn.com.broadlink.blletasync.callback;

/** Answer of a queued command: the JSON status reply, or null when the SDK gave no result. */
public interface AsyncListener {
    void onResult(String result);
}

/*
 * Contract for connecting to a device id, with a listener told of success, failure or loss.
 */
package com.baidu.roocore.api.connection;

public interface Connection {
    int connect(String deviceId, ConnectListener listener);

    int disconnect();

    boolean isConnected();

    interface ConnectListener {
        void onConnectSuc();

        void onConnectFailed();

        void onConnectLost();
    }
}

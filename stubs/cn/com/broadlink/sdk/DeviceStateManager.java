package cn.com.broadlink.sdk;

/** Stand-in for the BroadLink SDK's device state tracker (no device state arrives on this machine). */
class DeviceStateManager {
    final Controller controller;
    final DeviceStateListener listener;

    DeviceStateManager(Controller controller, DeviceStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }
}

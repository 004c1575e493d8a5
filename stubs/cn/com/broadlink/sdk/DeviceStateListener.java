package cn.com.broadlink.sdk;

/** Stand-in for the BroadLink SDK's device state listener of a controller. */
class DeviceStateListener {
    final Controller controller;

    DeviceStateListener(Controller controller) {
        this.controller = controller;
    }
}

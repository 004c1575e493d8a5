package cn.com.broadlink.sdk.interfaces.controller;

/** Stand-in for the BroadLink SDK's device callback (the stand-in finds no device to report). */
public interface DeviceCallback {
}

package cn.com.broadlink.sdk.param.controller;

/** Stand-in for the BroadLink SDK's broadcast (EasyConfig) Wi-Fi configuration request. */
public class EasyConfigParam extends DeviceConfigParam {
}

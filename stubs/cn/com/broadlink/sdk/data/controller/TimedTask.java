package cn.com.broadlink.sdk.data.controller;

/** Stand-in for the BroadLink SDK's device task description (no task runs on this machine). */
public class TimedTask {
}

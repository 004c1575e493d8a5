package cn.com.broadlink.sdk.result.controller;

/** Stand-in for the BroadLink SDK's script download result (the reply body names the saved file). */
public class BLDownloadScriptResult extends BLBaseBodyResult {
}

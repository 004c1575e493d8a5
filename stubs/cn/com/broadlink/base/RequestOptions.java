package cn.com.broadlink.base;

/** Stand-in for the BroadLink SDK's per-request options (none are used). */
public class RequestOptions {
}

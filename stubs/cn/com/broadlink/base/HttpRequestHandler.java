package cn.com.broadlink.base;

/** Stand-in for the BroadLink SDK's HTTP reply handler: the reply body is taken as it is. */
public class HttpRequestHandler {
}

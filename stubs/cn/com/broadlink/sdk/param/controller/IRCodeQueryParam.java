package cn.com.broadlink.sdk.param.controller;

/** Stand-in for the BroadLink SDK's IR code query (the IR cloud is not reached here). */
public class IRCodeQueryParam {
}

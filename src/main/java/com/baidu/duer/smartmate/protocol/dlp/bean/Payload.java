package com.baidu.duer.smartmate.protocol.dlp.bean;

/**
 * Base of every DLP payload: the parser returns it and the controllers branch on the subclass.
 */
public class Payload {
}

package com.baidu.duer.libcore.bridge.intent;

/**
 * How a module's Intent is delivered.
 */
public enum IntentType {
    activity,
    service,
    broadcast
}

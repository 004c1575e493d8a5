/*
 * BLE discovery failure reasons. With no constants declared, only null can be passed.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

public enum DuerlinkBleDiscoveryError {
}

package com.baidu.duer.smartmate.duerlink.discovery;

/**
 * Where LAN discovery requests go: the multicast group, every address of the subnet, or both.
 */
public enum DuerlinkLanDiscoveryMode {
    MULTICAST,
    UNICAST,
    MIXED
}

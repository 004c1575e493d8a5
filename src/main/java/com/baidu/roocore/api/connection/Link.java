package com.baidu.roocore.api.connection;

/**
 * Marker interface implemented by device connections.
 */
public interface Link {
}

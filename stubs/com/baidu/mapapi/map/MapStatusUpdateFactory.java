package com.baidu.mapapi.map;

// Stand-in for the map SDK's status change factory.
public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}

package com.baidu.mapapi.map;

// Stand-in for the map SDK's status change: the parts of a status to set.
public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}

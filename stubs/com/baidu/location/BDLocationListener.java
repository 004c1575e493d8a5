package com.baidu.location;

// Stand-in for the location SDK's fix listener.
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}

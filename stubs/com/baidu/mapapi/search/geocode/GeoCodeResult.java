package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

// Stand-in for the map SDK's forward geocoding result (the app requests none).
public class GeoCodeResult extends SearchResult {
}

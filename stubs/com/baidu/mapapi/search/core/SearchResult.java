package com.baidu.mapapi.search.core;

// Stand-in for the map SDK's search result base: NO_ERROR or why nothing was found.
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}

package com.baidu.mapcom.search.poi;

import com.baidu.mapcom.model.LatLng;

/**
 * The words of a point search around a place, its radius in metres, and the page of the answer.
 */
public class PoiNearbySearchOption {
    public String mKeyword;
    public LatLng mLocation;
    public int mRadius;
    public int mPageNum = 0;
    public int mPageCapacity = 10;
}

package com.baidu.mapcom.search.poi;

/**
 * The point whose details are asked for, by its uid.
 */
public class PoiDetailSearchOption {
    public String mUid;
}

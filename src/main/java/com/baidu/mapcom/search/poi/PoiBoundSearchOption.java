package com.baidu.mapcom.search.poi;

import com.baidu.mapcom.model.LatLngBounds;

/**
 * The words of a point search inside a rectangle, and the page of the answer.
 */
public class PoiBoundSearchOption {
    public String mKeyword;
    public LatLngBounds mBound;
    public int mPageNum = 0;
    public int mPageCapacity = 10;
}

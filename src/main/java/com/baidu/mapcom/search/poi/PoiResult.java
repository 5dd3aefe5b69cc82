/*
 * One page of a paged point search: the total counts of points and pages, the number and capacity
 * of the page returned, and its PoiInfo entries. The counters start at 0 and the list at null
 * until their setters run, so a failed result shows zero pages and no list. Setters and getters
 * only store and return values; nothing here checks that the page fits within the totals.
 */
package com.baidu.mapcom.search.poi;

import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchResult;

import java.util.List;

/**
 * One page of points of interest.
 */
public class PoiResult extends SearchResult {
    private int mTotalPoiNum;
    private int mTotalPageNum;
    private int mCurrentPageNum;
    private int mCurrentPageCapacity;
    /**
     * Filled by setPoiInfo and read by getAllPoi; the list is kept as the same object, not copied.
     */
    private List<PoiInfo> mPoiInfos;

    public PoiResult(ERRORNO error) {
        super(error);
    }

    public int getTotalPoiNum() {
        return mTotalPoiNum;
    }

    public void setTotalPoiNum(int totalPoiNum) {
        mTotalPoiNum = totalPoiNum;
    }

    public int getTotalPageNum() {
        return mTotalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        mTotalPageNum = totalPageNum;
    }

    public int getCurrentPageNum() {
        return mCurrentPageNum;
    }

    public void setCurrentPageNum(int currentPageNum) {
        mCurrentPageNum = currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return mCurrentPageCapacity;
    }

    public void setCurrentPageCapacity(int currentPageCapacity) {
        mCurrentPageCapacity = currentPageCapacity;
    }

    public List<PoiInfo> getAllPoi() {
        return mPoiInfos;
    }

    public void setPoiInfo(List<PoiInfo> poiInfos) {
        mPoiInfos = poiInfos;
    }
}

// Stand-in for the Baidu map SDK's page of points (outside code).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private int totalPoiNum;
    private int currentPageNum;
    private int currentPageCapacity;
    private List<PoiInfo> poiInfos;

    public PoiResult(ERRORNO error) {
        super(error);
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public List<PoiInfo> getAllPoi() {
        return poiInfos;
    }

    void fill(List<PoiInfo> infos, int pageNum, int pageCapacity) {
        this.poiInfos = infos;
        // Counts this page only, unlike the Baidu SDK, whose total counts every page's points.
        this.totalPoiNum = infos.size();
        this.currentPageNum = pageNum;
        this.currentPageCapacity = pageCapacity;
    }
}

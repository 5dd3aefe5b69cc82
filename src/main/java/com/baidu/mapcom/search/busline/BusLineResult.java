package com.baidu.mapcom.search.busline;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.SearchResult;

import java.util.List;

/**
 * A bus line: its name, company, times and stations.
 */
public class BusLineResult extends SearchResult {
    public String busLineName;
    public String uid;
    public String busCompany;
    public String startTime;
    public String endTime;
    public List<BusStation> stations;

    public BusLineResult(ERRORNO error) {
        super(error);
    }

    /**
     * One station of the line.
     */
    public static class BusStation {
        public String title;
        public String uid;
        public LatLng location;
    }
}

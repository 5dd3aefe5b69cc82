// Stand-in for the Baidu map SDK's point of interest (outside code).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
    public LatLng location;

    /** The same point of the project's map search (com.baidu.mapcom); null for null. */
    public static PoiInfo of(com.baidu.mapcom.search.core.PoiInfo source) {
        if (source == null) {
            return null;
        }
        PoiInfo info = new PoiInfo();
        info.name = source.name;
        info.uid = source.uid;
        info.address = source.address;
        info.city = source.city;
        info.phoneNum = source.phoneNum;
        info.postCode = source.postCode;
        info.location = source.location == null ? null : new LatLng(source.location.latitude, source.location.longitude);
        return info;
    }
}

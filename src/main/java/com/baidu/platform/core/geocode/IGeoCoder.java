/*
 * Contract for a geocoder: register one result listener, start forward lookups from an address or
 * reverse lookups from a location, each reporting success as a boolean, then destroy.
 */
package com.baidu.platform.core.geocode;

import com.baidu.mapcom.search.geocode.GeoCodeOption;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;

/**
 * <p> 地理编码功能，用于获取城市某地址的地理坐标，也用于根据坐标返回位置描述信息 </p>
 */
public interface IGeoCoder {
    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener);

    public boolean geocode(GeoCodeOption geoCodeOption);

    public boolean reverseGeoCode(ReverseGeoCodeOption reverseGeoCodeOption);

    public void destroy();
}

package com.huawei.ascf.api.location.poi;

import android.location.Location;

import com.huawei.ascf.api.location.restapi.RestApiCallBack;
import com.huawei.ascf.api.location.restapi.RestApiRequest;
import com.huawei.ascf.api.location.restapi.SiteManager;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * ChoosePoiService
 */
public class ChoosePoiService {

    private static final String LOG_TAG = "ChoosePoiService";

    private final RestApiCallBack callBack;

    /**
     * Created only by searchNearby. Keyword searches build their own request with the same centre
     * and radius.
     */
    private RestApiRequest nearbyRequest;

    private double nearbyLat;

    private double nearbyLng;

    /**
     * 构造函数
     *
     * @param callBack 用于查询回调
     */
    public ChoosePoiService(RestApiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 搜索位置
     *
     * @param lat latitude
     * @param lng longitude
     */
    public void searchNearby(double lat, double lng) {
        nearbyLat = lat;
        nearbyLng = lng;
        nearbyRequest = new RestApiRequest(lat, lng);
        // This radius carries over to every later searchByQuery call.
        nearbyRequest.setRadius(1000);
        SiteManager.getInstance().searchSites(nearbyRequest, callBack,
            "mapApi/v1/siteService/nearbySearch");
    }

    /**
     * 搜索地址
     *
     * @param keyword 地址关键字
     */
    public void searchByQuery(String keyword) {
        if (nearbyRequest == null) {
            AscfTrace.i(LOG_TAG, "nearbySearchRequest is null.");
            return;
        }
        // Each query gets its own request, so pending searches keep their own keyword.
        RestApiRequest queryRequest = new RestApiRequest(nearbyLat, nearbyLng);
        queryRequest.setRadius(1000);
        queryRequest.setQuery(keyword);
        SiteManager.getInstance().searchSites(queryRequest, callBack,
            "mapApi/v1/siteService/nearbySearch");
    }

    /**
     * 在指定位置搜索poi
     *
     * @param location location
     */
    public void searchAtLocation(Location location) {
        // Without a location no request is built, and searchByQuery stays a no-op for this
        // instance.
        if (location == null) {
            AscfTrace.e(LOG_TAG, "choosePoiActivity get current location is null");
            return;
        }
        searchNearby(location.getLatitude(), location.getLongitude());
    }
}

/*
 * Holds the parameters of a site REST request: a coordinate, a page index, a query text, a search
 * radius kept between 1 and 50000, and a POI type.
 */
package com.huawei.ascf.api.location.restapi;

import com.huawei.ascf.api.location.address.Coordinate;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.domaincontrol.http.request.BaseRequest;

@KeepNotProguard
public class RestApiRequest extends BaseRequest {
    private static final String TAG = "RestApiRequest";
    String hwPoiType;
    private Coordinate location;
    /**
     * Paging starts at 1, and resetPageIndex returns it here before a fresh search.
     */
    private int pageIndex = 1;
    private String query = "";
    private int radius = 1000;

    /**
     * The no-argument constructor leaves location null until setLocation is called.
     */
    public RestApiRequest(double latitude, double longitude) {
        this.location = new Coordinate(latitude, longitude);
    }

    public RestApiRequest() {
    }

    public String getHwPoiType() {
        return this.hwPoiType;
    }

    public Coordinate getLocation() {
        return this.location;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public String getQuery() {
        return this.query;
    }

    public int getRadius() {
        return this.radius;
    }

    public void resetPageIndex() {
        this.pageIndex = 1;
    }

    public void setHwPoiType(String hwPoiType) {
        this.hwPoiType = hwPoiType;
    }

    public void setLocation(Coordinate coordinate) {
        this.location = coordinate;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Values outside 1 to 50000 are logged and ignored, so the previous radius stays: setRadius(0)
     * or setRadius(60000) on a new request leaves 1000, while setRadius(50000) is stored.
     */
    public void setRadius(int radius) {
        if (radius < 1 || radius > 50000) {
            AscfTrace.e(TAG, "setRadius radius illegal");
        } else {
            this.radius = radius;
        }
    }
}

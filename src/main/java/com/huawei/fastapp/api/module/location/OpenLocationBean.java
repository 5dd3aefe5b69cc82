/*
 * Extends LocationBean with a coordinate type and a map zoom level that defaults to 18.
 */
package com.huawei.fastapp.api.module.location;

import com.huawei.fastapp.api.module.geolocation.location.LocationBean;

public class OpenLocationBean extends LocationBean {

    public String coordType;
    public float zoomLevel = 18f;

    public String getCoordType() {
        return coordType;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public OpenLocationBean(){

    }
    /**
     * Copies the address, coordinates and name from the given bean. coordType stays null and
     * zoomLevel keeps its default of 18, so callers must set those separately.
     */
    public OpenLocationBean(LocationBean bean) {
        setAddress(bean.getAddress());
        setLatitude(bean.getLatitude());
        setLongitude(bean.getLongitude());
        setName(bean.getName());
    }

}

package com.huawei.fastapp.api.module.geolocation.location;

/**
 * open location parameter transfer class.
 */
public class OpenLocationBean extends LocationBean {
    /**
     * Zoom used until setZoomLevel is called, including for copies made from a LocationBean.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 18;

    private float zoomLevel = DEFAULT_ZOOM_LEVEL;

    private String coordType;

    public OpenLocationBean() {
    }

    /**
     * Constructor for OpenLocationBean.
     *
     * @param location location bean.
     */
    public OpenLocationBean(LocationBean location) {
        // Copies only address, coordinates and name. Zoom keeps its default and coordType stays
        // null.
        setAddress(location.getAddress());
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setName(location.getName());
    }

    /**
     * get coordType.
     *
     * @return coordType
     */
    public String getCoordType() {
        return coordType;
    }

    /**
     * Set zoom level for location.
     *
     * @param level level number.
     */
    public void setZoomLevel(float level) {
        this.zoomLevel = level;
    }

    /**
     * Get zoom level.
     *
     * @return zoom level.
     */
    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Stores the type in this class's own field, which getCoordType returns.
     */
    @Override
    public void setCoordType(String type) {
        this.coordType = type;
    }
}

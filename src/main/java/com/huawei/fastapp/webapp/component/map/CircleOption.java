/*
 * A plain holder for a map circle's settings: stroke and fill colors as strings, a coordinate
 * type, an integer radius, a center as untyped longitude and latitude, a string stroke width and a
 * z-index. The accessors only read and write fields, with no parsing or checks. Any field never
 * set stays null or zero.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * The bean of CircleOption
 */
public class CircleOption {

    private String color;

    private String fillColor;

    private String coordType;

    private int radius;

    /**
     * Longitude and latitude are typed Object and returned exactly as set, so readers must check
     * the runtime type themselves.
     */
    private Object longitude;

    private Object latitude;

    /**
     * The stroke width is kept as unparsed text, unlike the integer radius.
     */
    private String strokeWidth;

    /**
     * The accessors are named getzIndex and setzIndex, which bean introspection maps to the
     * property name zIndex.
     */
    private int zIndex;

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public String getCoordType() {
        return coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Object getLongitude() {
        return longitude;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public String getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(String strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }
}

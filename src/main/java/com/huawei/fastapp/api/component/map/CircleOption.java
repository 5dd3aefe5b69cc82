/*
 * Holds a map circle's settings as plain fields with a get and set pair each and no checks. Every
 * field starts at the Java default: zero coordinates, radius and zIndex, and null strings.
 */
package com.huawei.fastapp.api.component.map;

/**
 * One circle drawn on the map: its centre and radius in metres, colours and border as the page gives them.
 */
public class CircleOption {
    /**
     * 0.0 until set, like longitude.
     */
    private double latitude;
    private double longitude;
    /**
     * Name of the coordinate system; null when unset.
     */
    private String coordType;
    /**
     * Stored as an int, so a fractional radius has to be rounded by whoever sets it.
     */
    private int radius;
    /**
     * This colour and the colour and width fields below are kept as the raw strings given, without
     * parsing; the reader must interpret them.
     */
    private String color;
    private String fillColor;
    private String borderColor;
    private String borderWidth;
    private String strokeWidth;
    /**
     * 0 until set.
     */
    private int zIndex;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(String strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * The getter and setter are spelled with a lowercase z.
     */
    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}

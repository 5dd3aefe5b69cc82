package com.baidu.mapcom.model;

/**
 * A rectangle of the map by its north-east and south-west corners.
 */
public class LatLngBounds {
    public LatLng northeast;
    public LatLng southwest;
}

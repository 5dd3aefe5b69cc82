/*
 * Collects a map marker's settings: its position both as untyped longitude and latitude and as
 * double longnum and latnum, a title, an icon path and size strings, integer offsets and rowX and
 * rowY, an anchor, optional callout and label objects, a coordinate type, opacity, alpha, z-index
 * and rotation. The accessors only store and return values. Nothing keeps the Object coordinates
 * and the double coordinates in step, so each pair must be set on its own. The callout and label
 * are held by reference, and their own background-color rules apply when they are read.
 */
package com.huawei.fastapp.webapp.component.map;

import com.huawei.fastapp.api.component.map.MarkerAnchor;

/**
 * The bean of MarkerOption
 */
public class MarkerOption {

    /**
     * Opacity and alpha are separate fields that both start at 1.0, and setting one leaves the
     * other unchanged.
     */
    private float opacity = 1.0f;

    private float alpha = 1.0f;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * The callout stays null until setCallOut is called.
     */
    private MarkerCallOut callOut;

    private Object id;

    /**
     * These double copies of the position start at 0.0 and are independent of the Object longitude
     * and latitude below.
     */
    private double longnum;

    private double latnum;

    private Object longitude;

    private Object latitude;

    private String title;

    private String iconPath;

    /**
     * The offsets and rowX and rowY start at -1 and keep that value until set, which differs from
     * an explicitly set 0.
     */
    private int offsetX = -1;

    private int offsetY = -1;

    /**
     * Width and height are kept as unparsed strings.
     */
    private String width;

    private String height;

    private int rowX = -1;

    private int rowY = -1;

    private MarkerAnchor anchor;

    /**
     * The label stays null until setLabel is called.
     */
    private MarkerLabel label;

    private String coordType;

    /**
     * zIndex and rotate are typed Object, unlike the int zIndex in CircleOption and
     * GroundOverlayParam, so readers must check their runtime type.
     */
    private Object zIndex;

    private Object rotate;

    public Object getRotate() {
        return rotate;
    }

    public void setRotate(Object rotate) {
        this.rotate = rotate;
    }

    public String getCoordType() {
        return coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getRowX() {
        return rowX;
    }

    public void setRowX(int rowX) {
        this.rowX = rowX;
    }

    public int getRowY() {
        return rowY;
    }

    public void setRowY(int rowY) {
        this.rowY = rowY;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public double getLongnum() {
        return longnum;
    }

    public void setLongnum(double longnum) {
        this.longnum = longnum;
    }

    public double getLatnum() {
        return latnum;
    }

    public void setLatnum(double latnum) {
        this.latnum = latnum;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public MarkerAnchor getAnchor() {
        return anchor;
    }

    public void setAnchor(MarkerAnchor anchor) {
        this.anchor = anchor;
    }

    public MarkerCallOut getCallOut() {
        return callOut;
    }

    public void setCallOut(MarkerCallOut callOut) {
        this.callOut = callOut;
    }

    public MarkerLabel getLabel() {
        return label;
    }

    public void setLabel(MarkerLabel label) {
        this.label = label;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public Object getzIndex() {
        return zIndex;
    }

    public void setzIndex(Object zIndex) {
        this.zIndex = zIndex;
    }
}

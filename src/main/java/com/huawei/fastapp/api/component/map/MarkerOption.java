/*
 * A plain data holder for one marker, with a getter and setter for each field and no logic of its
 * own. Setters store values as given, with no parsing, range check or copy of the objects they
 * receive. Whatever reads a MarkerOption must therefore cope with unset values: null strings and
 * objects, zero numbers, and -1 in the four offset and row fields.
 */
package com.huawei.fastapp.api.component.map;

/**
 * One marker of the map component as the page gives it: position, icon and its size, anchor, label, callout and stacking; offsets stay -1 until set.
 */
public class MarkerOption {
    /**
     * The id starts at 0, which cannot be told apart from an id that was set to 0.
     */
    private int id;
    private double latitude;
    private double longitude;
    private String coordType;
    private String title;
    private String iconPath;
    /**
     * Width and height stay strings; nothing here turns them into a number or a unit.
     */
    private String width;
    private String height;
    /**
     * Opacity starts fully opaque at 1.0, not at the float default of zero, so a marker given no
     * opacity still shows; a set value is not clamped to 0..1.
     */
    private float opacity = 1.0f;
    private int rotate;
    private int zIndex;
    /**
     * Null until set; a MarkerAnchor made without calling its setters puts the icon's horizontal
     * centre and bottom edge on the point (x 0.5, y 1.0).
     */
    private MarkerAnchor anchor;
    private MarkerLabel label;
    private String callOut;
    /**
     * -1 is the "not set" value for offsetX, offsetY, rowX and rowY, so an offset deliberately set
     * to -1 reads the same as no offset.
     */
    private int offsetX = -1;
    private int offsetY = -1;
    private int rowX = -1;
    private int rowY = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public MarkerAnchor getAnchor() {
        return anchor;
    }

    public void setAnchor(MarkerAnchor anchor) {
        this.anchor = anchor;
    }

    public MarkerLabel getLabel() {
        return label;
    }

    public void setLabel(MarkerLabel label) {
        this.label = label;
    }

    public String getCallOut() {
        return callOut;
    }

    public void setCallOut(String callOut) {
        this.callOut = callOut;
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
}

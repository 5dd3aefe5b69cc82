/*
 * Plain holder for three my-location display settings as strings: fill color, stroke color and
 * icon path, matching the mylocation keys in MapConstants. Fields start null, and the setters
 * store values without checks.
 */
package com.huawei.fastapp.webapp.component.map;

public class MyLocation {
    private String mylocationFillColor;

    private String mylocationStrokeColor;

    private String mylocationIconPath;

    public String getMylocationFillColor() {
        return mylocationFillColor;
    }

    public void setMylocationFillColor(String mylocationFillColor) {
        this.mylocationFillColor = mylocationFillColor;
    }

    public String getMylocationStrokeColor() {
        return mylocationStrokeColor;
    }

    public void setMylocationStrokeColor(String mylocationStrokeColor) {
        this.mylocationStrokeColor = mylocationStrokeColor;
    }

    public String getMylocationIconPath() {
        return mylocationIconPath;
    }

    public void setMylocationIconPath(String mylocationIconPath) {
        this.mylocationIconPath = mylocationIconPath;
    }
}

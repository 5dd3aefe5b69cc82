/*
 * Holds three strings that style the map's own-location marker: a fill colour, a stroke colour and
 * an icon path. Each has a plain getter and setter. Nothing is validated or defaulted, so a field
 * that was never set reads back as null.
 */
package com.huawei.fastapp.api.component.map;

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

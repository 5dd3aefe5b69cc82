package com.huawei.hms.maps.adv.model;

/** Options of a custom (or public) layer: its data (style JSON) and visibility. */
public class CustomLayerOption {
    private String data;
    private boolean visible = true;

    public CustomLayerOption data(String data) { this.data = data; return this; }
    public CustomLayerOption visible(boolean visible) { this.visible = visible; return this; }
    public String getData() { return data; }
    public boolean isVisible() { return visible; }
}

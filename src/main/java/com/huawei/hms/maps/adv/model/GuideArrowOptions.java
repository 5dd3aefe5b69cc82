/*
 * A chained builder for a guide arrow. addAll adds to one list, so repeated calls make the arrow
 * longer. Width, colour and stroke colour stay zero until they are set.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Builder for a guide arrow: its points, width and colours. */
public class GuideArrowOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width;
    private int color;
    private int strokeColor;

    public GuideArrowOptions addAll(List<LatLng> latLngs) { points.addAll(latLngs); return this; }
    public GuideArrowOptions width(float width) { this.width = width; return this; }
    public GuideArrowOptions color(int color) { this.color = color; return this; }
    public GuideArrowOptions strokeColor(int color) { this.strokeColor = color; return this; }
    /**
     * Returns the live list rather than a copy, so edits made through it change the options.
     */
    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public int getStrokeColor() { return strokeColor; }
}

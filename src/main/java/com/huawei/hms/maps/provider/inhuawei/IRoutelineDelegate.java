/*
 * Getter and setter pairs cover points, width, fill and stroke colour, z-index, visibility and
 * clickability, while the label settings have setters only. IOnRouteLineClickListener is handed
 * one of these delegates.
 */
package com.huawei.hms.maps.provider.inhuawei;

import com.huawei.hms.maps.model.LatLng;

import java.util.List;

/**
 * Renderer interface of one route line.
 */
public interface IRoutelineDelegate {
    String getId();
    void remove();
    List<LatLng> getPoints();
    void setPoints(List<LatLng> points);
    float getWidth();
    void setWidth(float width);
    int getColor();
    void setColor(int color);
    int getStrokeColor();
    void setStrokeColor(int color);
    float getZIndex();
    void setZIndex(float zIndex);
    boolean isVisible();
    void setVisible(boolean visible);
    boolean isClickable();
    void setClickable(boolean clickable);
    /**
     * Each label setter takes an update flag with its value; the text also comes with a list of
     * integer indexes and a language.
     */
    void setLabelsText(List<String> labels, List<Integer> labelsIndex, String language, boolean update);
    void setLabelsColor(int color, boolean update);
    void setLabelsStrokeColor(int color, boolean update);
    void setLabelsSize(float size, boolean update);
}

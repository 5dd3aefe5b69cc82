/*
 * The arrow's shape is its list of points; it is shown or hidden by visibility, named by its
 * string id and ended by remove.
 */
package com.huawei.hms.maps.provider.inhuawei;

import com.huawei.hms.maps.model.LatLng;

import java.util.List;

/** Renderer interface of one navigation arrow. */
public interface INavigateArrowDelegate {
    String getId();
    void remove();
    List<LatLng> getPoints();
    void setPoints(List<LatLng> points);
    boolean isVisible();
    void setVisible(boolean visible);
}

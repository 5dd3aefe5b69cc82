/*
 * Getters and setters come in pairs for position, rotation, z-index and visibility, while the icon
 * can only be set and the id can only be read.
 */
package com.huawei.hms.maps.provider.inhuawei;

import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.LatLng;

/** Renderer interface of one extended marker. */
public interface IMarkerDelegate {
    String getId();
    void remove();
    LatLng getPosition();
    void setPosition(LatLng position);
    void setIcon(BitmapDescriptor icon);
    float getRotation();
    void setRotation(float rotation);
    float getZIndex();
    void setZIndex(float zIndex);
    boolean isVisible();
    void setVisible(boolean visible);
}

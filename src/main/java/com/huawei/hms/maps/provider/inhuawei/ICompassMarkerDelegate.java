package com.huawei.hms.maps.provider.inhuawei;

import com.huawei.hms.maps.model.LatLng;

/** Renderer interface of the compass marker (the car/location marker with a heading). */
public interface ICompassMarkerDelegate {
    String getId();
    void remove();
    LatLng getPosition();
    void setPosition(LatLng position);
    float getRotation();
    void setRotation(float rotation);
    boolean isVisible();
    void setVisible(boolean visible);
}

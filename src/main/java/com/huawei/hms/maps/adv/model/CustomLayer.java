/*
 * Wraps a layer object and, on removal, also clears the layer's entries from a layer manager by id
 * and by name; the setFrame overloads and setVisibility forward straight to the layer.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.bbi;
import com.huawei.hms.maps.bco;
import com.huawei.hms.maps.provider.util.bae;

public class CustomLayer {

    private bco layerImpl;

    private String layerId;

    private String layerName;

    private bae layerManager;

    public CustomLayer(bco layerImpl, String layerId, bae layerManager, String layerName) {
        this.layerImpl = layerImpl;
        this.layerId = layerId;
        this.layerName = layerName;
        this.layerManager = layerManager;
    }

    public void remove() {
        layerImpl.a();
        // The layer itself is removed first; the manager step is skipped when no manager was
        // supplied.
        if (null != layerManager) {
            layerManager.f(layerId);
            layerManager.b(layerName);
        }
    }

    public void setFrame(float startTime, int layerFps) {
        layerImpl.a(startTime, layerFps);
    }

    public void setVisibility(boolean visiable) {
        layerImpl.a(visiable);
    }

    public void setFrame(int time) {
        layerImpl.a(time);
    }

    public void setFrame(int time, LayerEffect effect) {
        // Only the fade-in and fade-out times are taken from the effect, packed into a bbi
        // interval.
        bbi timeInterval = new bbi(effect.getFadeinTime(), effect.getFadeoutTime());
        layerImpl.a(time, timeInterval);
    }
}

// Stand-in for the map kit's public compass marker handle: calls go to the renderer's ICompassMarkerDelegate.
package com.huawei.hms.maps.model;

import com.huawei.hms.maps.provider.inhuawei.ICompassMarkerDelegate;

/**
 * Forwards every call to the delegate given at construction, and the constructor throws when that
 * delegate is null.
 */
public class CompassMarker {
    private final ICompassMarkerDelegate delegate;

    public CompassMarker(ICompassMarkerDelegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("ICompassMarkerDelegate is null");
        }
        this.delegate = delegate;
    }

    public String getId() { return delegate.getId(); }
    public void remove() { delegate.remove(); }
    public LatLng getPosition() { return delegate.getPosition(); }
    public void setPosition(LatLng position) { delegate.setPosition(position); }
    public float getRotation() { return delegate.getRotation(); }
    public void setRotation(float rotation) { delegate.setRotation(rotation); }
    public boolean isVisible() { return delegate.isVisible(); }
    public void setVisible(boolean visible) { delegate.setVisible(visible); }
}

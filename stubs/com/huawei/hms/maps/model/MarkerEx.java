// Stand-in for the map kit's public extended marker handle: calls go to the renderer's IMarkerDelegate.
package com.huawei.hms.maps.model;

import com.huawei.hms.maps.provider.inhuawei.IMarkerDelegate;

public class MarkerEx {
    private final IMarkerDelegate delegate;

    public MarkerEx(IMarkerDelegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("IMarkerDelegate is null");
        }
        this.delegate = delegate;
    }

    public String getId() { return delegate.getId(); }
    public void remove() { delegate.remove(); }
    public LatLng getPosition() { return delegate.getPosition(); }
    public void setPosition(LatLng position) { delegate.setPosition(position); }
    public void setIcon(BitmapDescriptor icon) { delegate.setIcon(icon); }
    public float getRotation() { return delegate.getRotation(); }
    public void setRotation(float rotation) { delegate.setRotation(rotation); }
    public float getZIndex() { return delegate.getZIndex(); }
    public void setZIndex(float zIndex) { delegate.setZIndex(zIndex); }
    public boolean isVisible() { return delegate.isVisible(); }
    public void setVisible(boolean visible) { delegate.setVisible(visible); }
}

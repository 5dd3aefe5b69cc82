/*
 * A thin wrapper that forwards each call to an INavigateArrowDelegate. The constructor rejects a
 * null delegate, so later calls never need a null check.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.provider.inhuawei.INavigateArrowDelegate;

import java.util.List;

/** Public handle of a navigation arrow; calls go to the renderer's arrow. */
public class NavigateArrow {
    /**
     * The delegate is fixed for the lifetime of this handle. The wrapper keeps no state of its
     * own, so every getter reads the value the delegate currently reports.
     */
    private final INavigateArrowDelegate delegate;

    public NavigateArrow(INavigateArrowDelegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("INavigateArrowDelegate is null");
        }
        this.delegate = delegate;
    }

    public String getId() { return delegate.getId(); }
    public void remove() { delegate.remove(); }
    public List<LatLng> getPoints() { return delegate.getPoints(); }
    public void setPoints(List<LatLng> points) { delegate.setPoints(points); }
    public boolean isVisible() { return delegate.isVisible(); }
    public void setVisible(boolean visible) { delegate.setVisible(visible); }
}

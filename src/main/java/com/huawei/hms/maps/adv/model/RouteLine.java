/*
 * Forwards every getter and setter to one IRoutelineDelegate fixed at construction, so the handle
 * keeps no state of its own and each read returns whatever the delegate reports at that moment.
 * The equals and hashCode methods both read getId, so they always agree with each other, and the
 * other properties play no part in either.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.provider.inhuawei.IRoutelineDelegate;

import java.util.List;

/**
 * Public handle of a route line added through HuaweiMapEx.addRouteLine; every call goes to the
 * renderer's IRoutelineDelegate. Two handles over the same line (same id) are equal.
 */
public class RouteLine {
    /**
     * The delegate is final, so a handle stays bound to one line for its whole life.
     */
    private final IRoutelineDelegate delegate;

    /**
     * A null delegate is rejected here, so none of the forwarding methods below needs a null
     * check.
     */
    public RouteLine(IRoutelineDelegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("IRoutelineDelegate is null");
        }
        this.delegate = delegate;
    }

    public String getId() { return delegate.getId(); }
    public void remove() { delegate.remove(); }
    public List<LatLng> getPoints() { return delegate.getPoints(); }
    public void setPoints(List<LatLng> points) { delegate.setPoints(points); }
    public float getWidth() { return delegate.getWidth(); }
    public void setWidth(float width) { delegate.setWidth(width); }
    public int getColor() { return delegate.getColor(); }
    public void setColor(int color) { delegate.setColor(color); }
    public int getStrokeColor() { return delegate.getStrokeColor(); }
    public void setStrokeColor(int color) { delegate.setStrokeColor(color); }
    public float getZIndex() { return delegate.getZIndex(); }
    public void setZIndex(float zIndex) { delegate.setZIndex(zIndex); }
    public boolean isVisible() { return delegate.isVisible(); }
    public void setVisible(boolean visible) { delegate.setVisible(visible); }
    public boolean isClickable() { return delegate.isClickable(); }
    public void setClickable(boolean clickable) { delegate.setClickable(clickable); }
    /**
     * The label lists, language and update flag go straight to the delegate; this class does not
     * check that labels and labelsIndex are the same length or pair up.
     */
    public void setLabelsText(List<String> labels, List<Integer> labelsIndex, String language, boolean update) {
        delegate.setLabelsText(labels, labelsIndex, language, update);
    }
    /**
     * Like the other label setters, the update flag is passed through unchanged, and its meaning
     * is up to the delegate.
     */
    public void setLabelsColor(int color, boolean update) { delegate.setLabelsColor(color, update); }
    public void setLabelsStrokeColor(int color, boolean update) { delegate.setLabelsStrokeColor(color, update); }
    public void setLabelsSize(float size, boolean update) { delegate.setLabelsSize(size, update); }

    @Override
    public boolean equals(Object o) {
        // Compares ids rather than delegate objects: two handles whose delegates both return the
        // id "line1" are equal, even if they are different wrapper objects.
        return o instanceof RouteLine && getId().equals(((RouteLine) o).getId());
    }

    /**
     * Built from the same id as equals, so equal handles always hash alike and can serve as
     * HashMap or HashSet keys.
     */
    @Override
    public int hashCode() { return getId().hashCode(); }
}

/*
 * Exposes a map bubble to callers by forwarding each getter and setter straight to the BubbleImpl
 * it is built with, adding no checks or state of its own; any defaults or null handling come from
 * BubbleImpl.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.animation.Animation;

import java.util.List;

public class Bubble {

    /**
     * Set once by the constructor; each method dereferences it without a null check, so a Bubble
     * must be built with a non-null BubbleImpl.
     */
    private BubbleImpl bubbleImpl;

    public Bubble(BubbleImpl bubbleImpl) {
        this.bubbleImpl = bubbleImpl;
    }

    public String getId() {
        return bubbleImpl.getId();
    }

    public float getMaxZoom() {
        return bubbleImpl.getMaxZoom();
    }

    public float getMinZoom() {
        return bubbleImpl.getMinZoom();
    }

    public LatLng getPosition() {
        return bubbleImpl.getPosition();
    }

    public Object getTag() {
        return bubbleImpl.getTag();
    }

    public int getZIndex() {
        return bubbleImpl.getZIndex();
    }

    public void remove() {
        bubbleImpl.remove();
    }

    public void setAnimation(Animation animation) {
        bubbleImpl.setAnimation(animation);
    }

    public void setIcons(BitmapDescriptor... bitmaps) {
        bubbleImpl.setIcons(bitmaps);
    }

    public void setMaxZoom(float maxZoom) {
        bubbleImpl.setMaxZoom(maxZoom);
    }

    public void setMinZoom(float minZoom) {
        bubbleImpl.setMinZoom(minZoom);
    }

    /**
     * Both setPositions overloads reach BubbleImpl unchanged: the varargs form gives one flat
     * sequence of points, while the list form keeps its grouping into sub-lists.
     */
    public void setPositions(LatLng... positions) {
        bubbleImpl.setPositions(positions);
    }

    public void setPositions(List<List<LatLng>> positions) {
        bubbleImpl.setPositions(positions);
    }

    public void setPriority(float priority) {
        bubbleImpl.setPriority(priority);
    }

    public void setTag(Object tag) {
        bubbleImpl.setTag(tag);
    }

    public void setVisible(boolean visible) {
        bubbleImpl.setVisible(visible);
    }

    /**
     * The value named floor is passed on as the z-index.
     */
    public void setZIndex(int floor) {
        bubbleImpl.setZIndex(floor);
    }

    public void setZoom(float zoom, float holdingZoom) {
        bubbleImpl.setZoom(zoom, holdingZoom);
    }

    public void startAnimation() {
        bubbleImpl.startAnimation();
    }
}

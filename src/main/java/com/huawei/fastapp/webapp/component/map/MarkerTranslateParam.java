/*
 * Holds the arguments for moving a marker, filled through setters and passed to
 * MapController.translateMarker.
 */
package com.huawei.fastapp.webapp.component.map;

public class MarkerTranslateParam {

    /**
     * Only destination is typed. The other four fields are plain Object and any of them stays null
     * if never set, so consumers must test and convert each one, because nothing here checks type
     * or range.
     */
    private Object autoRotate;
    private Point destination;
    private Object duration;
    private Object markerId;
    private Object rotate;

    public Object getAutoRotate() {
        return autoRotate;
    }

    public Point getDestination() {
        return destination;
    }

    public Object getDuration() {
        return duration;
    }

    public Object getMarkerId() {
        return markerId;
    }

    public Object getRotate() {
        return rotate;
    }

    public void setAutoRotate(Object autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setDestination(Point destination) {
        this.destination = destination;
    }

    public void setDuration(Object duration) {
        this.duration = duration;
    }

    public void setMarkerId(Object markerId) {
        this.markerId = markerId;
    }

    public void setRotate(Object rotate) {
        this.rotate = rotate;
    }
}

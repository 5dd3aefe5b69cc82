package com.huawei.fastapp.api.component.map;

/**
 * MarkerTranslateParam
 */
public class MarkerTranslateParam {

    private boolean autoRotate;

    private int markerId;

    /**
     * This is the map package's Point, not android.graphics.Point. It is null until set.
     */
    private Point destination;

    /**
     * Defaults to 0 when never set.
     */
    private float rotate;

    /**
     * Defaults to 1000 when never set. setDuration stores any value, including zero or negative,
     * without checks.
     */
    private long duration = 1000;

    /**
     * getDestination
     * @return Point
     */
    public Point getDestination() {
        return destination;
    }

    /**
     * getDuration
     * @return long
     */
    public long getDuration() {
        return duration;
    }

    /**
     * getMarkerId
     * @return int
     */
    public int getMarkerId() {
        return markerId;
    }

    /**
     * getRotate
     * @return float
     */
    public float getRotate() {
        return rotate;
    }

    /**
     * isAutoRotate
     * @return boolean
     */
    public boolean isAutoRotate() {
        return autoRotate;
    }

    /**
     * setAutoRotate
     * @param autoRotate autoRotate
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * setDestination
     * @param destination destination
     */
    public void setDestination(Point destination) {
        this.destination = destination;
    }

    /**
     * setDuration
     * @param duration duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * setMarkerId
     * @param markerId markerId
     */
    public void setMarkerId(int markerId) {
        this.markerId = markerId;
    }

    /**
     * setRotate
     * @param rotate rotate
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}

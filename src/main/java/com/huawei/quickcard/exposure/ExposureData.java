/*
 * Mutable state for tracking one item's exposure: position, visibility, ratio, state, type, the
 * enable and attach flags, and the callback to notify, each with a plain getter and setter.
 */
package com.huawei.quickcard.exposure;

/**
 * 曝光需要的数据
 */
public class ExposureData {

    /**
     * 时间戳
     */
    public long timestamp;

    public int position;

    public boolean visible;

    public int ratio;

    public int state;

    /**
     * Only type 0 can count as exposed in isExposed.
     */
    public int type;

    public boolean enabled;

    public boolean attached;

    /**
     * 传入的回调
     */
    public IExposureCallback callback;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the same attached flag that isExposed checks.
     */
    public boolean isAttachedFlag() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * All four conditions must hold: enabled, type 0, state 1 and attached. Visible, ratio and
     * timestamp play no part, so a visible item with state 0 is not exposed.
     */
    public boolean isExposed() {
        return enabled && type == 0 && state == 1 && attached;
    }

    public IExposureCallback getCallback() {
        return callback;
    }

    public void setCallback(IExposureCallback callback) {
        this.callback = callback;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

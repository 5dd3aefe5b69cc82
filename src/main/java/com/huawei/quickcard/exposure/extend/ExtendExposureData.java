/*
 * Mutable exposure-tracking fields for one item, with its callback and an index. Unlike
 * ExposureData it has no timestamp, no type and no exposure test, and each field has a plain
 * getter and setter.
 */
package com.huawei.quickcard.exposure.extend;

/**
 * 曝光需要的数据
 */
public class ExtendExposureData {

    public int position;

    public boolean visible;

    public int ratio;

    public int state;

    /**
     * Starts false until setEnabled(true) is called.
     */
    public boolean enabled = false;

    /**
     * Defaults to false like the other uninitialised flags.
     */
    public boolean attached;

    /**
     * 传入的回调
     */
    public IExtendExposureCallback callback;

    /**
     * Starts at -1 until setIndex assigns a value.
     */
    public int index = -1;

    public IExtendExposureCallback getCallback() {
        return callback;
    }

    public void setCallback(IExtendExposureCallback callback) {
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

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

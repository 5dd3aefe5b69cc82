/*
 * A plain holder of two fade durations in milliseconds. The no-argument constructor leaves both at
 * zero, and the setters can change either value later without any range check.
 */
package com.huawei.hms.maps.adv.model;

/** Fade-in and fade-out times (ms) of a custom layer frame. */
public class LayerEffect {
    private int fadeinTime;
    private int fadeoutTime;

    public LayerEffect() {
    }

    public LayerEffect(int fadeinTime, int fadeoutTime) {
        this.fadeinTime = fadeinTime;
        this.fadeoutTime = fadeoutTime;
    }

    public int getFadeinTime() { return fadeinTime; }
    public void setFadeinTime(int time) { this.fadeinTime = time; }
    public int getFadeoutTime() { return fadeoutTime; }
    public void setFadeoutTime(int time) { this.fadeoutTime = time; }
}

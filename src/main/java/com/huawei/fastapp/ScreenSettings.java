/*
 * Mutable screen configuration holding an aspect ratio and an orientation string.
 */
package com.huawei.fastapp;

public class ScreenSettings {

    /**
     * Orientations are stored as the strings 1, 2 and 3, plus auto.
     */
    public static final String ORIENTATION_PORTRAIT = "1";

    public static final String ORIENTATION_LANDSCAPE = "2";

    public static final String ORIENTATION_SENSOR = "3";

    public static final String ORIENTATION_AUTO = "auto";

    /**
     * Defaults are a ratio of 1.6 and orientation auto until a setter runs; the setters do not
     * validate.
     */
    public double aspectRatio = 1.6d;

    public String screenOrientation = ORIENTATION_AUTO;

    public ScreenSettings(){

    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }
}

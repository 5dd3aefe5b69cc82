package com.huawei.fastapp;

/**
 * Screen orientation string requested by Android.
 *
 * <p>See {@link android.content.pm.ActivityInfo}.
 *
 */
public interface ScreenOrientation {
    /**
     * PORTRAIT
     */
    String PORTRAIT = "portrait";
    /**
     * LANDSCAPE
     */
    String LANDSCAPE = "landscape";
    /**
     * AUTO
     */
    String AUTO = "auto";
    /**
     * UNDEFINED
     */
    String UNDEFINED = "undefined";
}

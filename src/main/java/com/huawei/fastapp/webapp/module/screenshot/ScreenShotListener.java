package com.huawei.fastapp.webapp.module.screenshot;

/**
 * Screenshot listener
 */
public interface ScreenShotListener {
    /**
     * The method will be call when one or more screenshot have been take.
     *
     * @param path The path of the image file just taken.
     */
    void onShot(String path);

}

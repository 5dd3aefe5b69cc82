package com.huawei.appgallery.basement;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Basement module log impl.
 */
public class AppGalleryBasementLog extends LogAdaptor {

    /**
     * Basement module singleton instance.
     */
    public static final AppGalleryBasementLog LOG = new AppGalleryBasementLog();

    /**
     * Private so LOG stays the single instance; entries carry the "Basement" name.
     */
    private AppGalleryBasementLog() {
        super("Basement", 1);
    }
}

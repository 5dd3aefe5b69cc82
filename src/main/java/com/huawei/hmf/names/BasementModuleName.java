package com.huawei.hmf.names;

/**
 * The name for basement module.
 *
 */
public final class BasementModuleName {
    /**
     * Returned by BasementModule.getName() and passed as the module name at load time.
     */
    public static final String name = "AppGalleryBasement";
}

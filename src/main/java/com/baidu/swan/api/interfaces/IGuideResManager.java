package com.baidu.swan.api.interfaces;

import java.util.List;

/**
 * The interface handle guide resource
 */
public interface IGuideResManager {

    /**
     * Interface constant, so implicitly public static final; it is held as a string, not a number.
     */
    String PMS_CHANNEL_ID = "114";

    /**
     * Process the package info from the PMS server side, default implements is do nothing.
     * @param pkgInfo the package info
     */
    void processPackageInfo(String pkgInfo);

    /**
     * Get the package names
     * @return the list of package names
     */
    List<String> getPackageNames();
}

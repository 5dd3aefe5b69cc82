/*
 * Never excludes a screenshot resource: isResourceExcluded returns false for every input.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.aguikit.widget.screenshot.ResourceUtil;

public final class ScreenshotResourceFilter {
    public static boolean isResourceExcluded(ResourceUtil.ICustomResource resource) {
        return false;
    }
}

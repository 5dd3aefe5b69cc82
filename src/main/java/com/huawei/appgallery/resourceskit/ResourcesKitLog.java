/*
 * Single shared logger for this kit, built with the tag "ResourcesKit" through LogAdaptor.
 */
package com.huawei.appgallery.resourceskit;

import com.huawei.appgallery.log.LogAdaptor;

public class ResourcesKitLog extends LogAdaptor {

    public static final ResourcesKitLog LOG = new ResourcesKitLog();

    private ResourcesKitLog() {
        super("ResourcesKit", 1);
    }
}

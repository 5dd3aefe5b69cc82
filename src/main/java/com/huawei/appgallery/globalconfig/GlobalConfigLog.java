/*
 * Shared singleton logger for global config code, created with the tag "GlobalConfig" and 1.
 */
package com.huawei.appgallery.globalconfig;

import com.huawei.appgallery.log.LogAdaptor;

public class GlobalConfigLog extends LogAdaptor
{
    public static final GlobalConfigLog LOG = new GlobalConfigLog();

    private GlobalConfigLog()
    {
        super("GlobalConfig", 1);
    }
}

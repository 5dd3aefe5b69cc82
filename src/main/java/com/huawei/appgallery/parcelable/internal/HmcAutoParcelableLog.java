package com.huawei.appgallery.parcelable.internal;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Require log kit should use this class as 
 * channel.
 */
public class HmcAutoParcelableLog extends LogAdaptor
{
    /**
     * public access instance
     */
    public static final HmcAutoParcelableLog LOG = new HmcAutoParcelableLog();

    /**
     * Private, so LOG is the only instance. Use it only after AutoParcelableLog has found
     * LogAdaptor.
     */
    private HmcAutoParcelableLog()
    {
        super("AutoParcelable", 1);
    }
}

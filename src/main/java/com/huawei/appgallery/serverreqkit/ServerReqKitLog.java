package com.huawei.appgallery.serverreqkit;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Require log kit should use this class as 
 * channel.
 */
public class ServerReqKitLog extends LogAdaptor
{
    /**
     * public access instance
     */
    public static final ServerReqKitLog LOG = new ServerReqKitLog();

    /**
     * Private, so all serverreqkit logging goes through LOG under the "ServerReqKit" tag.
     */
    private ServerReqKitLog()
    {
        super("ServerReqKit", 1);
    }
}

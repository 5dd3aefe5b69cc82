package com.huawei.appgallery.serverreqkit.api;

/**
 * The ServerReqKit module's lookup of a configured server address by its key.
 */
public interface IServerAddrManager {
    String getAddr(String key);
}

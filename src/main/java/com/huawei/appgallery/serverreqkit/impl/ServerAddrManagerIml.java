/*
 * Exposes IServerAddrManager through the registry annotation and answers each address lookup by
 * passing the key to ServerAddrConfig.
 */
package com.huawei.appgallery.serverreqkit.impl;

import com.huawei.appgallery.serverreqkit.api.IServerAddrManager;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = IServerAddrManager.class)
public class ServerAddrManagerIml implements IServerAddrManager {

    @Override
    public String getAddr(String key) {
        return ServerAddrConfig.getAddr(key);
    }
}

/*
 * Serves the backup IP list from the shared StartUpResData instance to callers that ask for it
 * through IStartUpResDataProvider.
 */
package com.huawei.appgallery.serverreqkit.impl;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IStartUpResDataProvider;
import com.huawei.appgallery.serverreqkit.impl.support.StartUpResData;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.List;

@ApiDefine(uri = IStartUpResDataProvider.class)
@Singleton
public class StartUpResDataProvider implements IStartUpResDataProvider {
    @Override
    public List<StartupResponse.IPInfo> getBackUpIps() {
        // Nothing is cached here, so each call returns whatever StartUpResData yields at that
        // moment.
        return StartUpResData.getInstance().getBackUpIps();
    }
}

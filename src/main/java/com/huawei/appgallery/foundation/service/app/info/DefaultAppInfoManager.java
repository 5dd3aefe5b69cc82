/*
 * Default IAppInfoManager whose lookups do nothing and never call the listener.
 */
package com.huawei.appgallery.foundation.service.app.info;

public class DefaultAppInfoManager implements IAppInfoManager {

    @Override
    public void getAppInfo(String packageName, IAppInfoListener listener) {
    }

    @Override
    public void getAppInfoById(String id, IAppInfoListener listener) {
    }
}

/*
 * Startup request that, when its values are filled in, adds the authorization string stored by
 * setAuthorizationStr and blanks mcc and mnc while the fast app config is disabled.
 */
package com.huawei.fastapp.app.ag.request;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.fastapp.FastAppConfigHolder;

/**
 * 启动接口
 *
 *
 */
public class FastStartupRequest extends StartupRequest {
    private String mAuthorizationStr;

    public static FastStartupRequest create() {
        FastStartupRequest req = new FastStartupRequest();
        StartupRequest.setReqData(req);
        return req;
    }

    public void setAuthorizationStr(String authorizationStr) {
        mAuthorizationStr = authorizationStr;
    }

    @Override
    public void onSetValue() {
        // The base values are set first, so the authorization and the cleared mcc and mnc
        // overwrite whatever the base class wrote.
        super.onSetValue();
        setAuthorization(mAuthorizationStr);
        // isEnabled 为 false 时清空 mcc、mnc
        if (!FastAppConfigHolder.INSTANCE.isEnabled()) {
            setMcc_("");
            setMnc_("");
        }
    }

}

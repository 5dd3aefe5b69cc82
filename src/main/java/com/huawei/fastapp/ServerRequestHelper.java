/*
 * Static request entry point: performRequest takes a callback, a code and request and response
 * beans, and as shown returns 0 for any input.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;

public final class ServerRequestHelper {

    public static int performRequest(IServerCallBack callBack, int code, RequestBean requestBean,
                                     ResponseBean responseBean) {
        return 0;
    }
}

/*
 * Callback for store requests: prePostResult receives a request and response for pre-parsing, and
 * notifyResult receives the request's result.
 */
package com.huawei.appgallery.foundation.store.kit;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

public interface IStoreCallBack {

    /**
     * 通知预解析
     */
    void prePostResult(RequestBean requestBean, ResponseBean responseBean);

    /**
     * 通知请求结果
     */
    void notifyResult(RequestBean requestBean, ResponseBean responseBean);
}

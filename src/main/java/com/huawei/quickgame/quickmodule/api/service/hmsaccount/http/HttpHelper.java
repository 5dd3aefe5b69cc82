/*
 * Static entry point that runs a request bean through a new BaseRequest with its default 15-second
 * timeouts and returns the filled response bean.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.http;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.RequestBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

public class HttpHelper {
    public static <T extends ResponseBean> T invoke(RequestBean<T> beanReq) {
        BaseRequest baseRequest = new BaseRequest();
        return baseRequest.doRequest(beanReq);
    }
}

/*
 * Runs a request bean synchronously through a new BaseRequest and returns its response, typed by
 * the bean's response class.
 */
package com.huawei.fastapp;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.BaseRequest;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.RequestBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

public class DataLoaderHelper {
    /**
     * A fresh BaseRequest is created for each call, so no state is shared between requests.
     */
    public static <T extends ResponseBean> T load(RequestBean<T> request) {
        return new BaseRequest().doRequest(request);
    }
}

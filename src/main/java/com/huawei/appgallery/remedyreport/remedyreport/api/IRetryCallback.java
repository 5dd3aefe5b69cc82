/*
 * Notified with the request and its response after a stored request is replayed successfully.
 */
package com.huawei.appgallery.remedyreport.remedyreport.api;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

public interface IRetryCallback {
    void onRetrySuccess(RequestBean embeddedRequestBean, ResponseBean embeddedResponseBean2);
}

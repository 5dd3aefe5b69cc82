/*
 * Decides, from a failed request and its response, whether the request should be stored for
 * replay.
 */
package com.huawei.appgallery.remedyreport.remedyreport.api;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

public interface IRetryCode {
    boolean needRetry(RequestBean embeddedRequestBean, ResponseBean embeddedResponseBean);
}

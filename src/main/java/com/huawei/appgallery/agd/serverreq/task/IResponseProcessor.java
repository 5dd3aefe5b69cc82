/*
 * Contract for exposing the handled RequestBean and for reporting an error message with its
 * Throwable.
 */
package com.huawei.appgallery.agd.serverreq.task;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;

public interface IResponseProcessor {
    RequestBean getRequest();
    void printErrorInfo(String s, Throwable throwable);
}

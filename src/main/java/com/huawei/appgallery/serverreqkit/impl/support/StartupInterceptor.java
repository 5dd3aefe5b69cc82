/*
 * Builds response beans for a request without contacting a server: an empty bean of the type
 * registered for the request's method, or that bean marked as not supported in the current zone.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

public class StartupInterceptor {

    private static final String TAG = "StartupInterceptor";

    @NonNull
    public static ResponseBean getEmptyResponseBean(RequestBean request) {
        ResponseBean responseBean = null;
        try {
            responseBean = ServerReqRegister.createResponseBean(RequestBean.getMethod_(request));
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.e(TAG, "createResponseBean error, method:" + RequestBean.getMethod_(request), e);
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "createResponseBean error, method:" + RequestBean.getMethod_(request), e);
        }
        // Reflection failures and a null result both fall back to a plain ResponseBean, so callers
        // never get null.
        if (responseBean == null) {
            responseBean = new ResponseBean();
        }
        return responseBean;
    }

    public static ResponseBean getNotSupportResponseBean(RequestBean request) {
        ResponseBean responseBean = getEmptyResponseBean(request);
        // The empty bean gets response code -405 and cause ZONE_NOT_SUPPORT for callers to check.
        ResponseBean.setResponseCode(responseBean, -405);
        responseBean.setErrCause(ResponseBean.ErrorCause.ZONE_NOT_SUPPORT);
        return responseBean;
    }
}

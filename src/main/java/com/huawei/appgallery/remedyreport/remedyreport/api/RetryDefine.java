/*
 * Runtime annotation placed on request classes to make their failures eligible for remedy
 * reporting. It names one class that decides whether a failed response should be stored, and
 * another that is notified when a stored request is replayed successfully. The implementation
 * creates both classes by reflection on each use, so they need an accessible no-argument
 * constructor. The defaults retry whenever the response code or the return code is nonzero, and do
 * nothing on success.
 */
package com.huawei.appgallery.remedyreport.remedyreport.api;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RetryDefine {

    class DefaultRetryCode implements IRetryCode {
        @Override
        public boolean needRetry(RequestBean embeddedRequestBean, ResponseBean embeddedResponseBean) {
            if (embeddedResponseBean.getResponseCode() != 0 || embeddedResponseBean.getRtnCode_() != 0) {
                return true;
            }
            return false;
        }
    }

    class DefaultRetryCallback implements IRetryCallback {
        @Override
        public void onRetrySuccess(RequestBean embeddedRequestBean, ResponseBean embeddedResponseBean) {
        }
    }

    Class<? extends IRetryCode> code() default DefaultRetryCode.class;

    Class<? extends IRetryCallback> result() default DefaultRetryCallback.class;
}

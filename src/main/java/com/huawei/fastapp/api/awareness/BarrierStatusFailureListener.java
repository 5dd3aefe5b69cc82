/*
 * Turns a failed barrier status query into a JS failure reply and a BI error report. For an
 * ApiException its status code is used for both. Any other exception uses code 200. The callback,
 * context and module come from the BarrierStatusAuthCallback that started the query.
 */
package com.huawei.fastapp.api.awareness;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.quickapp.framework.common.Result;

/**
 * 查询栅栏状态失败回调类
 */
public class BarrierStatusFailureListener implements OnFailureListener {

    private final BarrierStatusAuthCallback authCallback;

    public BarrierStatusFailureListener(BarrierStatusAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onFailure(Exception e) {
        // The message is read once and used in the BI text of both branches; a null message is
        // concatenated as "null".
        String errorMessage = e.getMessage();
        if (e instanceof ApiException){
            ApiException apiException = (ApiException)e;
            // This status code goes both to the JS failure payload and to BI, so the JS side sees
            // the service's own code.
            int errorCode = apiException.getStatusCode();
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: onFailure code = " +
                errorCode + ", message = " + errorMessage);
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().fail("getBarrierLastStatus barrier failed", errorCode));
            authCallback.module.reportErrorToBI(authCallback.context, errorCode,
                    "getBarrierLastStatus: " + errorMessage, false);
        } else {
            // Here the code is fixed at 200 because a non-ApiException carries no status code.
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: onFailure message :" +
                e.getMessage());
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().fail("getBarrierLastStatus barrier failed", 200));
            authCallback.module.reportErrorToBI(authCallback.context, 200,
                    "getBarrierLastStatus: " + errorMessage, false);
        }
    }
}

/*
 * Answers JavaScript and BI when a status query fails. An ApiException's status code is passed to
 * both, any other exception is mapped to code 200, and the message is logged and added to the BI
 * text.
 */
package com.huawei.fastapp.api.awareness;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.quickapp.framework.common.Result;

public class QueryBarrierStatusFailureListener implements OnFailureListener {


    final QueryBarrierStatusAuthCallback authCallback;

    public QueryBarrierStatusFailureListener(QueryBarrierStatusAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onFailure(Exception e) {
        String errorMessage = e.getMessage();
        // The status code is read only from an ApiException; a service status N reaches both
        // JavaScript and BI as N.
        if (e instanceof ApiException) {
            int code = ((ApiException) e).getStatusCode();
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: onFailure code = " + code +
                    ", message = " + errorMessage);
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().fail("getBarrierLastStatus barrier failed", code));
            authCallback.awarenessModule.reportErrorToBI(authCallback.context, code,
                    "getBarrierLastStatus: " + errorMessage, false);
        } else {
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: onFailure message :" + e.getMessage());
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().fail("getBarrierLastStatus barrier failed",
                    200));
            authCallback.awarenessModule.reportErrorToBI(authCallback.context, 200,
                    "getBarrierLastStatus: " + errorMessage, false);
        }
    }
}

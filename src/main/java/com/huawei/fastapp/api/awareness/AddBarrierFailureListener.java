/*
 * Answers JavaScript and BI when the awareness service rejects an add request. An ApiException's
 * status code is passed through, any other exception is mapped to code 200, and both cases log the
 * message and add it to the BI text.
 */
package com.huawei.fastapp.api.awareness;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.quickapp.framework.common.Result;

public class AddBarrierFailureListener implements OnFailureListener {

    final AddBarrierAuthCallback authCallback;

    public AddBarrierFailureListener(AddBarrierAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onFailure(Exception e) {
        String errorMessage = e.getMessage();
        // The status code is read only from an ApiException; a service status N reaches both
        // JavaScript and BI as N.
        if (e instanceof ApiException) {
            int code = ((ApiException) e).getStatusCode();
            FastLogUtils.eF("AwarenessModule", "addBarrier: onFailure code = " + code +
                    ", errorMessage = " + errorMessage);
            AwarenessModule.callbackJs(authCallback.permissionCallback.callback, (Result.builder().fail("add barrier failed", code)));
            authCallback.
                    permissionCallback.
                    awarenessModule.
                    reportErrorToBI(authCallback.context, code, "addBarrier: " + errorMessage, false);
        } else {
            FastLogUtils.eF("AwarenessModule", "addBarrier: onFailure message = " + errorMessage);
            AwarenessModule.callbackJs(authCallback.permissionCallback.callback, (Result.builder().fail("add barrier failed",
                    200)));
            authCallback.permissionCallback.awarenessModule.reportErrorToBI(authCallback.context,
                    200, "addBarrier: " + errorMessage, false);
        }
    }
}

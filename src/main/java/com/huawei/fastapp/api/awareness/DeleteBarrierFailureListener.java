/*
 * Answers JavaScript and BI when the service rejects a delete request. An ApiException's status
 * code goes to both unchanged. Any other exception answers 200 to JavaScript, while BI gets code
 * 1002 with the authentication-failure text.
 */
package com.huawei.fastapp.api.awareness;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.quickapp.framework.common.Result;

public class DeleteBarrierFailureListener implements OnFailureListener {

    private final DeleteBarrierAuthCallback authCallback;

    public DeleteBarrierFailureListener(DeleteBarrierAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onFailure(Exception e) {
        // The status code is read only from an ApiException, so other exceptions fall back to
        // fixed codes.
        if (e instanceof ApiException) {
            int code = ((ApiException) e).getStatusCode();
            FastLogUtils.eF("AwarenessModule", "deleteBarrier failed: " + code);
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().fail("delete barrier failed", code));
            authCallback.awarenessModule.reportErrorToBI(authCallback.context, code,
                    "deleteBarrier: " + e.getMessage(), false);
        } else {
            FastLogUtils.eF("AwarenessModule", "deleteBarrier failed: " + e.getMessage());
            AwarenessModule.callbackJs(authCallback.callback, (Result.builder().fail("delete barrier failed",
                    200)));
            authCallback.
                    awarenessModule.
                    reportErrorToBI(authCallback.context, 1002,
                            "deleteBarrier: authentication failed!", false);
        }
    }
}

/*
 * Reports a rejected barrier registration to the JS callback held by the auth callback. An
 * ApiException supplies its own status code as the error code. Any other exception is logged and
 * reported with code 200.
 */
package com.huawei.fastapp.api.module.awareness;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.FailureListener;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hms.common.ApiException;

class AddBarrierFailureListener implements FailureListener {

    final AddBarrierAuthCallback authCallback;

    AddBarrierFailureListener(AddBarrierAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onFailure(Exception e) {

        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            AwarenessModule.callbackJs(authCallback.permissionCallback.callback, Result.builder().fail("add barrier failed", statusCode));
        }
        else {
            Logger2.debug("AwarenessModule", "message :" + e.getMessage());

            AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                    Result.builder().fail("add barrier failed", 200));
        }

    }

}

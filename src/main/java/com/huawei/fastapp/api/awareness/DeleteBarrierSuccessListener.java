package com.huawei.fastapp.api.awareness;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.quickapp.framework.common.Result;

public class DeleteBarrierSuccessListener implements OnSuccessListener<Void> {

    final DeleteBarrierAuthCallback authCallback;

    public DeleteBarrierSuccessListener(DeleteBarrierAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // Staged entries are removed by key first. Success reaches JS only if containsPackage
        // returns true for the id; otherwise JS gets a failure.
        AwarenessModule.barrierMap.remove(authCallback.key);
        AwarenessModule.notificationMap.remove(authCallback.key);
        boolean executeSuccess = AwarenessModule.awarenessOperator.containsPackage(authCallback.barrierId);
        if (executeSuccess) {
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().success("delete barrier success"));
        } else {
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().fail("delete barrier failed", 200));
        }
    }
}

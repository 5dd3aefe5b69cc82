package com.huawei.fastapp.api.awareness;

import com.huawei.fastapp.BarrierInfo;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.quickapp.framework.common.Result;

public class AddBarrierSuccessListener implements OnSuccessListener<Void> {
    private final AddBarrierAuthCallback authCallback;

    private final String packageName;

    public AddBarrierSuccessListener(AddBarrierAuthCallback authCallback,
                                     String packageName) {
        this.authCallback = authCallback;
        this.packageName = packageName;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // Stores the barrier record, including the staged notification JSON for the key, for later
        // deletes and queries. The JS callback gets success when the record is stored; with no
        // operator or a failed insert it gets a failure.
        BarrierInfo barrierInfo = new BarrierInfo();
        barrierInfo.setHostPackageName(packageName);
        barrierInfo.setAppId(authCallback.permissionCallback.appId);
        barrierInfo.setBarrierId(authCallback.permissionCallback.barrierId);
        barrierInfo.setNotification(AwarenessModule.notificationMap.get(authCallback.permissionCallback.key));
        boolean executeSuccess;
        if (AwarenessModule.awarenessOperator != null) {
            executeSuccess = AwarenessModule.awarenessOperator.saveAppInfo(barrierInfo);
            if (executeSuccess) {
                AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                        (Result.builder().success("add barrier success")));
                return;
            }
        }
        AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                (Result.builder().fail("add barrier failed", 200)));

    }
}

package com.huawei.fastapp.api.module.awareness;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.app.databasemanager.AppRecord;
import com.huawei.fastapp.SuccessListener;

/**
 * Persists the barrier once Awareness has accepted it. The notification is looked up by the plain
 * key, not "appId:key". JS gets a failure when the operator is null or addItem returns false.
 */
class AddBarrierSuccessListener implements SuccessListener<Void> {

    final AddBarrierAuthCallback authCallback;

    final String packageName;

    AddBarrierSuccessListener(AddBarrierAuthCallback authCallback, String packageName) {
        this.authCallback = authCallback;
        this.packageName = packageName;
    }

    @Override
    public void onSuccess(Void unused) {
        AppRecord appRecord = new AppRecord();
        appRecord.setPackageName(packageName);
        appRecord.setAppId(authCallback.permissionCallback.appId);
        appRecord.setBarrierKey(authCallback.permissionCallback.barrierKey);
        appRecord.setNotification(AwarenessModule.notificationMap.get(authCallback.permissionCallback.key));
        if (AwarenessModule.awarenessOperator != null) {
            if (AwarenessModule.awarenessOperator.addItem(appRecord)) {
                AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                        Result.builder().success("add barrier success"));
                return;
            }
        }
        AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                Result.builder().fail("add barrier failed", 200));

    }

}

/*
 * Runs once the app's identity check for addBarrier succeeds. It takes the barrier staged under
 * the request's key and submits it to the awareness service under the id appId:key, then lets
 * AddBarrierSuccessListener or AddBarrierFailureListener answer JavaScript. The PendingIntent and
 * record operator are created on the module's first add, and the shared BarrierClient on first
 * use. A failed check sends code 1002 to JavaScript and the check's own error code to BI.
 */
package com.huawei.fastapp.api.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AuthCallback;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.quickapp.framework.common.Result;

public class AddBarrierAuthCallback implements AuthCallback {
    /**
     * Carries the request data (callback, appId, key, barrierId, autoRemove) and the module whose
     * state is read and updated here.
     */
    final AddBarrierPermissionCallback permissionCallback;

    final Context context;

    public AddBarrierAuthCallback(AddBarrierPermissionCallback permissionCallback, Context context) {
        this.permissionCallback = permissionCallback;
        this.context = context;
    }

    @Override
    public void onAuth() {
        // Without a FastSDKInstance there is no host package name for the sub-app info, so the
        // method logs and returns without answering JavaScript.
        if (!(permissionCallback.awarenessModule.mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF("AwarenessModule", "addBarrier: mQASDKInstance is not instanceof FastSDKInstance!");
            return;
        }
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
        // The barrier must have been staged earlier by enterLocationBarrier, exitLocationBarrier
        // or stayLocationBarrier with the same key; addBarrier itself never fills barrierMap.
        AwarenessBarrier barrier = AwarenessModule.barrierMap.get(permissionCallback.key);
        if (barrier == null) {
            FastLogUtils.eF("AwarenessModule", "addBarrier failed,no such barrier!");
            AwarenessModule.callbackJs(permissionCallback.callback, (Result.builder().fail("add barrier failed,no such barrier",
                    200)));
            return;
        }

        final Intent intent;
        // hasRegisterReceiver makes this block run once per module: the same PendingIntent is
        // reused for every later barrier, and the static operator is replaced with one bound to
        // this context.
        if (!permissionCallback.awarenessModule.hasRegisterReceiver) {
            intent = new Intent(context, AwarenessNotifyActivity.class);
            permissionCallback.awarenessModule.pendingIntent = ActivityUtils.getActivityPendingIntent(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, PendingIntent.FLAG_MUTABLE);
            AwarenessModule.awarenessOperator = new AwarenessOperatorImpl(context);
            permissionCallback.awarenessModule.hasRegisterReceiver = true;
        }

        if (AwarenessModule.barrierClient == null) {
            AwarenessModule.barrierClient = Awareness.getBarrierClient(context);
        }

        String packageName = ((FastSDKInstance) permissionCallback.awarenessModule.mQASDKInstance)
                .getPackageInfo().getPackageName();
        String collectorURL = AwarenessModule.getCollectorUrlFromSever(context);
        SubAppInfo subAppInfo = new SubAppInfo(permissionCallback.appId, packageName, collectorURL);
        // The client is shared by all modules, so the sub-app info is set right before this update
        // so that it applies to this app and host package.
        AwarenessModule.barrierClient.setSubAppInfo(subAppInfo);
        BarrierUpdateRequest request = builder.addBarrier(
            permissionCallback.barrierId,
            barrier,
            permissionCallback.awarenessModule.pendingIntent
        ).build();
        AwarenessModule.barrierClient.updateBarriers(request, permissionCallback.autoRemove)
            .addOnSuccessListener(new AddBarrierSuccessListener(this, packageName))
            .addOnFailureListener(new AddBarrierFailureListener(this));
    }

    /**
     * JavaScript gets the fixed code 1002, while BI gets the errorCode from the check itself.
     */
    @Override
    public void onFail(int errorCode) {
        FastLogUtils.eF("AwarenessModule", "addBarrier: onFail errorcode = " + errorCode);
        AwarenessModule.callbackJs(permissionCallback.callback, (Result.builder().fail("authentication failed!",
                1002)));
        permissionCallback.awarenessModule.reportErrorToBI(
                context, errorCode, "authentication failed!", false);
    }
}

/*
 * Runs once the app's identity check for deleteBarrier succeeds. It builds a delete request for
 * the id appId:key and ties it to the app and host package through the shared BarrierClient's
 * sub-app info. It then hands the outcome to DeleteBarrierSuccessListener or
 * DeleteBarrierFailureListener. The key is kept so the success listener can clear the staged
 * barrier and notification. A failed check answers 1002 to JavaScript and BI.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;

import com.huawei.fastapp.AuthCallback;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class DeleteBarrierAuthCallback implements AuthCallback {
    final AwarenessModule awarenessModule;
    final String barrierId;

    final Context context;

    final String appId;

    final String key;

    final JSCallback callback;

    public DeleteBarrierAuthCallback(AwarenessModule awarenessModule,
                                     String barrierId,
                                     Context context,
                                     String appId,
                                     String key,
                                     JSCallback callback
    ) {
        this.awarenessModule = awarenessModule;
        this.barrierId = barrierId;
        this.context = context;
        this.appId = appId;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onAuth() {
        // Without a FastSDKInstance there is no host package name, so the method returns without
        // answering JavaScript.
        if (!(awarenessModule.mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();
        builder.deleteBarrier(barrierId);
        String packageName = ((FastSDKInstance) awarenessModule.mQASDKInstance).getPackageInfo().getPackageName();
        String collectorURL = AwarenessModule.getCollectorUrlFromSever(context);
        SubAppInfo subAppInfo = new SubAppInfo(appId, packageName, collectorURL);
        if (AwarenessModule.barrierClient == null) {
            AwarenessModule.barrierClient = Awareness.getBarrierClient(context);
        }
        // The client is shared, so its sub-app info is set right before this update.
        AwarenessModule.barrierClient.setSubAppInfo(subAppInfo);
        AwarenessModule.barrierClient.updateBarriers(builder.build())
                .addOnSuccessListener(new DeleteBarrierSuccessListener(this))
                .addOnFailureListener(new DeleteBarrierFailureListener(this));
    }

    /**
     * BI gets the fixed code 1002 here, not errorCode.
     */
    @Override
    public void onFail(int errorCode) {
        FastLogUtils.eF("AwarenessModule", "deleteBarrier failed: authentication failed!");
        if (callback != null) {
            AwarenessModule.callbackJs(callback, Result.builder().fail("authentication failed!", 1002));
        }
        awarenessModule.reportErrorToBI(context, 1002,
                "deleteBarrier: authentication failed!", false);
    }
}

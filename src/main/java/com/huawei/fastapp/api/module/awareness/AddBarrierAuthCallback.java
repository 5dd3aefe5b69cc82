/*
 * Finishes an add-barrier request once the app has been authenticated. It takes the barrier staged
 * in AwarenessModule.barrierMap under the plain key and makes sure the module's PendingIntent, the
 * shared database operator and the shared barrier client exist. It then registers the barrier with
 * the Awareness client under the "appId:key" form. The outcome arrives later in
 * AddBarrierSuccessListener or AddBarrierFailureListener, which reach the JS callback and request
 * values through the permissionCallback field held here.
 */
package com.huawei.fastapp.api.module.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.service.hmspay.HmsPayCallback;
import com.huawei.fastapp.app.protocol.AwarenessNotifyActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.AssetReader;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;

class AddBarrierAuthCallback implements HmsPayCallback {

    /**
     * Holds the parsed request (module, JS callback, appId, plain key, composite key, autoRemove);
     * both result listeners read it back through this field.
     */
    final AddBarrierPermissionCallback permissionCallback;

    final Context context;

    AddBarrierAuthCallback(AddBarrierPermissionCallback permissionCallback, Context context) {
        this.permissionCallback = permissionCallback;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();

        // The lookup uses the plain key, which only the enter, exit and stay methods fill. A key
        // that was never staged, or was removed by a delete, fails with code 200 before the client
        // is touched.
        AwarenessBarrier barrier = AwarenessModule.barrierMap.get(permissionCallback.key);

        if (barrier == null) {
            AwarenessModule.callbackJs(permissionCallback.callback,
                    Result.builder().fail("add barrier failed,no such barrier", 200));
            return;
        }

        // One-time setup for each module instance; the flag stops later adds on the same instance
        // from rebuilding these. awarenessOperator is static, so the first add on another module
        // instance replaces it.
        if(permissionCallback.module.hasRegisterReceiver == false) {
            Intent intent = new Intent(context, AwarenessNotifyActivity.class);

            // Same target activity and request code 0 each time, so the system hands back the
            // matching PendingIntent and FLAG_UPDATE_CURRENT keeps it updated instead of adding a
            // new one.
            permissionCallback.module.pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AwarenessModule.awarenessOperator = new AwarenessOperatorImpl(context);
            permissionCallback.module.hasRegisterReceiver = true;
        }

        if (AwarenessModule.barrierClient == null) {
            AwarenessModule.barrierClient = Awareness.getBarrierClient(context);
        }

        String packageName = ((FastSDKInstance) permissionCallback.module.mWXSDKInstance).getPackageInfo().getPackageName();

        String url = AssetReader.getConfigValue(context, "fast_app_server_config.json", "collector_url");

        SubAppInfo appInfo = new SubAppInfo(permissionCallback.appId, packageName, url);

        // The client is shared, so the sub-app info is set right before the update to tie this
        // request to this appId and package.
        AwarenessModule.barrierClient.setSubAppInfo(appInfo);

        BarrierUpdateRequest request = builder.addBarrier(permissionCallback.barrierKey, barrier,
                permissionCallback.module.pendingIntent).build();

        // The first a(...) registers the success listener and the second the failure listener;
        // autoRemove is passed through unchanged.
        AwarenessModule.barrierClient.updateBarriers(request, permissionCallback.autoRemove)
                .a(new AddBarrierSuccessListener(this, packageName)).a(new AddBarrierFailureListener(this));
    }

    @Override
    public void onFailure(int retCode) {
        AwarenessModule.callbackJs(permissionCallback.callback,
                Result.builder().fail("authentication failed!", 1002));
    }

}

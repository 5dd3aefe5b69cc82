/*
 * Runs the barrier status query once the quick app passes authentication. onAuth reads the package
 * name from a FastSDKInstance and the collector URL from the module, then wraps them with the
 * appId in a SubAppInfo. It sets that on the static barrierClient shared through AwarenessModule,
 * creating the client on first use, and queries the barrier named by fullKey. The success and
 * failure listeners get this object and read its callback, fullKey, context and module. onFail
 * replies to JS with code 1002 and sends the auth error code to BI.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.AuthCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

/**
 * 查询栅栏状态的认证回调类
 */
public class BarrierStatusAuthCallback implements AuthCallback{
    /**
     * These fields are package-private so the success and failure listeners can read them.
     */
    final Context context;
    private final String appId;
    final String fullKey;
    final JSCallback callback;

    /**
     * 发起查询的AwarenessModule
     */
    final AwarenessModule module;

    public BarrierStatusAuthCallback(AwarenessModule module, Context context, String appId, String fullKey,
                                   JSCallback callback) {
        this.module = module;
        this.context = context;
        this.appId = appId;
        this.fullKey = fullKey;
        this.callback = callback;
    }

    @Override
    public void onAuth() {
        String packageName;
        // Without a FastSDKInstance there is no package info, so the method logs and returns
        // before any query is sent.
        if(!(module.mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: mQASDKInstance is not instanceof FastSDKInstance!");
            return;
        }
        packageName = ((FastSDKInstance)module.mQASDKInstance).getPackageInfo().getPackageName();
        String hmsServerUrl = AwarenessModule.getCollectorUrlFromSever(context);
        SubAppInfo subAppInfo = new SubAppInfo(appId, packageName, hmsServerUrl);
        // barrierClient is static on AwarenessModule, so one client is created lazily and reused
        // by every later query.
        if (AwarenessModule.barrierClient == null) {
            AwarenessModule.barrierClient = Awareness.getBarrierClient(context);
        }
        // The sub-app info is set on the shared client just before each query, so every query
        // carries the info of the app that started it.
        AwarenessModule.barrierClient.setSubAppInfo(subAppInfo);
        // The request names only fullKey, and the success listener looks up that same key in the
        // response.
        BarrierQueryRequest barrierQueryRequest = BarrierQueryRequest.forBarriers(fullKey);
        AwarenessModule.barrierClient.queryBarriers(barrierQueryRequest)
                .addOnSuccessListener(new BarrierStatusSuccessListener(this))
                .addOnFailureListener(new BarrierStatusFailureListener(this));
    }

    @Override
    public void onFail(int errorCode) {
        FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: auth onFail code = " + errorCode);
        // Only the JS reply depends on a non-null callback; the BI report at the end runs either
        // way.
        if (callback != null) {
            AwarenessModule.callbackJs(callback, Result.builder().fail("authentication failed!", 1002));
        }
        module.reportErrorToBI(context, errorCode, "getBarrierLastStatus: auth onFail", false);
    }
}

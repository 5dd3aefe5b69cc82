/*
 * Runs once the app's identity check for getBarrierLastStatus succeeds. It queries the service for
 * the single id appId:key through the shared BarrierClient and lets
 * QueryBarrierStatusSuccessListener or QueryBarrierStatusFailureListener answer JavaScript. A
 * failed check answers 1002 to JavaScript and reports the check's own error code to BI.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;

import com.huawei.fastapp.AuthCallback;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

/**
 * 查询触发状态的权限回调
 */
public class QueryBarrierStatusAuthCallback implements AuthCallback {
    final AwarenessModule awarenessModule;

    final Context context;

    final String appId;

    final String barrierId;

    final JSCallback callback;

    public QueryBarrierStatusAuthCallback(AwarenessModule awarenessModule,
                                          Context context,
                                          String appId,
                                          String barrierId,
                                          JSCallback callback
    ) {
        this.awarenessModule = awarenessModule;
        this.context = context;
        this.appId = appId;
        this.barrierId = barrierId;
        this.callback = callback;
    }

    @Override
    public void onAuth() {
        QASDKInstance mInstance = awarenessModule.mQASDKInstance;
        // Without a FastSDKInstance there is no target package name for the sub-app info, so the
        // method logs and returns without answering JavaScript.
        if (!(mInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: mQASDKInstance is not instanceof FastSDKInstance!");
            return;
        }
        String packageNameTarget = ((FastSDKInstance) mInstance).getPackageInfo().getPackageName();
        String collectorURL = AwarenessModule.getCollectorUrlFromSever(context);
        SubAppInfo subAppInfo = new SubAppInfo(appId, packageNameTarget, collectorURL);
        if (AwarenessModule.barrierClient == null) {
            AwarenessModule.barrierClient = Awareness.getBarrierClient(context);
        }
        // Other calls may have changed the shared client's sub-app info, so it is set again right
        // before the query.
        AwarenessModule.barrierClient.setSubAppInfo(subAppInfo);
        // The query names only this barrier id, and the success listener reads the status back
        // under the same id.
        BarrierQueryRequest request = BarrierQueryRequest.forBarriers(barrierId);
        AwarenessModule.barrierClient.queryBarriers(request)
                .addOnSuccessListener(new QueryBarrierStatusSuccessListener(this))
                .addOnFailureListener(new QueryBarrierStatusFailureListener(this));
    }

    @Override
    public void onFail(int errorCode) {
        FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: auth onFail code = " + errorCode);
        if (callback != null) {
            AwarenessModule.callbackJs(callback, Result.builder()
                    .fail("authentication failed!", 1002));
        }
        awarenessModule.reportErrorToBI(context, errorCode, "getBarrierLastStatus: auth onFail", false);
    }
}

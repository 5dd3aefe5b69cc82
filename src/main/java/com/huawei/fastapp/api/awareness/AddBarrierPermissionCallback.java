/*
 * Listens on the module's permission event id for one addBarrier request and turns the posted
 * result into the next step. A timeout answers 204, a non-Boolean result 200 and false 201. True
 * leads to an identity check of the app by its certificate, whose outcome goes to
 * AddBarrierAuthCallback. onFirstRegisterInLoop starts the module's permission flow, which later
 * posts the Boolean this listener reads.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;

import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.IapAgent;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class AddBarrierPermissionCallback implements EventCenter.EventListener2 {
    final AwarenessModule awarenessModule;

    final JSCallback callback;

    final String appId;

    final String key;
    final String barrierId;
    final Boolean autoRemove;

    /**
     * The packageName argument is the appId from the JavaScript parameters and is stored as appId;
     * barrierId arrives already formed as appId:key.
     */
    public AddBarrierPermissionCallback(AwarenessModule awarenessModule,
                                        JSCallback callback,
                                        String packageName,
                                        String barrierKey,
                                        String barrierId,
                                        Boolean autoRemove) {
        this.awarenessModule = awarenessModule;
        this.callback = callback;
        this.appId = packageName;
        this.key = barrierKey;
        this.barrierId = barrierId;
        this.autoRemove = autoRemove;
    }

    @Override
    public void onEvent(Object result, boolean isTimeout) {

        if (isTimeout) {
            FastLogUtils.eF("AwarenessModule", "addBarrier: get location permission time out!");
            AwarenessModule.callbackJs(callback, Result.builder().fail("get location permission time out",
                    204));
        } else {
            if (!(result instanceof Boolean)) {
                FastLogUtils.eF("AwarenessModule", "addBarrier: inner error!");
                AwarenessModule.callbackJs(callback, Result.builder().fail("inner error!", 200));
            } else {
                if ((Boolean) result) {
                    // The context is read when the event arrives, not at registration; a module
                    // without an instance at that point answers 200.
                    final Context context = (awarenessModule.mQASDKInstance == null) ?
                            null : awarenessModule.mQASDKInstance.getContext();
                    if (context == null || appId == null) {
                        FastLogUtils.eF("AwarenessModule", "addBarrier: context is null!");
                        AwarenessModule.callbackJs(callback, (Result.builder().fail("context is null!",
                                200)));
                    } else {
                        if (!(awarenessModule.mQASDKInstance instanceof FastSDKInstance)) {
                            FastLogUtils.eF("AwarenessModule", "addBarrier: context is null!");
                            AwarenessModule.callbackJs(callback, (Result.builder().fail("context is null!",
                                    200)));
                            return;
                        }
                        // The host package's certificate is passed as the fingerprint, and the
                        // check's outcome arrives at AddBarrierAuthCallback's onAuth or onFail.
                        String fingerPrint = ((FastSDKInstance) awarenessModule.mQASDKInstance)
                                .getPackageInfo().getCertificate();
                        IapAgent.authenticate(context, appId, fingerPrint,
                                JumpConstants.resolvePackageName(awarenessModule.mQASDKInstance),
                                new AddBarrierAuthCallback(this, context));
                    }
                } else {
                    FastLogUtils.eF("AwarenessModule", "addBarrier: user denied and no permission!");
                    AwarenessModule.callbackJs(callback, Result.builder().fail("user denied and no permission!",
                            201));
                }
            }
        }
    }

    /**
     * Starts the dynamic and runtime location permission requests; their outcome is posted back to
     * onEvent.
     */
    @Override
    public void onFirstRegisterInLoop() {
        awarenessModule.requestAllPermission();
    }
}

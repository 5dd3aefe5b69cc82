/*
 * Continues a wx.authorize call that arrived while the process was in the background, once the
 * foreground-start check has answered. It first reports the background call if a reporting adapter
 * exists. It then either fails the JS callback with code 201 or posts a BackgroundAuthorizeTask to
 * the JS thread, which re-enters ServiceWXAccount.proAuthorize with the saved JSON.
 */
package com.huawei.fastapp.api.service.account;

import android.content.Context;

import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.app.base.listener.Callback2;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.Result;

/**
 * 需要权限回调
 *
 */
public class AuthorizeCallback implements Callback2<Integer> {
    /**
     * All four fields are captured at construction so the deferred task can replay the original
     * call; BackgroundAuthorizeTask reads them through its owner.
     */
    public final ServiceWXAccount service;

    public final Context context;

    public final JSCallback callback;

    public final String paramJson;

    public AuthorizeCallback(ServiceWXAccount service, Context context, JSCallback callback, String paramJson) {
        this.service = service;
        this.context = context;
        this.callback = callback;
        this.paramJson = paramJson;
    }

    /**
     * 调用JSCallback
     *
     * @param permissionResult 授权结果
     */
    @Override
    public void onResult(Integer permissionResult) {
        new StringBuilder().append("authorize in background:").append(permissionResult);
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportInvokedInBg(context, JumpConstants.resolvePackageName(service.mQASDKInstance),
                    "wx.authorize", JumpConstants.getPagePath2(service.mQASDKInstance), permissionResult);
        }
        // 1 表示用户拒绝
        if (permissionResult == 1) {
            // With a null callback, the rejection reaches only the adapter report.
            if (callback != null) {
                callback.invoke(Result.builder().fail("user reject", 201));
            }
        } else {
            // Any value other than 1, such as 0 for an allowed check, resumes the request on the
            // JS thread.
            QABridgeManager.getInstance().jsThreadExecutor(new BackgroundAuthorizeTask(this));
        }
    }
}

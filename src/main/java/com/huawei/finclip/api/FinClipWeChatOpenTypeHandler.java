/*
 * Handles WeChat open-type requests from applets. Every request type except sharing is declined or
 * ignored, and shareAppMessage forwards the share data to the current applet's process under
 * "shareAdapter.toShare", relaying its success or failure to the caller's callback.
 */
package com.huawei.finclip.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.api.IAppletHandler;
import com.syvonix.mop.wechat.open_type_handler.IWeChatOpenTypeHandler;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONObject;

public class FinClipWeChatOpenTypeHandler implements IWeChatOpenTypeHandler {

    public static final String TAG = "FinClipWeChatOpenTypeHandler";
    public Context context;

    public FinClipWeChatOpenTypeHandler(Context context) {
        this.context = context;
    }

    @Override
    public void chooseAvatar(@NonNull IAppletHandler.IAppletCallback callback) {

    }

    @Override
    public boolean contact(@NonNull JSONObject params) {
        // Returning false leaves contact, feedback, phone number and launchApp requests unhandled
        // by this class.
        return false;
    }

    @Override
    public boolean feedback(@NonNull Bundle bundle) {
        return false;
    }

    @Override
    public boolean getPhoneNumber(@NonNull IAppletHandler.IAppletCallback iAppletCallback) {
        return false;
    }

    @Override
    public boolean launchApp(@Nullable String s) {
        return false;
    }

    /*
     * 通过小程序进程中的 "shareAdapter.toShare" 处理分享
     */
    @Override
    public void shareAppMessage(@NonNull String data, @Nullable Bitmap bitmap,
                                @NonNull IAppletHandler.IAppletCallback callback) {

        StringBuilder sb = new StringBuilder();
        sb.append("shareAppMessage: ");
        sb.append(data);

        // The target is whichever applet is current at call time; progress updates are ignored and
        // the share bitmap is not sent.
        FinAppClient.INSTANCE.getAppletApiManager().callInAppletProcess(FinAppClient.INSTANCE
                .getAppletApiManager().getCurrentAppletId(), "shareAdapter.toShare", data, new FinCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 成功
                callback.onSuccess(null);

            }

            @Override
            public void onError(int errCode, String errMsg) {
                // 错误码
                FastLogUtils.iF(TAG, "shareAppMessage failure.");
                // The error code and message are dropped, so only a failure signal reaches the
                // caller.
                callback.onFailure();
            }

            @Override
            public void onProgress(int progress, String extraData) {
                // 进度
            }
        });
    }
}

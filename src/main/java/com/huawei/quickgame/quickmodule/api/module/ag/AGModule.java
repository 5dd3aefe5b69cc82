/*
 * Exposes getAGSign to script code. It first checks that the host instance is a FastSDKInstance
 * with a context and that the quick app's package is on the AGD allow list. It then passes the
 * request parameters, as a JSON string, to the platform config, which answers through the same
 * callback. Each failed check answers the callback with a fail payload and stops.
 */
package com.huawei.quickgame.quickmodule.api.module.ag;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * AG 签名模块
 */
public class AGModule extends QAModule {
    private static final String TAG = "AGModule";

    /**
     * Does nothing when the script passed no callback.
     */
    private static void callbackJs(JSCallback callback, Result.Payload fail) {
        if (callback != null) {
            callback.invoke(fail);
        }
    }

    /**
     * With no whitelist provider available, every package is treated as not allowed.
     */
    private boolean hasContainsAgdAllowedRpk(String packageName) {
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (whiteList != null) {
            return whiteList.hasContainsAgdAllowedRpk(packageName);
        }
        return false;
    }

    /**
     * 获取AG签名
     *
     * @param param    参数
     * @param callback js回调
     */
    @JSMethod(uiThread = false)
    public void getAGSign(JSONObject param, JSCallback callback) {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF(TAG, "instance error");
            callbackJs(callback, Result.builder().fail("instance error", 200));
            return;
        }
        if (mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "context is null");
            callbackJs(callback, Result.builder().fail("context is null", 200));
            return;
        }
        FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
        String packageName = instance.getPackageInfo().getPackageName();
        if (!hasContainsAgdAllowedRpk(packageName)) {
            StringBuilder builder = new StringBuilder();
            builder.append("'").append(packageName).append("'").append(" not in agd whiteList");
            callbackJs(callback, Result.builder().fail("'" + packageName + "'"
                    + " not in agd whiteList", 206));
            return;
        }
        // A null param is forwarded as a null string, not as an empty JSON object.
        String data = null;
        if (param != null) {
            data = param.toJSONString();
        }
        // The callback is handed on, so the result reaches script code from the platform config's
        // getAGSign, not from this module.
        instance.getPlatformConfig().getAGSign(mQASDKInstance.getContext(), data, callback);
    }
}

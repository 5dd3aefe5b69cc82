/*
 * Provides a JavaScript-callable method that asks the instance's AG proxy for a signature for the
 * running quick app. The call only goes ahead if the instance is a FastSDKInstance, has a context,
 * and its package is on the whitelist's AGD allow list. Each failed check sends a failure result
 * to the JS callback and returns. On success, the request row is serialized to JSON and handed,
 * with the callback, to the proxy, which replies to the script.
 */
package com.huawei.fastapp.api.module.ag;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

public class AGModule extends QAModule {
    private static final String TAG = "AGModule";

    /**
     * Returns false when no whitelist provider is registered, so a missing whitelist denies every
     * package.
     */
    private boolean hasContainsAgdAllowedRpk(String pkg) {
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (whiteList != null) {
            return whiteList.hasContainsAgdAllowedRpk(pkg);
        }
        return false;
    }

    /**
     * Runs off the UI thread. Instance and context failures report code 200, and whitelist
     * rejection reports code 206.
     */
    @JSMethod(uiThread = false)
    public void getAGSign(JSONObject row, JSCallback call) {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF(TAG, "instance error");
            callbackJs(call, Result.builder().fail("instance error", 200));
            return;
        }
        if (mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "context is null");
            callbackJs(call, Result.builder().fail("context is null", 200));
            return;
        }

        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        String pkg = fastSDKInstance.getPackageInfo().getPackageName();
        if (!hasContainsAgdAllowedRpk(pkg)) {
            new StringBuilder().append("'").append(pkg).append("' not in agd whiteList");
            callbackJs(call, Result.builder().fail(new StringBuilder().append("'").append(pkg).append("' not in agd whiteList").toString(), 206));
            return;
        }

        // A null row is forwarded as a null parameter instead of being serialized.
        String param = row == null ? null : row.toJSONString();
        fastSDKInstance.getAgProxy().getAgSign(mQASDKInstance.getContext(), param, call);
    }

    /**
     * A null callback means the failure result is dropped without notice.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (null != callback) {
            callback.invoke(payload);
        }
    }
}

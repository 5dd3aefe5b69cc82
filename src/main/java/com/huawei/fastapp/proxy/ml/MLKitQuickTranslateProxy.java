/*
 * Makes sure the ML kit is initialized through MlInitUtil, then passes each translate call
 * unchanged to the parent MLKitQuickTranslate.
 */
package com.huawei.fastapp.proxy.ml;

import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.MlInitUtil;
import com.huawei.hms.mlkit.sdk.quick.MLKitQuickTranslate;
import com.huawei.quickapp.annotations.JSMethod;

public class MLKitQuickTranslateProxy extends MLKitQuickTranslate {

    @Override
    @JSMethod(uiThread = false)
    public void translate(String param, JsCallback callback) {
        if (!MlInitUtil.isInitialized()) {
            MlInitUtil.init();
        }

        super.translate(param, callback);
    }
}

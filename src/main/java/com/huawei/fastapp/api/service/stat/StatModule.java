/*
 * Exposes a script method, run off the UI thread, that always returns the same constant string.
 */
package com.huawei.fastapp.api.service.stat;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class StatModule extends WXModule {
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "";
    }
}

package com.taobao.weex.common;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QAModule;
import com.taobao.weex.WXSDKInstance;

/**
 * The base of the weex-named native modules: a QAModule that also holds its instance under the weex name.
 */
public abstract class WXModule extends QAModule {
    public WXSDKInstance mWXSDKInstance;

    @Override
    public void setQASDKInstance(QASDKInstance instance) {
        super.setQASDKInstance(instance);
        mWXSDKInstance = instance;
    }
}

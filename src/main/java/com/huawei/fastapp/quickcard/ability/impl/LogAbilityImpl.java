/*
 * Routes card log calls at error, info and warning level to FastLogUtils.print2Ide. Each message
 * becomes text by string concatenation, so a null message prints as "null".
 */
package com.huawei.fastapp.quickcard.ability.impl;

import android.util.Log;

import com.huawei.fastapp.FastModule;
import com.huawei.fastapp.QuickMethodHandler;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Log Quick Method Dispatcher
 */
public class LogAbilityImpl extends FastModule implements QuickMethodHandler {
    public LogAbilityImpl(FastSDKInstance fastSDKInstance) {
        super(fastSDKInstance);
    }

    @Override
    public void e(Object msg) {
        FastLogUtils.print2Ide(Log.ERROR, msg + "");
    }

    @Override
    public void i(Object msg) {
        FastLogUtils.print2Ide(Log.INFO, msg + "");
    }

    @Override
    public void w(Object msg) {
        FastLogUtils.print2Ide(Log.WARN, msg + "");
    }
}

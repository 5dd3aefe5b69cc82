/*
 * Routes framework log calls into FastLogUtils only when the caller's isDebug flag is true;
 * verbose and debug messages are always discarded, and info, warning and error messages are
 * dropped when isDebug is false.
 */
package com.huawei.fastapp.ascf;

import com.huawei.ascf.framework.control.entry.AscfLogger;
import com.huawei.fastapp.utils.FastLogUtils;

public class AscfQuickCustomLogger implements AscfLogger {

    @Override
    public void v(String tag, String msg, boolean isDebug) {
    }

    @Override
    public void d(String tag, String msg, boolean isDebug) {
    }

    @Override
    public void i(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            FastLogUtils.iF(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            FastLogUtils.wF(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            FastLogUtils.eF(tag, msg);
        }
    }
}

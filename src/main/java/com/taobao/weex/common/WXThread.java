package com.taobao.weex.common;

import android.os.Handler;

/**
 * The weex name of com.huawei.quickapp.framework.common.QAThread, which holds its members.
 */
public class WXThread extends com.huawei.quickapp.framework.common.QAThread {
    public WXThread(String name, Handler.Callback callback) {
        super(name, callback);
    }
}

package com.huawei.quickapp.framework;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

/**
 * One running page of a hosted app: its context, its id on the bridge, its root component and the
 * render, life-cycle and module state that WXSDKInstance holds.
 */
public class QASDKInstance extends WXSDKInstance {
    public QASDKInstance(Context context) {
        super(context);
    }

    public QASDKInstance(Context context, String instanceId) {
        super(context, instanceId);
    }
}

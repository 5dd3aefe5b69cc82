package com.huawei.quickapp.framework.adapter;

import android.view.View;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * Lets a debug tool wrap the root view of a page.
 */
public interface IQADebugAdapter {
    View wrapContainer(QASDKInstance instance, View view);
}

package com.huawei.fastsdk.impl;

import android.content.Context;

import com.huawei.quickapp.framework.RenderContainer;

/**
 * The view a quick card or a fast SDK instance renders into.
 */
public class RootView extends RenderContainer {
    public RootView(Context context) {
        super(context);
    }
}

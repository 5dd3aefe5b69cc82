package com.huawei.fastapp.runtime;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;

/**
 * The hosted app's weex instance: a WXSDKInstance that knows the width of the view it renders into.
 */
public class FastSDKInstance extends WXSDKInstance {

    public FastSDKInstance(Context context) {
        super(context);
    }

    /**
     * The width of the container view the pages render into; 0 before the container exists.
     */
    public int getViewWidth() {
        ViewGroup container = getContainerView();
        return container == null ? 0 : container.getWidth();
    }
}

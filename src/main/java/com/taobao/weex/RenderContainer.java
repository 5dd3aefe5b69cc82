package com.taobao.weex;

import android.content.Context;

/**
 * The weex name of com.huawei.quickapp.framework.RenderContainer, which holds its members.
 */
public class RenderContainer extends com.huawei.quickapp.framework.RenderContainer {
    public RenderContainer(Context context) {
        super(context);
    }
}

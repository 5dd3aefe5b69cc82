package com.taobao.weex;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weex name of com.huawei.quickapp.framework.RenderContainer, which holds its members.
 */
public class RenderContainer extends com.huawei.quickapp.framework.RenderContainer {
    public RenderContainer(Context context) {
        super(context);
    }

    public RenderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

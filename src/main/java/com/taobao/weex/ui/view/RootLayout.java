package com.taobao.weex.ui.view;

import android.content.Context;

/**
 * The weex name of com.huawei.quickapp.framework.ui.view.RootLayout, which holds its members.
 */
public class RootLayout extends com.huawei.quickapp.framework.ui.view.RootLayout {
    public RootLayout(Context context) {
        super(context);
    }
}

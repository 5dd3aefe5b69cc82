/*
 * Exposes the framework's yoga layout view and its layout params under the weex package; each
 * constructor only passes its arguments to the parent class.
 */
package com.taobao.weex.ui.view;

import android.content.Context;

/**
 * The weex name of com.huawei.quickapp.framework.ui.view.FastYogaLayout, which holds its members.
 */
public class FastYogaLayout extends com.huawei.quickapp.framework.ui.view.FastYogaLayout {
    public FastYogaLayout(Context context) {
        super(context);
    }

    public static class LayoutParams extends com.huawei.quickapp.framework.ui.view.FastYogaLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

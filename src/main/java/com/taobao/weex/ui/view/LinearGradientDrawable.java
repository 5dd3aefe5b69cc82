package com.taobao.weex.ui.view;

/**
 * The weex name of com.huawei.quickapp.framework.ui.view.LinearGradientDrawable, which holds its members.
 */
public class LinearGradientDrawable extends com.huawei.quickapp.framework.ui.view.LinearGradientDrawable {
    public LinearGradientDrawable(String background) {
        super(background);
    }
}

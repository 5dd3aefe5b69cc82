/*
 * Default delegate that supplies no custom dialog button text color and always returns
 * NO_CUSTOM_COLOR (-1); subclasses can override getCustomDialogButtonTextColor.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

/**
 * 自定义按钮的颜色
 */
public class CustomDialogButtonDelegate {

    private static final String TAG = "CustomDialogButtonDelegate";

    /**
     * 默认无样式
     */
    public static final int NO_CUSTOM_COLOR = -1;

    /**
     * 获取自定义按钮的颜色
     *
     * @return -1
     */
    public int getCustomDialogButtonTextColor() {
        return NO_CUSTOM_COLOR;
    }
}

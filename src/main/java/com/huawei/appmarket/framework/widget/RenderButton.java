package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * The store's text button (the loading page's settings and diagnosis buttons).
 */
public class RenderButton extends HwButton {
    public RenderButton(Context context) {
        super(context);
    }

    public RenderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

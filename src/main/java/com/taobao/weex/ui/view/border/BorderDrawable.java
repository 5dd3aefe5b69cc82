package com.taobao.weex.ui.view.border;

/**
 * The weex name of com.huawei.quickapp.framework.ui.view.border.BorderDrawable, which holds its members.
 */
public class BorderDrawable extends com.huawei.quickapp.framework.ui.view.border.BorderDrawable {
    public BorderDrawable(float[] cornerRadii, int color, android.graphics.drawable.Drawable image) {
        super(cornerRadii, color, image);
    }
}

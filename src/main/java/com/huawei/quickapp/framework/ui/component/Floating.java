/*
 * Contract for an overlay that shows given content and can be dismissed.
 */
package com.huawei.quickapp.framework.ui.component;

import android.view.View;

/**
 * 浮层视图
 */
public interface Floating {

    void show(View contentView);

    void dismiss();
}

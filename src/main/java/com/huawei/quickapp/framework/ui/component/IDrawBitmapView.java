package com.huawei.quickapp.framework.ui.component;

/**
 * Draw bitmap.
 */
public interface IDrawBitmapView {
}

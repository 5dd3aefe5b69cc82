package com.huawei.appgallery.ui.dialog.api;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 自定义View初始化回调接口,当dialog和customView都创建好、显示之前会回调这个接口，提供一次修改customView的机会
 */
public interface OnCustomViewInitListener {
    /**
     * 在显示前自定义view初始化回调
     * @param customView 自定义view
     */
    public void onInited(@NonNull View customView);
}

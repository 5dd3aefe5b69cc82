/*
 * A no-argument callback run when some action happens.
 */
package com.huawei.appmarket.support.widget.dialog;

/**
 * 通用回调接口
 */
public interface ActionCallback {

    void onAction();
}

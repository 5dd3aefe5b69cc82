package com.huawei.appgallery.foundation.ui.support.widget.dialog;

/**
 * Dialog结果监听
 */
public interface BaseAlertDialogClickListener {
    /**
     * 取消
     */
    void performCancel();

    /**
     * 确认
     */
    void performConfirm();

    /**
     * 中间按钮
     */
    void performNeutral();
}

/*
 * Implements every BaseAlertDialogClickListener callback as empty, so subclasses override only the
 * buttons they handle.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

/**
 * Dialog结果监听
 */
public abstract class BaseAlertDialogClickListenerAdapter implements BaseAlertDialogClickListener {

    /**
     * 取消
     */
    public void performCancel() {

    }

    /**
     * 确认
     */
    public void performConfirm() {

    }

    public void performNeutral() {

    }

}

/*
 * Button callbacks for BaseAlertDialog: its confirm and cancel button clicks call performConfirm
 * and performCancel.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog;

public interface BaseAlertDialogClickListener {
    void performConfirm();

    void performCancel();

    void performNeutral();
}

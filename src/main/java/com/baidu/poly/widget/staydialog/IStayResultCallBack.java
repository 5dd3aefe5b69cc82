package com.baidu.poly.widget.staydialog;

/**
 * What the user chose in the stay dialog that StayDialogController shows when a payment is being left.
 */
public interface IStayResultCallBack {
    void giveUpPay();

    void keepOnPay();
}

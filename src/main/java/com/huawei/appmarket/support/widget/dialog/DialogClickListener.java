/*
 * Listener for dialog button clicks: one method gets the activity and dialog, the other also a
 * button value.
 */
package com.huawei.appmarket.support.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框中按钮点击监听器
 */
public interface DialogClickListener {
    void onDialogClick(Activity context, DialogInterface dialog);

    void onDialogClickWithWhich(Activity context, DialogInterface dialog, int which);
}

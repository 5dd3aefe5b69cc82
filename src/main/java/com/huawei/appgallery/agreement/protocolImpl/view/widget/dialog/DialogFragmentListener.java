package com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框点击事件和取消事件的回调接口
 */
public interface DialogFragmentListener {
    /**
     * 处理用户点击对话框按钮的event
     */
    void onClick(Activity activity, DialogInterface dialog, int which);

    /**
     * 处理对话框被取消的event
     *
     * @param activity 对话框所在的activity
     * @param dialog 对话框对象
     */
    void onCancel(Activity activity, DialogInterface dialog);
}

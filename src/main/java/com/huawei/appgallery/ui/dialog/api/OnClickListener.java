package com.huawei.appgallery.ui.dialog.api;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 按钮点击事件监听器
 *
 */
public interface OnClickListener {
    /**
     * 点击
     *
     * @param activity   主Activity
     * @param dialog     Dialog
     * @param whichBtton 哪个按钮
     */
    void onClick(Activity activity, DialogInterface dialog, int whichBtton);
}

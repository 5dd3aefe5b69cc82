package com.huawei.fastapp.app.dialog;

import android.app.AlertDialog;

import com.taobao.weex.WXSDKInstance;

public class DialogHelper {
    /**
     * Returns null for every input, so callers must check before showing.
     */
    public static AlertDialog createAlertDialog(WXSDKInstance instance, String message) {
        return null;
    }
}

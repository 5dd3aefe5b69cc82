/*
 * One shared logger for the dialog module, made through a private constructor with the tag
 * "AGDialog".
 */
package com.huawei.appgallery.ui.dialog;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * 对话框模块日志
 *
 */
public class AGDialogLog extends LogAdaptor {
    public static final AGDialogLog LOG = new AGDialogLog();

    private AGDialogLog() {
        super("AGDialog", 1);
    }
}

/*
 * BaseAlertDialog subclass whose show only logs a message, so calling show on it never displays a
 * dialog.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

import android.content.Context;

import com.huawei.fastapp.FastAppLogger;

class DumbBaseAlertDialog extends BaseAlertDialog {
    public DumbBaseAlertDialog(Context context, String title, CharSequence alertTitle) {
        super(context, title, alertTitle);
    }

    @Override
    public void show() {
        FastAppLogger.info("DumbBaseAlertDialog", "nothing to do");
    }
}

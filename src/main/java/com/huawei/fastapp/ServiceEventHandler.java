/*
 * Handles messages on the given looper to show dialogs for the target holder. A what of 1 shows
 * the holder's current state with its state listener. A what of 2 shows the ErrorInfo carried in
 * obj with its error listener.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import mini.app.runtime.ui.dialog.DialogHolder;
import mini.app.runtime.ui.dialog.DialogUtils;
import mini.app.runtime.ui.dialog.ErrorInfo;

public class ServiceEventHandler extends Handler {
    public final DialogHolder target;

    public ServiceEventHandler(DialogHolder target, Looper looper) {
        super(looper);
        this.target = target;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int flag = msg.what;
        // 1: show the holder's state, 2: show the error carried by the message
        if (flag == 1) {
            DialogUtils.INSTANCE.showState(target.state, true, target.getStateListener());
        } else if (flag == 2) {
            // A what-2 message whose obj is not an ErrorInfo shows nothing.
            if (msg.obj instanceof ErrorInfo) {
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                DialogUtils dialogs = DialogUtils.INSTANCE;
                dialogs.showError(errorInfo, true, target.getErrorListener());
            }
        }

        // Reached for every message, including what values other than 1 and 2, which get no dialog
        // here.
        super.handleMessage(msg);
    }
}

package com.huawei.fastapp;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Second listener of the store's alert dialog: told which button (DialogInterface.BUTTON_*) was
 * clicked, or that the dialog was cancelled, with the dialog's activity.
 */
public interface DialogOnClickListener {
    void onClick(Activity activity, DialogInterface dialog, int which);

    /**
     * The dialog was cancelled (back key or a touch outside).
     */
    void onCancel(Activity activity, DialogInterface dialog);
}

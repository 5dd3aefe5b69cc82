/*
 * Click handler that dismisses the holder's dialog and then, if the holder's notifyOnDismiss flag
 * is set, opens a new dialog through DialogUtils with the holder's context, title, message and
 * listener.
 */
package com.huawei.fastapp;

import android.view.View;

import sdk.ui.dialog.popup.core.DialogHolder;
import sdk.ui.dialog.popup.core.DialogUtils;

public class PopupClickListener implements View.OnClickListener {
    public final DialogHolder popupHolder;

    public PopupClickListener(DialogHolder dialogHolder) {
        this.popupHolder = dialogHolder;
    }

    @Override
    public void onClick(View view) {
        // The dismissal happens on every click, whether or not the flag is set.
        this.popupHolder.dialog.dismiss();
        DialogHolder dialogHolder = this.popupHolder;
        if (dialogHolder.notifyOnDismiss) {
            DialogUtils.instance.showDialog(dialogHolder.context, dialogHolder.title, dialogHolder.message, false,
                    dialogHolder.listener);
        }
    }
}

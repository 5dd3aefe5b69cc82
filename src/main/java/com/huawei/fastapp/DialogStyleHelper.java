package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.DialogUtil;

/**
 * The look of the store's alert dialogs: the builder, the content padding and the button text, which
 * is shown in capitals while the all-caps setting is on (the default).
 */
public final class DialogStyleHelper {
    private static volatile boolean allCaps = true;

    private static volatile boolean dialogStyleEnabled = true;

    private DialogStyleHelper() {
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return DialogFactory.createBuilder(context);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return DialogFactory.createDialogBuilder(context);
    }

    /**
     * The horizontal padding of a dialog's content view, the system dialog's own padding.
     */
    public static int getContentPadding(Activity activity) {
        return DialogUtil.getDilaogPadding(activity);
    }

    public static void setAllCaps(boolean caps) {
        allCaps = caps;
    }

    public static void setDialogStyleEnabled(boolean enabled) {
        dialogStyleEnabled = enabled;
    }

    /**
     * Sets the button's text, in capitals while all-caps is on.
     */
    public static void setButtonStyle(Context context, Button button, String text) {
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setAllCaps(allCaps);
    }

    /**
     * Applies the all-caps setting to the buttons of a shown AlertDialog; other dialogs are left as
     * they are.
     */
    public static void setDialogStyle(Dialog dialog) {
        if (!(dialog instanceof AlertDialog)) {
            return;
        }
        AlertDialog alertDialog = (AlertDialog) dialog;
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};
        for (int which : buttons) {
            Button button = alertDialog.getButton(which);
            if (button != null) {
                button.setAllCaps(allCaps);
            }
        }
    }

    /**
     * setDialogStyle while the dialog style is enabled.
     */
    public static void applyDialogStyle(Dialog dialog) {
        if (dialogStyleEnabled) {
            setDialogStyle(dialog);
        }
    }
}

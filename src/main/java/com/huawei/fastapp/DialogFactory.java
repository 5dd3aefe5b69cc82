package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Makes the app's alert dialogs in one theme and styles them after they are shown.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    /** A dialog that a screen keeps open and closes later. */
    public interface DialogHandle {
        void dismiss();
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    public static AlertDialog.Builder create(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createMessageBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createViewBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createCustomDialogBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createLoadingDialogBuilder(Context context) {
        return createBuilder(context).setCancelable(false);
    }

    /**
     * Colours the text of the dialog's buttons; call after show(), when the buttons exist.
     */
    public static void setButtonTextColor(AlertDialog dialog, int color) {
        if (dialog == null) {
            return;
        }
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int w : which) {
            Button button = dialog.getButton(w);
            if (button != null) {
                button.setTextColor(color);
            }
        }
    }

    /**
     * Colours the dialog's buttons: their text, and the background behind them.
     */
    public static void setButtonColors(AlertDialog dialog, int textColor, int backgroundColor) {
        setButtonTextColor(dialog, textColor);
        if (dialog == null) {
            return;
        }
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int w : which) {
            Button button = dialog.getButton(w);
            if (button != null) {
                button.setBackgroundColor(backgroundColor);
            }
        }
    }

    public static void setDialogBackground(Context context, Dialog dialog, int color) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Sizes the shown dialog's window to a share of the screen width.
     */
    public static void adjustDialog(Dialog dialog, float widthRatio) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
        window.setAttributes(params);
    }
}

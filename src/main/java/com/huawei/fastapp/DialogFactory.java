package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.dialog.ButtonInfo;
import com.huawei.fastapp.api.dialog.ListItemAdapter;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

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

    /**
     * The prompt dialog (system.prompt showDialog): title, message and up to three buttons in positive, negative,
     * neutral order, each in its own colour. A button answers the script with its index in the buttons array,
     * a cancel with cancel. The dialog is shown before it is returned; a dialog that can't be made or shown
     * answers cancel.
     */
    public static Dialog createDialog(Context context, DialogParams params, boolean cancelable,
        boolean canceledOnTouchOutside) {
        JSCallback callback = params.getCallback();
        if (context == null) {
            cancel(callback, "AlertDialog null and cancel");
            return null;
        }
        AlertDialog.Builder builder = createBuilder(context);
        if (!TextUtils.isEmpty(params.getTitle())) {
            builder.setTitle(params.getTitle());
        }
        builder.setMessage(params.getMessage());
        DialogInterface.OnClickListener listener = callback == null ? null : (dialog, which) -> {
            JSONObject result = new JSONObject();
            result.put(DialogParams.INDEX_KEY,
                which == DialogInterface.BUTTON_POSITIVE ? 0 : which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2);
            callback.invoke(Result.builder().success(result));
        };
        int buttonCount = params.getButtonCount();
        if (buttonCount >= 1) {
            builder.setPositiveButton(params.getFirstButtonText(), listener);
        }
        if (buttonCount >= 2) {
            builder.setNegativeButton(params.getSecondButtonText(), listener);
        }
        if (buttonCount >= 3) {
            builder.setNeutralButton(params.getThirdButtonText(), listener);
        }
        builder.setOnCancelListener(dialog -> cancel(callback, "dialog canceled"));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        try {
            dialog.show();
            ButtonInfo[] buttons = params.getButtons();
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL};
            for (int i = 0; i < Math.min(buttonCount, which.length); i++) {
                if (buttons[i] != null && !TextUtils.isEmpty(buttons[i].color)) {
                    try {
                        dialog.getButton(which[i]).setTextColor(Color.parseColor(buttons[i].color));
                    } catch (IllegalArgumentException e) {
                        // an unreadable colour keeps the theme's
                    }
                }
            }
        } catch (RuntimeException e) {
            cancel(callback, "AlertDialog show exception");
        }
        return dialog;
    }

    /**
     * The prompt context menu (system.prompt showContextMenu): the items as a list in the item colour; a tap
     * answers the script with the item's index, a cancel with cancel. The page's display mode is taken as the
     * callers pass it; the plain list looks the same in every mode.
     */
    public static Dialog createMenuDialog(QASDKInstance instance, DialogParams params, boolean cancelable,
        boolean canceledOnTouchOutside, int displayMode) {
        JSCallback callback = params.getCallback();
        Context context = instance == null ? null : instance.getContext();
        if (context == null) {
            cancel(callback, "showListItemDialog fail");
            return null;
        }
        AlertDialog.Builder builder = createBuilder(context);
        builder.setAdapter(new ListItemAdapter(context, params.getItemList(), params.getItemColor()),
            (dialog, which) -> {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put(DialogParams.INDEX_KEY, which);
                    callback.invoke(Result.builder().success(result));
                }
            });
        builder.setOnCancelListener(dialog -> cancel(callback, "dialog canceled"));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            cancel(callback, "showListItemDialog fail");
        }
        return dialog;
    }

    private static void cancel(JSCallback callback, String message) {
        if (callback != null) {
            callback.invoke(Result.builder().cancel(message));
        }
    }
}

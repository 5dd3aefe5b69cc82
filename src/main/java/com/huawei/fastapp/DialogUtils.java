package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * A two-button confirm dialog whose answer goes to one listener (FastApplicationBase's trial-mode check before the
 * union menu opens the full app): positive, negative, and dismissal by back or outside touch when cancelable.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();

        void onDismiss();
    }

    public static AlertDialog showDialog(Activity activity, String title, String message, String positiveText,
        String negativeText, boolean cancelable, OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        builder.setNegativeButton(negativeText, (dialog, which) -> {
            if (listener != null) {
                listener.onNegativeClick();
            }
        });
        builder.setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}

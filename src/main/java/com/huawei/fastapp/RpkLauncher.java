package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The one confirm dialog that a launch in simple mode shows before it switches to full mode.
 * Only one is up at a time; a new one closes the previous.
 */
public final class RpkLauncher {
    private static AlertDialog dialog;

    private RpkLauncher() {
    }

    /**
     * Answers of the confirm dialog: exactly one of cancel or confirm, then dismiss.
     */
    public interface DialogCallback {
        void onCancel();

        void onConfirm();

        void onDismiss();
    }

    public static void showDialog(Activity activity, final DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        AlertDialog shown = new AlertDialog.Builder(activity)
            .setTitle(R.string.start_full_mode_confirm_title)
            .setMessage(R.string.start_full_mode_confirm_message)
            .setPositiveButton(android.R.string.ok, (d, which) -> callback.onConfirm())
            .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel())
            .setOnCancelListener(d -> callback.onCancel())
            .create();
        shown.setOnDismissListener(d -> {
            if (dialog == d) {
                dialog = null;
            }
            callback.onDismiss();
        });
        dialog = shown;
        shown.show();
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        AlertDialog current = dialog;
        dialog = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }

    public static void release() {
        dismissDialog();
    }
}

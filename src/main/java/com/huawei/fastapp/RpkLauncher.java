package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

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

    /**
     * How a launch from a card or a link goes on after checkBeforeOpen: the caller's normal jump,
     * the rpk opened after the user confirmed full mode, or nothing.
     */
    public interface RpkCallback {
        void onFallback();

        void onOpen();

        void onCancel();
    }

    /**
     * In simple (trial) mode an rpk opens only after the user confirms the switch to full mode;
     * otherwise, or without an activity to ask in, the caller's normal jump goes on.
     */
    public static void checkBeforeOpen(Context context, final RpkCallback callback) {
        if (!(context instanceof Activity) || !RunModeManager2.getInstance().isTrialMode(context)) {
            callback.onFallback();
            return;
        }
        showDialog((Activity) context, new DialogCallback() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onConfirm() {
                callback.onOpen();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Opens the rpk that the intent names ("rpk_load_page") through the agreement, which simple
     * mode needs before full mode; an accepted agreement goes on to the rpk.
     */
    public static void openRpk(Activity activity, Intent intent, boolean fromConfirm) {
        AgreementUtils.showAgreement(activity, intent, fromConfirm);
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

    /**
     * Answers of the add-shortcut dialog (ShortcutHelper.showAddShortcutDialog): cancel, add, or back (the dialog
     * closed by the back key).
     */
    public interface ShortcutDialogCallback {
        void onCancel();

        void onAdd();

        void onBack();
    }

    /**
     * The add-shortcut dialog, in the same single slot as the confirm dialog: title and message, an optional view
     * below them, the add button (positiveText, or OK when empty) and cancel. getDialog hands it out so that the
     * message can be replaced while it shows.
     */
    public static void showDialog(Activity activity, View customView, String positiveText, String title,
        String message, boolean cancelable, final ShortcutDialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel())
            .setOnCancelListener(d -> callback.onBack());
        if (TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(android.R.string.ok, (d, which) -> callback.onAdd());
        } else {
            builder.setPositiveButton(positiveText, (d, which) -> callback.onAdd());
        }
        if (customView != null) {
            builder.setView(customView);
        }
        AlertDialog shown = builder.create();
        shown.setOnDismissListener(d -> {
            if (dialog == d) {
                dialog = null;
            }
        });
        dialog = shown;
        shown.show();
    }

    public static AlertDialog getDialog() {
        return dialog;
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

/*
 * Shows a dialog that guides the user to allow notifications for a quick-app package, and resolves
 * the waiting listeners with the result. showGuideDialog queues the caller's listener and answers
 * false at once when the context is not a live Activity or the guide is blocked. If a dialog is
 * already showing, the listener waits for that dialog's answer. Allow starts the permission
 * request on an executor and answers true; deny and cancel answer false and record a request time.
 * All three then dismiss the dialog and empty the queue. A checkbox in the dialog stores a
 * per-package never-ask flag, which canShowGuide reads.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * manager of notification permission guide.
 */
public class NotificationGuideManager {

    public static final String TAG = "ks6";

    public static final Object LOCK = new Object();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile NotificationGuideManager instance;
    /**
     * Listeners waiting for the current dialog's outcome; several callers can queue while one
     * dialog is open.
     */
    public final ConcurrentLinkedQueue<DynamicPermissionListener> callbacks = new ConcurrentLinkedQueue<>();
    public AlertDialog dialog;

    public static NotificationGuideManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NotificationGuideManager();
                }
            }
        }
        return instance;
    }

    public static void requestNotificationPermission(Context context, String rpkPackage) {
        DynamicPermission permission = new DynamicPermission(context);
        permission.handlePermissionResult(rpkPackage, "NOTIFYCATION", 1);
    }

    public static void onNeverAskChanged(Activity activity, String pkgName,
                                         CompoundButton buttonView,
                                         boolean isChecked) {
        // The flag is saved on every toggle, so unchecking it again clears it; canShowGuide reads
        // it on the next request.
        NotificationPermissionHelper.saveNoAskFlag(activity, pkgName, isChecked);
    }

    public final void notifyCallbacks(boolean isAllowed) {
        DynamicPermissionListener listener;
        // Polling removes each listener before it runs, so each queued listener is answered at
        // most once.
        while ((listener = callbacks.poll()) != null) {
            listener.onRequestDynamicPermissionResult(isAllowed);
        }
    }

    /**
     * Blocks the guide when the user chose never to ask again for this package, or when
     * shouldRequestPermission rejects the request.
     */
    public final boolean canShowGuide(Context activity, String pkgName) {
        if (NotificationPermissionHelper.readNoAskFlag(activity, pkgName, false)) {
            FastLogUtils.iF(TAG, "guide notification permission never ask again");
            return false;
        }
        if (!NotificationPermissionHelper.shouldRequestPermission(2)) {
            FastLogUtils.iF(TAG, "within 48 hour");
            return false;
        }
        return true;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Listeners still queued here are dropped without an answer, which is why every click path
        // notifies before it dismisses.
        callbacks.clear();
    }

    public final void onAllowClicked(Activity activity, String pkgName, DialogInterface dialogInterface, int which) {
        FastLogUtils.iF(TAG, "quick app allow to send notification");
        // The request runs on the executor so the click handler returns without waiting for it.
        requestPermissionAsync(activity, pkgName);
        // Must come before dismissDialog, which clears the queue; reversed, the listeners would
        // never hear the result.
        notifyCallbacks(true);
        dismissDialog();
    }

    public final void onDenyClicked(DialogInterface dialogInterface, int which) {
        notifyCallbacks(false);
        // Records this refusal's time; canShowGuide later passes through shouldRequestPermission
        // before showing again.
        PermissionTimeStore.recordDynamicPermissionTime("NOTIFYCATION");
        dismissDialog();
    }

    /**
     * Back press or an outside touch counts as a refusal, with the same result as the deny button.
     */
    public final void onDialogCancelled(DialogInterface dialogInterface) {
        notifyCallbacks(false);
        PermissionTimeStore.recordDynamicPermissionTime("NOTIFYCATION");
        dismissDialog();
    }

    public final void requestPermissionAsync(Context activity, String pkgName) {
        ExecutorHolder.getExecutor().execute(() -> requestNotificationPermission(activity, pkgName));
    }

    public synchronized void showGuideDialog(Context activity, String pkgName, DynamicPermissionListener callBack) {
        // A null listener is allowed; the dialog is then shown without anyone waiting on its
        // result.
        if (callBack != null) {
            callbacks.add(callBack);
        }

        if (!(activity instanceof Activity)) {
            notifyCallbacks(false);
            return;
        }
        Activity act = (Activity) activity;
        if (act.isFinishing() || act.isDestroyed()) {
            notifyCallbacks(false);
            return;
        }
        if (!canShowGuide(act, pkgName)) {
            notifyCallbacks(false);
            return;
        }
        // The new listener stays queued and is answered when the open dialog is closed.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        View layout = LayoutInflater.from(act)
                .inflate(R.layout.notification_perm_layout, null);
        ((TextView) layout.findViewById(R.id.detail_description))
                .setText(act.getString(R.string.kitkit_notification_detail_desc));
        ((CheckBox) layout.findViewById(R.id.checkbox_not_show_again))
                .setOnCheckedChangeListener((buttonView, isChecked) -> onNeverAskChanged(act, pkgName, buttonView,
                        isChecked));

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(act);
        builder.setPositiveButton(act.getString(R.string.kitkit_notification_to_open),
                (dialogInterface, which) -> onAllowClicked(act, pkgName, dialogInterface, which));
        builder.setNegativeButton(act.getString(R.string.quickapp_guide_menu_not_allow_alow),
                (dialogInterface, which) -> onDenyClicked(dialogInterface, which));
        builder.setOnCancelListener(dialogInterface -> onDialogCancelled(dialogInterface));

        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.create();
        // Makes an outside touch cancel the dialog, so it ends in onDialogCancelled.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}

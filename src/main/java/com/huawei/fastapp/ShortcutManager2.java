/*
 * Creates a home-screen shortcut to ManagerActivity, checks whether it exists, and shows the
 * dialog that offers to create it. On Android O and above, createShortcut registers a result
 * receiver before asking shortcutStore to create the shortcut described by buildShortcutInfo;
 * below O it posts a ShortcutScheduler that checks the result after DELAY_MS. The shortcutDialog
 * reference and the shortcutRequested flag are shared by the dialog, creation and close methods.
 * The user's choice to stop reminders is stored under a key for each type and reported through
 * BiReporter.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.management.ShortcutReceiver;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

public class ShortcutManager2 {
    /**
     * These are the values of fastType in showCreateShortcutDialog; only 0 is tested there, so any
     * other value gets the rpk text and key.
     */
    public static final int TYPE_APP = 0;
    public static final int TYPE_RPK = 1;
    public static final String TAG = "AppShortcutManager";
    public static final String ACTION_MANAGER_SHORTCUT = "com.huawei.fastapp.app.manager.action.SHORTCUT";
    public static final String SHORTCUT_ID = "com.huawei.fastapp.app.manager";
    /**
     * Delay in milliseconds before the existence check that runs below O.
     */
    public static final int DELAY_MS = 500;
    /**
     * Every shortcut create and existence call in this class goes through this store.
     */
    public final ShortCutApi shortcutStore = new ShortcutApiProxy();
    /**
     * Last dialog built by showCreateShortcutDialog; dismissDialog clears it only while it is
     * showing.
     */
    public AlertDialog shortcutDialog;
    /**
     * Set from finishAfterPermission in createShortcut, and used once by onDialogClosed to finish
     * the Activity.
     */
    public boolean shortcutRequested;

    // Below Android O the result is checked by polling after a short delay.
    public final void scheduleShortcutCheck(Context context, boolean finishAfterPermission,
                                       WeakReference<CompleteListener> completeListenerRef) {
        // On O and above the result comes through the receiver registered in
        // registerShortcutReceiver, so no check is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // The listener is passed weakly so the pending task does not keep it alive; when it runs,
        // the task calls isShortcutExist and ShortcutResultCallback handles the answer.
        ThreadUtils.runDelayed(new ShortcutScheduler(this, context, completeListenerRef, finishAfterPermission),
                DELAY_MS);
    }

    public void createShortcut(Context context, boolean finishAfterPermission, CompleteListener listener) {
        // A null context is only logged: no receiver is registered, no shortcut is requested and
        // no counter is reset.
        if (context == null) {
            FastLogUtils.errorToFile(TAG, "createShortCut context is null.");
            return;
        }
        // Remembered so that onDialogClosed can finish the Activity later.
        shortcutRequested = finishAfterPermission;
        // Registered before the create request, so the receiver is already in place when the
        // result broadcast arrives.
        registerShortcutReceiver(context, listener);
        // From Android O the permission dialog is shown here when the request fails and the context
        // is an Activity; below it the delayed check handles the failure.
        if (!shortcutStore.createShortcut(context, buildShortcutInfo(context)) && context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutUtils.showPermissionDialog((Activity) context, finishAfterPermission);
        }
        // Called every time, but it returns at once on O and above.
        scheduleShortcutCheck(context, finishAfterPermission, new WeakReference<>(listener));
        // Resets the app open count and clears the opened rpk names after every attempt, whether
        // or not the request succeeded.
        SettingsStore.getInstance(context).saveInt("app_open_times", 0);
        SettingsStore.getInstance(context).saveStringList("rpk_open_names", null);
    }

    /**
     * Builds a new description on each call; createShortcut and isShortcutExist both use it, so
     * they share the same id, action and target.
     */
    @NonNull
    public final ShortcutInfo2 buildShortcutInfo(@NonNull Context context) {
        ShortcutInfo2 shortcutInfo = new ShortcutInfo2();
        shortcutInfo.setName(context.getResources().getString(R.string.management_shortcut_name));
        // getDimension returns pixels as a float and the cast truncates, so 72.5 gives a 72x72
        // icon.
        int widthHeight = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        // A decode or scaling failure is only logged and leaves the icon unset, and the rest of
        // the info is still filled in.
        try {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.management_ic_shortcut);
            shortcutInfo.setIcon(Bitmap.createScaledBitmap(icon, widthHeight, widthHeight, true));
        } catch (Exception e) {
            FastLogUtils.errorToFile(TAG, "set icon exception");
        }
        shortcutInfo.setAction(ACTION_MANAGER_SHORTCUT);
        shortcutInfo.setActionCategory("android.intent.category.DEFAULT");
        shortcutInfo.setShortcutId(SHORTCUT_ID);
        shortcutInfo.setPackageName(context.getPackageName());
        shortcutInfo.setTargetCls(ManagerActivity.class);
        shortcutInfo.setTargetClsName(ManagerActivity.class.getName());
        // This is the same action that the receiver filter in registerShortcutReceiver listens
        // for.
        shortcutInfo.setReceiverAction("com.huawei.fastapp.manager.shortcut.result");
        return shortcutInfo;
    }

    public void isShortcutExist(Context context, boolean retry, @NonNull ValueCallback3<Boolean> callback) {
        // A null context returns without calling the callback, so a caller waiting for the answer
        // never gets one.
        if (context == null) {
            FastLogUtils.errorToFile(TAG, "isShortCutExist context is null.");
            return;
        }
        ShortcutInfo2 shortcutInfo = buildShortcutInfo(context);
        // The retry flag is passed straight to the store; ShortcutScheduler passes false.
        shortcutStore.isShortcutExist(context, shortcutInfo, retry, callback::onResult);
    }

    public void dismissDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is already
        // hidden stays referenced.
        if (shortcutDialog != null && shortcutDialog.isShowing()) {
            shortcutDialog.dismiss();
            shortcutDialog = null;
        }
    }

    /**
     * Reports a display event if the dialog is still showing. Then, if createShortcut was asked to
     * finish, it finishes a still-valid Activity on O and above.
     */
    public void onDialogClosed(Context context) {
        if (shortcutDialog != null && shortcutDialog.isShowing()) {
            BiReporter.reportEvent(context, "quickappCenter", "display");
        }
        // The flag is cleared before the version and Activity checks, so a second call does
        // nothing even when the finish was skipped.
        if (shortcutRequested) {
            shortcutRequested = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context instanceof Activity && !AppDetailNavigator.isActivityInvalid(context)) {
                ((Activity) context).finish();
            }
        }
    }

    public final void registerShortcutReceiver(Context context, CompleteListener listener) {
        // Below O no receiver is used; the delayed check reports the outcome instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Only senders that hold this package-specific permission can deliver the result broadcast
        // to the receiver.
        String permission = context.getPackageName() + ".permissions.SHORTCUT_RECV_BROADCAST";
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.fastapp.manager.shortcut.result");
        // A new receiver is made on each call and carries the listener that is told about
        // completion.
        ShortcutReceiver receiver = new ShortcutReceiver();
        receiver.setCompleteListener(listener);
        try {
            // Registered on the application context rather than the given context; a registration
            // failure is only logged.
            Context realContext = context.getApplicationContext();
            realContext.registerReceiver(receiver, intentFilter, permission, null);
        } catch (Exception e) {
            FastLogUtils.errorToFile(TAG, "registerShortcutReceiver exception.");
        }
    }

    /**
     * Builds and shows the offer dialog. Confirm creates the shortcut with no listener, the
     * negative button may finish the Activity, and confirm, negative and cancel all store the
     * checkbox state with their own event name.
     */
    public void showCreateShortcutDialog(final Context context, int fastType, final boolean finishAfterPermission) {
        View addDialog = LayoutInflater.from(context).inflate(R.layout.shortcut_dialog, null);
        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setView(addDialog);
        final CheckBox remindCheckbox = (CheckBox) addDialog.findViewById(R.id.mcheckbox);
        // The 7 fills in the day count in the checkbox label.
        remindCheckbox.setText(context.getResources().getString(
                R.string.shortcut_after_seven_days, 7));
        TextView tipTextView = (TextView) addDialog.findViewById(R.id.tips_text);
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) tipTextView.getLayoutParams();
        l.topMargin = 0;
        tipTextView.setLayoutParams(l);
        if (fastType == 0) {
            tipTextView.setText(R.string.tip_text);
        } else {
            tipTextView.setText(R.string.rpk_tip_text);
        }
        // Separate keys let the app and rpk reminders be turned off independently.
        final String dialogKey = fastType == 0
                ? "app_shortcut_never_ask_for_7_days"
                : "rpk_shortcut_never_ask_for_7_days";
        builder.setPositiveButton(context.getString(R.string.create_shortcut), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveNoRemindFlag(context, dialogKey, remindCheckbox.isChecked(), "confirmClick");
                // A null listener means nothing is told when a shortcut created from the dialog
                // completes.
                createShortcut(context, finishAfterPermission, null);
            }
        });
        builder.setNegativeButton(context.getString(R.string.do_not_represent), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveNoRemindFlag(context, dialogKey, remindCheckbox.isChecked(), "cancelClick");
                // Finishes only when the caller asked for it and the context is an Activity.
                if (finishAfterPermission && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        shortcutDialog = builder.create();
        shortcutDialog.setTitle(R.string.hiappcenter_title);
        // A touch outside cannot dismiss the dialog, but back still cancels it and runs the cancel
        // listener.
        shortcutDialog.setCanceledOnTouchOutside(false);
        shortcutDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel records the same cancelClick event as the negative button.
                saveNoRemindFlag(context, dialogKey, remindCheckbox.isChecked(), "cancelClick");
            }
        });
        shortcutDialog.show();

        // A BaseLoaderActivity host gets the open dialog in its confirmDialog field.
        if (context instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) context).confirmDialog = shortcutDialog;
        }
        BiReporter.reportEvent(context, "quickappCenter", "display");
    }

    /**
     * Always writes the key, true when checked and false otherwise, so unchecking clears an
     * earlier choice. A checked box reports notRemindMark before the action event.
     */
    public final void saveNoRemindFlag(Context context, String key, boolean isChecked, String action) {
        if (isChecked) {
            SettingsStore.getInstance(context).putBooleanByProvider(key, true);
            BiReporter.reportEvent(context, "quickappCenter", "notRemindMark");
        } else {
            SettingsStore.getInstance(context).putBooleanByProvider(key, false);
        }
        BiReporter.reportEvent(context, "quickappCenter", action);
    }

    /**
     * Told when the shortcut has been created; below O, ShortcutResultCallback calls it.
     */
    public interface CompleteListener {
        void onComplete();
    }

}

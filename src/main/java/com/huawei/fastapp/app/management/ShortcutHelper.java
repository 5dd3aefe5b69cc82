/*
 * Creates, detects and refreshes a launcher shortcut that opens ManagerActivity, and drives the
 * consent dialog around it. Creation runs on the shared executor: createShortcutInternal decodes
 * and scales the icon, requestPinnedShortcut either broadcasts the legacy install intent (before
 * API 26) or asks ShortcutManager to pin it with a broadcast callback, and checkShortcutAndFinish
 * may re-check later on the main thread. Detection builds the expected intent with
 * buildManagerIntent and compares it, through isSameShortcut, with intent URIs read from the
 * launcher tables in LAUNCHER_PROVIDERS. The instance fields activity, neverAskCheckBox and
 * receiver are shared between the dialog, its listeners and the receiver methods, so
 * showCreateDialog or a create call must set them before the listeners or unregisterResultReceiver
 * rely on them. Settings keys written here record user choices and creation attempts, and
 * isShortcutCreationNeeded reads them to decide whether to offer a shortcut.
 */
package com.huawei.fastapp.app.management;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ActivityUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ShortcutHelper {
    /**
     * Matches zero or more ASCII digits, so it also matches an empty string; isDigits rejects
     * empty input separately.
     */
    public static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");

    /**
     * Delay in milliseconds before the runnable posted by checkShortcutAndFinish runs on the main
     * looper.
     */
    public static final int CHECK_DELAY_MS = 500;

    /**
     * Process-wide flag that requestPinnedShortcut sets to the isFromExitPage value of the last
     * request that either succeeded or was made without a check; read through isPinRequested.
     */
    public static boolean pinRequested = false;

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Extra key put into the manager intent and also handed to ShortcutUtils.buildIdentity when
     * intents are compared; the value is used exactly as written, including its leading space, so
     * both sides must go through this constant.
     */
    public static final String EXTRA_SHORTCUT_ID = " intent_shortcut_id";

    /**
     * Id of the pinned shortcut; requestPinnedShortcut pins under it and updateLauncherShortcut
     * finds the existing pin by it, so a pin made under another id is not found there.
     */
    public static final String SHORTCUT_ID = "com.huawei.fastapp.app.manager";

    public static final String SHORTCUT_ACTION = "com.huawei.fastapp.app.manager.action.SHORTCUT";

    /**
     * Package and class used as the ShortcutInfo activity component in both the pin request and
     * the update path.
     */
    public static final String APP_PACKAGE = "com.huawei.fastapp";

    public static final String MANAGER_ACTIVITY_CLASS =
            "com.huawei.fastapp.app.management.ui.ManagerActivity";

    public static final String LOG_TAG = "ManagerPageShort";

    /**
     * Each entry is {provider authority, content URI of a launcher favorites table};
     * queryShortcutExist and getLauncherShortcutIntent walk them in this order and stop at the
     * first hit. It is an anonymous ArrayList subclass filled in an instance initializer, which is
     * why it declares a serialVersionUID.
     */
    public static final List<String[]> LAUNCHER_PROVIDERS = new ArrayList<String[]>() {
        private static final long serialVersionUID = -8060545299041338931L;

        /**
         * launcher providers and their favorites tables queried for shortcuts
         */
        {
            add(new String[] {"com.huawei.android.launcher.settings",
                    "content://com.huawei.android.launcher.settings/favorites?notify=true"});
            add(new String[] {"com.huawei.android.launcher.settings",
                    "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true"});
            add(new String[] {"com.hihonor.android.launcher.settings",
                    "content://com.hihonor.android.launcher.settings/favorites?notify=true"});
            add(new String[] {"com.hihonor.android.launcher.settings",
                    "content://com.hihonor.android.launcher.settings/drawer_favorites?notify=true"});
        }
    };

    /**
     * Assigned only in showCreateDialog; every dialog listener below reads it, so none of them may
     * run before a dialog has been built by this helper.
     */
    public CheckBox neverAskCheckBox;

    /**
     * Last activity handed to createShortcutAsync, createShortcutSilently or showCreateDialog; the
     * listeners and unregisterResultReceiver act on it.
     */
    public Activity activity;

    /**
     * Called by checkShortcutAndFinish when the shortcut is found, and passed to ShortcutReceiver
     * when a pin request registers its result receiver.
     */
    public interface Callback2 {
        void onComplete();
    }

    /**
     * Receives the built dialog; showCreateDialog calls it only when the activity is a
     * FastAppCenterActivity.
     */
    public interface DialogCallback {
        void onDialogCreated(AlertDialog alertDialog);
    }

    /**
     * request create shortcut
     *
     * @param activity Activity
     * @param isFromExitPage true is create from exit
     */
    public static void requestShortcut(Activity activity, boolean isFromExitPage) {
        // Delegates to ShortcutUtils; requestPinnedShortcut also calls it on the UI thread when a
        // pin request fails and a check was asked for.
        ShortcutUtils.showPermissionDialog(activity, isFromExitPage);
    }

    /**
     * set pin requested
     * @param pinRequestedTmp pinRequested
     */
    public static void setPinRequested(boolean pinRequestedTmp) {
        ShortcutHelper.pinRequested = pinRequestedTmp;
    }

    /**
     * create shortcut page
     *
     * @param activity Activity
     * @param isFromExitPage true is create from exit
     */
    public void createShortcutAsync(final Activity activity, final boolean isFromExitPage,
                                    String source, Callback2 callback) {
        // Stored before the task is queued so the dialog listeners and unregisterResultReceiver
        // see this activity while creation is still pending.
        this.activity = activity;
        // Creation, including icon decoding, runs off the caller's thread; UI steps inside it are
        // posted back through runOnUiThread or a main-looper Handler.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                createShortcut(activity, isFromExitPage, source, callback);
            }
        });
    }

    public final DialogInterface.OnClickListener appShortcutConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Returns without saving anything if AppDetailNavigator reports the activity as no
            // longer usable.
            if (AppDetailNavigator.isActivityInvalid(activity)) {
                return;
            }
            // The checkbox state overwrites the never-ask preference on every click, so an
            // unchecked box clears a mark saved earlier; only a checked box is reported.
            if (neverAskCheckBox.isChecked()) {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "app_shortcut_never_ask_for_7_days", true);
                BiReporter.reportEvent(activity, "quickappCenter", "notRemindMark");
            } else {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "app_shortcut_never_ask_for_7_days", false);
            }
            BiReporter.reportEvent(activity, "quickappCenter", "confirmClick");
            // isFromExitPage is true here, so on releases below API 26 the delayed check finishes
            // the activity once the shortcut is found.
            createShortcutAsync(activity, true, "center_com.huawei.fastapp", null);
        }
    };

    public final DialogInterface.OnClickListener appShortcutCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (AppDetailNavigator.isActivityInvalid(activity)) {
                return;
            }
            if (neverAskCheckBox.isChecked()) {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "app_shortcut_never_ask_for_7_days", true);
                BiReporter.reportEvent(activity, "quickappCenter",
                        "notRemindMark");
            } else {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "app_shortcut_never_ask_for_7_days", false);
            }
            BiReporter.reportEvent(activity, "quickappCenter",
                    "cancelClick");
            // Declining the app-center prompt closes the hosting activity; the rpk listeners below
            // leave it open.
            activity.finish();
        }
    };

    public final DialogInterface.OnClickListener rpkShortcutConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Unlike the app-center listeners, these skip the activity validity check and write
            // the separate rpk never-ask key.
            if (neverAskCheckBox.isChecked()) {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "rpk_shortcut_never_ask_for_7_days", true);
                BiReporter.reportEvent(activity, "quickappCenter",
                        "notRemindMark");
            } else {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "rpk_shortcut_never_ask_for_7_days", false);
            }
            BiReporter.reportEvent(activity, "quickappCenter",
                    "confirmClick");
            // isFromExitPage false keeps the activity open after the delayed check.
            createShortcutAsync(activity, false,
                    "multiuse_com.huawei.fastapp", null);
        }
    };

    public final DialogInterface.OnClickListener rpkShortcutCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (neverAskCheckBox.isChecked()) {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "rpk_shortcut_never_ask_for_7_days", true);
                BiReporter.reportEvent(activity, "quickappCenter",
                        "notRemindMark");
            } else {
                SettingsStore.getInstance(activity).putBooleanByProvider(
                        "rpk_shortcut_never_ask_for_7_days", false);
            }
            BiReporter.reportEvent(activity, "quickappCenter",
                    "cancelClick");
        }
    };

    /**
     * create shortcut
     *
     * @param activity activity
     * @param isFromExitPage if is from exit
     * @param source source
     * @param callback Callback2
     */
    public void createShortcut(final Activity activity, final boolean isFromExitPage,
                               String source, final Callback2 callback) {
        // isNeedCheck is true, so a failed pin request shows the permission dialog and a follow-up
        // check is scheduled.
        createShortcutInternal(activity, isFromExitPage, source, true, callback);
    }

    /**
     * check shortcut and finish
     *
     * @param activity activity
     * @param isNeedFinishActivity if need finish
     * @param source source
     * @param callback Callback2
     */
    public void checkShortcutAndFinish(final Activity activity, final boolean isNeedFinishActivity,
                                       final String source,
                                       final Callback2 callback) {
        // A null activity means no check is scheduled and the callback never runs.
        if (activity == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable rl = new Runnable() {
            @Override
            public void run() {
                // The launcher query runs on the main thread, CHECK_DELAY_MS after posting.
                boolean isExist = isShortcutExist(activity);
                // On API 26 and above the runnable ends here: nothing is saved, the activity stays
                // open and the callback is not called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return;
                }
                ShortcutHelper.this.saveShortcutState(activity, isExist, source);
                // Found: finish if asked, then notify. Missing: show the permission dialog,
                // passing isNeedFinishActivity as its isFromExitPage.
                if (isExist) {
                    if (isNeedFinishActivity) {
                        activity.finish();
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    ShortcutUtils.showPermissionDialog(activity, isNeedFinishActivity);
                }
            }
        };
        handler.postDelayed(rl, CHECK_DELAY_MS);
    }

    /**
     * judge is created or not
     *
     * @param context context
     * @param isShortcutCreated judge
     * @param source source
     */
    public final void saveShortcutState(Context context, boolean isShortcutCreated, String source) {
        // Only a positive result is recorded; false reports nothing and leaves the stored success
        // flag as it was, so a flag set earlier is never cleared here.
        if (isShortcutCreated) {
            BiReporter.getInstance().reportShortcutCreated(context, true, source);
            SettingsStore.getInstance(context).putBoolean2("create_manager_shoutcut_sucess", true);
        }
    }

    /**
     * judge shortcut exist
     *
     * @param context context
     * @return whether shortcut exist
     */
    public boolean isShortcutExist(Context context) {
        // Uses default false without retry, so a provider that cannot be queried counts as no
        // shortcut.
        return queryShortcutExist(context, false, false);
    }

    public final boolean queryShortcutExist(Context context, boolean defaultValue, boolean isNeedRetry) {
        // A null context gives false whatever defaultValue is.
        if (context == null) {
            return false;
        }
        final Intent shortcutIntent = buildManagerIntent(context);
        String pkg;
        Uri uri;
        // defaultValue applies per provider: with true, the first provider whose query returns
        // null makes the whole result true; with false, that provider is passed over and the next
        // one is tried.
        for (String[] provider : LAUNCHER_PROVIDERS) {
            pkg = provider[0];
            uri = Uri.parse(provider[1]);
            if (queryShortcutExistByUri(context, shortcutIntent, pkg, uri, defaultValue, isNeedRetry)) {
                FastLogUtils.iF(LOG_TAG, "query shortcut is exist by uri: " + provider[1]);
                return true;
            }
        }
        FastLogUtils.iF(LOG_TAG, "query shortcut is not exist");
        return false;
    }

    public final boolean queryShortcutExistByUri(Context context, final Intent shortcutIntent,
                                                 String pkg, Uri uri, boolean defaultValue, boolean isNeedRetry) {
        List<String> intentUris = ShortcutUtils.queryLauncherIntentsInternal(context, pkg,
                uri, isNeedRetry);
        // A null list is treated as lack of query permission and replaced by defaultValue; an
        // empty list still yields false through containsMatchingIntent.
        if (intentUris == null) {
            FastLogUtils.iF(LOG_TAG, "have no permission to query, default value is: " + defaultValue);
            return defaultValue;
        }
        return containsMatchingIntent(shortcutIntent, intentUris);
    }

    /**
     * whether has shortCut with might flag
     *
     * @param context context
     * @param defaultValue return value when the launcher cannot be queried
     * @return whether has shortcut
     */
    public boolean hasShortcutWithFlag(Context context, boolean defaultValue) {
        // The caller chooses the result for unqueryable providers; no retry is requested.
        return queryShortcutExist(context, defaultValue, false);
    }

    /**
     * whether has shortCut with retry
     *
     * @param context context
     * @return whether has shortcut
     */
    public boolean hasShortcutWithRetry(Context context) {
        // Defaults to true when a provider cannot be queried and asks ShortcutUtils to retry, so
        // it leans toward reporting a shortcut.
        return queryShortcutExist(context, true, true);
    }

    /**
     * whether need bind and create
     *
     * @param activity activity
     * @param source source
     * @return whether need bind
     */
    public boolean isShortcutCreationNeeded(Activity activity, String source) {
        if (activity == null) {
            FastLogUtils.eF(LOG_TAG, "isNeedBindCreateCenterShortcut activity is empty");
            return false;
        }

        // Returns false whenever the device check in DeviceInfoUtil2 fails.
        if (!DeviceInfoUtil2.isHuaweiOrHonor()) {
            FastLogUtils.iF(LOG_TAG, "hasLauncherIcon");
            return false;
        }

        // Every running process named like this package must have the pid stored under
        // key_fast_center_current_pid (default 0); any mismatch returns false. If no such process
        // is listed, or the service is not an ActivityManager, this check passes.
        if (activity.getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager) {
            ActivityManager activityManager =
                    (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                FastLogUtils.eF(LOG_TAG, "get ActivityManager error");
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                FastLogUtils.eF(LOG_TAG, "getRunningAppProcesses error");
                return false;
            }
            for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(activity.getPackageName())) {
                    if (appProcess.pid != SettingsStore.getInstance(activity)
                            .getIntByProvider("key_fast_center_current_pid", 0)) {
                        FastLogUtils.iF(LOG_TAG, "current fastapp center is not running");
                        return false;
                    }
                }
            }
        }

        // Checked with default false, so a launcher that cannot be queried does not block the
        // offer.
        if (hasShortcutWithFlag(activity, false)) {
            FastLogUtils.iF(LOG_TAG, "isNeedBindCreateCenterShortcut already has shortcut");
            return false;
        }
        // createShortcutInternal sets this after every creation attempt, so once an attempt has
        // been made the offer is not repeated.
        if (SettingsStore.getInstance(activity)
                .getBooleanByProvider("key_fast_center_created_shortcut", false)) {
            FastLogUtils.iF(LOG_TAG, "isNeedBindCreateCenterShortcut user has created shortcut from 12.2.1");
            return false;
        }
        // A missing checkbox setting counts as enabled.
        if (!SettingsStore.getInstance(activity).getBooleanByProvider("key_center_shortcut_checkbox", true)) {
            FastLogUtils.iF(LOG_TAG, "isNeedBindCreateCenterShortcut user has check");
            return false;
        }

        // The stored policy has the form "createPolicy,filter". Java's split drops trailing empty
        // strings, so "1," gives one element and returns false, and "1,2,3" gives three and also
        // returns false.
        String createPolicyAndFilter =
                SettingsStore.getInstance(activity).getStringByProvider("key_center_shortcut_policy", "");
        if (TextUtils.isEmpty(createPolicyAndFilter)) {
            return false;
        }
        String[] policys = createPolicyAndFilter.split(",");
        if (policys.length != 2) {
            return false;
        }
        // A non-numeric or over-ten-character policy falls back to 1; for example "x,all" is read
        // as policy 1.
        String createPolicyStr = !isDigits(policys[0]) ? "1" : policys[0];
        int createPolicy = Integer.parseInt(createPolicyStr);
        // Policy 1 blocks source cp_install whatever the filter says; any other policy or source
        // goes on to the filter.
        if (createPolicy == 1 && "cp_install".equals(source)) {
            FastLogUtils.iF(LOG_TAG, "createPolicy 1 ,source: " + source);
            return false;
        } else {
            String CREATE_SHORTCUT_FILTER = policys[1];
            // "all" offers the shortcut on every device. Otherwise the filter holds characters
            // matched against the last character of the device's unique id: with filter "0123" an
            // id ending in "2" gives true and one ending in "9" gives false.
            if ("all".equals(CREATE_SHORTCUT_FILTER)) {
                FastLogUtils.iF(LOG_TAG, "createPolicy,filter: all");
                return true;
            } else {
                HwDeviceIdEx.UniqueId uniqueId =
                        DeviceInfoUtil3.getUniqueId2(activity);
                // Without a device id there is no offer.
                if (uniqueId == null || TextUtils.isEmpty(uniqueId.id)) {
                    FastLogUtils.eF(LOG_TAG, "getUniqueId empty");
                    return false;
                }
                // the filter lists the last characters of device ids that get the shortcut
                String lastNumberStr = uniqueId.id.substring(uniqueId.id.length() - 1);
                if (CREATE_SHORTCUT_FILTER.contains(lastNumberStr)) {
                    FastLogUtils.iF(LOG_TAG, "createPolicy,filter: get");
                    return true;
                }
                FastLogUtils.iF(LOG_TAG, "createPolicy,filter: do not get");
                return false;
            }
        }
    }

    public final boolean isDigits(String str) {
        // Null or empty input is rejected before matching because DIGITS_PATTERN accepts an empty
        // string; "12" passes, "1a" fails, and an eleven-digit string fails on length.
        return !TextUtils.isEmpty(str) && str.length() <= 10 && DIGITS_PATTERN.matcher(str).matches();
    }

    /**
     * show dialog
     *
     * @param activity activity
     * @param shortcutType type
     * @param callback DialogCallback
     */
    public void showCreateDialog(final Activity activity, final int shortcutType, final DialogCallback callback) {
        // For a null or invalid activity nothing is shown and the callback is not called.
        if (activity == null) {
            return;
        }
        if (AppDetailNavigator.isActivityInvalid(activity)) {
            return;
        }
        // The listeners are instance fields, so this activity and the checkbox below become the
        // state they act on; building a second dialog on the same helper replaces both.
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialogView = inflater.inflate(R.layout.create_dialog2, null);
        AlertDialog.Builder alertDialogBuilder = DialogFactory.createDialogBuilder(activity);
        alertDialogBuilder.setView(dialogView);
        neverAskCheckBox = (CheckBox) dialogView.findViewById(R.id.never_ask_checkbox);
        // The label is formatted with a day count of 7.
        neverAskCheckBox.setText(activity.getResources().getString(R.string.never_ask_for_7_days, 7));
        //change margin
        TextView dialogTipIntent = (TextView) dialogView.findViewById(R.id.dialog_tip_intent);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) dialogTipIntent.getLayoutParams();
        layoutParams.topMargin = 0;
        dialogTipIntent.setLayoutParams(layoutParams);

        // Type 0 is the app-center prompt with the app listeners and key; any other value uses the
        // rpk text, listeners and key.
        if (shortcutType == 0) {
            dialogTipIntent.setText(R.string.create_center_shortcut_desc);
            alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok),
                    appShortcutConfirmListener);
            alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel),
                    appShortcutCancelListener);
        } else {
            dialogTipIntent.setText(R.string.create_center_shortcut_desc3);
            alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok),
                    rpkShortcutConfirmListener);
            alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel),
                    rpkShortcutCancelListener);
        }
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(R.string.create_center_shortcut_title);
        // Touches outside do not cancel; a back press still does, and the cancel listener then
        // saves the checkbox like the buttons do and reports backClick instead of a click event.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (shortcutType == 0) {
                    if (neverAskCheckBox.isChecked()) {
                        SettingsStore.getInstance(activity).putBooleanByProvider(
                                "app_shortcut_never_ask_for_7_days", true);
                        BiReporter.reportEvent(activity, "quickappCenter",
                                "notRemindMark");
                    } else {
                        SettingsStore.getInstance(activity).putBooleanByProvider(
                                "app_shortcut_never_ask_for_7_days", false);
                    }
                } else {
                    if (neverAskCheckBox.isChecked()) {
                        SettingsStore.getInstance(activity).putBooleanByProvider(
                                "rpk_shortcut_never_ask_for_7_days", true);
                        BiReporter.reportEvent(activity, "quickappCenter",
                                "notRemindMark");
                    } else {
                        SettingsStore.getInstance(activity).putBooleanByProvider(
                                "rpk_shortcut_never_ask_for_7_days", false);
                    }
                }
                BiReporter.reportEvent(activity, "quickappCenter",
                        "backClick");
            }
        });
        alertDialog.show();
        BiReporter.reportEvent(activity, "quickappCenter",
                "display");
        // The dialog is stored on a BaseLoaderActivity host. The callback is invoked only for
        // FastAppCenterActivity, so other callers may pass null, but a FastAppCenterActivity
        // caller must not.
        if (activity instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) activity).confirmDialog = alertDialog;
        }
        if (activity instanceof FastAppCenterActivity) {
            callback.onDialogCreated(alertDialog);
        }
    }

    /**
     * update shortcut
     *
     * @param context context
     */
    public void updateLauncherShortcut(Context context) {
        // Refreshes the label and icon of a shortcut that already exists; nothing is created when
        // none is found.
        String name = context.getResources().getString(R.string.center_shortcut_name);
        // set icon
        Bitmap icon = null;
        // A failed decode leaves icon null; the legacy broadcast then carries a null icon and the
        // API 26 path builds the update without an icon.
        try {
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_icon);
        } catch (OutOfMemoryError error) {
            icon = null;
        }
        // Before API 26 there is no update call: the shortcut found in the launcher tables is
        // removed and re-added with its own stored intent, so it keeps the same target while
        // taking the new name and icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent oldShortcutIntent = getLauncherShortcutIntent(context);
            if (oldShortcutIntent != null) {
                Intent uninstallIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
                uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                uninstallIntent.putExtra("duplicate", false);
                uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, oldShortcutIntent);

                context.sendBroadcast(uninstallIntent);

                Intent addShortCut = new Intent(ACTION_INSTALL_SHORTCUT);
                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                addShortCut.putExtra("duplicate", false);
                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, oldShortcutIntent);

                context.sendBroadcast(addShortCut);
            } else {
                // Nothing to refresh, so the decoded bitmap is released here.
                if (icon != null) {
                    icon.recycle();
                }
            }
        } else {
            // From API 26 only a pin whose id is SHORTCUT_ID is updated, and its current intent is
            // reused.
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                return;
            }
            Intent shortCutIntent = null;
            List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();
            if (shortcutInfoList != null) {
                for (ShortcutInfo shortcutInfo : shortcutInfoList) {
                    if (shortcutInfo != null && SHORTCUT_ID.equals(
                            shortcutInfo.getId())) {
                        shortCutIntent = shortcutInfo.getIntent();
                        break;
                    }
                }
            }

            if (shortCutIntent != null) {
                ShortcutInfo.Builder shortcutInfoBuilder = new ShortcutInfo.Builder(context, SHORTCUT_ID);
                if (icon != null) {
                    shortcutInfoBuilder.setIcon(Icon.createWithBitmap(icon));
                }
                ShortcutInfo shortcutInfo = shortcutInfoBuilder.setShortLabel(name).setIntent(
                        shortCutIntent).setActivity(new ComponentName(APP_PACKAGE, MANAGER_ACTIVITY_CLASS)).build();
                List<ShortcutInfo> pinShortcuts = new ArrayList<ShortcutInfo>();
                pinShortcuts.add(shortcutInfo);
                // Failures from updateShortcuts are swallowed and leave the pin unchanged.
                try {
                    shortcutManager.updateShortcuts(pinShortcuts);
                } catch (IllegalArgumentException exception) {
                    // update is best effort
                } catch (IllegalStateException exception) {
                    // update is best effort
                }
            }
        }
    }

    /**
     * build intent
     *
     * @param context context
     * @return Intent
     */
    public Intent buildManagerIntent(Context context) {
        // The expected target: action, default category, explicit ManagerActivity component and
        // the shortcut id extra. It is used both to create the shortcut and, through
        // isSameShortcut, to recognise it in launcher tables.
        Intent intent = new Intent();
        intent.setAction(SHORTCUT_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, ManagerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SHORTCUT_ID, SHORTCUT_ID);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * get intent
     *
     * @param context context
     * @return Intent
     */
    public Intent getLauncherShortcutIntent(final Context context) {
        // Same provider order as queryShortcutExist, but returns the launcher's stored intent
        // itself and has no default for unqueryable providers.
        final Intent shortcutIntent = buildManagerIntent(context);
        for (final String[] provider : LAUNCHER_PROVIDERS) {
            Intent queryShortcutIntent = queryLauncherIntent(context, provider[0], Uri.parse(provider[1]),
                    shortcutIntent);
            if (queryShortcutIntent != null) {
                FastLogUtils.iF(LOG_TAG, "get shortcut intent by uri: " + provider[1]);
                return queryShortcutIntent;
            }
        }
        FastLogUtils.iF(LOG_TAG, "get shortcut intent is null");
        return null;
    }

    public final Intent queryLauncherIntent(Context context, String pkg, Uri uri,
                                            final Intent shortcutIntent) {
        // Uses queryLauncherIntents rather than the internal variant with the retry flag.
        List<String> intentUris = ShortcutUtils.queryLauncherIntents(context, pkg, uri);
        return findMatchingIntent(shortcutIntent, intentUris);
    }

    public final Intent findMatchingIntent(final Intent shortcutIntent, List<String> intentUris) {
        // Null entries and unparsable URIs are skipped; the first entry whose identity matches is
        // returned, otherwise null.
        for (String intentUri : intentUris) {
            try {
                if (intentUri == null) {
                    continue;
                }

                Intent queryShortcutIntent = Intent.parseUri(intentUri, 0);
                if (isSameShortcut(queryShortcutIntent, shortcutIntent)) {
                    return queryShortcutIntent;
                }
            } catch (URISyntaxException e) {
                // skip entries that are not valid intent uris
            }
        }
        return null;
    }

    /**
     * Same matching as findMatchingIntent but reports only whether a match exists; a parse error
     * on one entry does not stop the loop.
     */
    public final boolean containsMatchingIntent(final Intent shortcutIntent, List<String> intentUris) {
        boolean isMatch = false;
        for (String intentUri : intentUris) {
            try {
                if (intentUri == null) {
                    continue;
                }

                Intent queryShortcutIntent = Intent.parseUri(intentUri, 0);
                boolean isSame = isSameShortcut(queryShortcutIntent, shortcutIntent);
                if (isSame) {
                    isMatch = true;
                    break;
                }
            } catch (URISyntaxException e) {
                isMatch = false;
            }
        }
        return isMatch;
    }

    public final boolean isSameShortcut(final Intent intent1, Intent intent2) {
        // The stored intent's identity is built with true and the expected intent's with false;
        // Arrays.equals then needs equal length and equal elements in order.
        return Arrays.equals(ShortcutUtils.buildIdentity(intent1, true, EXTRA_SHORTCUT_ID),
                ShortcutUtils.buildIdentity(intent2, false, EXTRA_SHORTCUT_ID));
    }

    public final void registerResultReceiver(Context context, Callback2 callback) {
        // Only senders holding this package-scoped permission can deliver to the receiver.
        String permission = context.getPackageName() + ".permissions.SHORTCUT_RECV_BROADCAST";
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.fastapp.manager.shortcut.result");
        // A receiver left from an earlier request is unregistered first so only one stays active;
        // IllegalArgumentException means it was already unregistered.
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException exception) {
                // the previous receiver was already unregistered
            }
        }
        receiver = new ShortcutReceiver(callback);
        // Registered on the application context, so it is not tied to the activity's lifetime.
        context.getApplicationContext().registerReceiver(receiver, filter, permission, null);
    }

    /**
     * unregister ResultReceiver
     */
    public void unregisterResultReceiver() {
        // Needs the activity field set by an earlier create or dialog call; the receiver field
        // itself is left as it is.
        if (receiver != null && activity != null) {
            activity.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Receiver registered by registerResultReceiver; kept so the next registration or
     * unregisterResultReceiver can remove it.
     */
    public ShortcutReceiver receiver;

    public static boolean isPinRequested() {
        return pinRequested;
    }

    public final void createShortcutInternal(Activity activity, final boolean isFromExitPage, String source,
                                             boolean isNeedCheck, final Callback2 callback) {
        // Reached on the executor thread through createShortcutAsync or createShortcutSilently.
        String name = activity.getResources().getString(R.string.center_shortcut_name);
        try {
            Bitmap tmpIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher_icon);
            // The launcher icon is scaled to the system app icon size, square, before the pin
            // request.
            int shortcutSize = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);
            Bitmap icon = Bitmap.createScaledBitmap(tmpIcon, shortcutSize, shortcutSize, true);
            requestPinnedShortcut(activity, name, icon, isFromExitPage, source, isNeedCheck, callback);
        } catch (OutOfMemoryError error) {
            // no shortcut is requested without an icon
        }
        // The delayed check is scheduled even when decoding ran out of memory and no request was
        // made.
        if (isNeedCheck) {
            checkShortcutAndFinish(activity, isFromExitPage, source, callback);
        }
        // Usage counters are reset and the created flag set after every attempt, whatever its
        // outcome, so isShortcutCreationNeeded returns false from then on.
        SettingsStore.getInstance(activity).saveInt("app_open_times", 0);
        SettingsStore.getInstance(activity).saveStringList("rpk_open_names", null);
        SettingsStore.getInstance(activity).putBooleanByProvider(
                "key_fast_center_created_shortcut", true);
    }

    /**
     * create shortcut silently
     *
     * @param activity activity
     */
    public void createShortcutSilently(Activity activity) {
        this.activity = activity;
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // isNeedCheck is false, so there is no follow-up check, no fallback dialog and no
                // callback; any outcome only sets pinRequested.
                createShortcutInternal(activity, false, "", false, null);
            }
        });
    }

    public final void requestPinnedShortcut(Activity activity, String shortcutName, Bitmap icon,
                                            boolean isFromExitPage, String source,
                                            boolean isNeedCheck, Callback2 callback) {
        if (activity == null) {
            return;
        }
        Intent fastCenterIntent = buildManagerIntent(activity);

        // Before API 26 the legacy install broadcast is sent and nothing is awaited; no receiver
        // is registered and pinRequested is not changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent addShortCut = new Intent(ACTION_INSTALL_SHORTCUT);
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            addShortCut.putExtra("duplicate", false);
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, fastCenterIntent);
            activity.sendBroadcast(addShortCut);
            return;
        }
        // Registered before the pin request is made; it stays registered even if the
        // ShortcutManager lookup below returns null.
        registerResultReceiver(activity, callback);
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(activity, SHORTCUT_ID).setShortLabel(shortcutName).
                setIcon(Icon.createWithBitmap(icon)).
                setIntent(fastCenterIntent).
                setActivity(new ComponentName(APP_PACKAGE, MANAGER_ACTIVITY_CLASS)).
                build();
        boolean requestPinShortcut = false;
        // The callback broadcast is limited to this package, uses the receiver's action and
        // carries source.
        Intent callBack = new Intent();
        try {
            callBack.setAction("com.huawei.fastapp.manager.shortcut.result");
            callBack.setPackage(activity.getPackageName());
            callBack.putExtra("source", source);
        } catch (IllegalArgumentException exception) {
            // keep the callback intent as far as it was built
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each request reuses one PendingIntent and
        // replaces its source extra.
        PendingIntent shortcutCallbackIntent = ActivityUtils.getBroadcastPendingIntent(activity, 0, callBack,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // ShortcutManager returns false when pinning is unsupported; an IllegalStateException
            // is handled the same way.
            requestPinShortcut = shortcutManager.requestPinShortcut(shortcutInfo,
                    shortcutCallbackIntent.getIntentSender());
        } catch (IllegalStateException exception) {
            requestPinShortcut = false;
        }
        // A failure with a check requested shows the permission dialog on the UI thread, because
        // this may run on the executor. Success, or any outcome without a check, records
        // isFromExitPage in pinRequested.
        if (!requestPinShortcut && isNeedCheck) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestShortcut(activity, isFromExitPage);
                }
            });
        } else {
            setPinRequested(isFromExitPage);
        }
    }
}

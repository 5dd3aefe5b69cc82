/*
 * Static entry points for adding a quick app to the launcher and for deciding when to suggest it.
 * The add path runs tryCreateShortcut, showAddShortcutDialog, addShortcutNow and
 * launchShellShortcut, which requests app info and continues in AppInfoCallback; a failed shell
 * connection comes back to addShortcutWithIcon, which builds the shortcut from the fetched icon on
 * the executor. The prompt path counts opens in SettingsStore and prompt times in CalendarPrefs:
 * checkAppShortcutPrompt for the center itself, checkRpkShortcut for distinct quick apps. Results
 * go through saveShortcutRecord, which fills AppOperationReporter, stores agreed shortcuts in the
 * database and reports; shortcutInProgress is one static flag shared by all callers.
 */
package com.huawei.fastapp.app.shortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.app.webpagejump.ShortcutDialogHelper;
import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppInfoRequester;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.CalendarPrefs;
import com.huawei.fastapp.CalendarUtils;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.PreferencesStore;
import com.huawei.fastapp.RpkLauncher;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.ShortcutInfo3;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * shortcut helper
 */
public class ShortcutHelper {
    public static final String TAG = "CreateShortcut";

    /**
     * Prompt keys hold the calendar of the last shown dialog, check keys the calendar of the last
     * evaluation; both are read and written through CalendarPrefs.
     */
    public static final String APP_PROMPT_TIME_KEY = "app_last_prompt_time";

    public static final String RPK_PROMPT_TIME_KEY = "rpk_last_prompt_time";

    public static final String GAME_PROMPT_TIME_KEY = "game_last_prompt_time";

    public static final String APP_CHECK_TIME_KEY = "app_last_check_time";

    public static final String RPK_CHECK_TIME_KEY = "rpk_last_check_time";

    public static final String GAME_CHECK_TIME_KEY = "game_last_check_time";

    /**
     * Never-ask flags are read as booleans through SettingsStore; when set, prompts stay blocked
     * within 7 days of the last prompt.
     */
    public static final String APP_NEVER_ASK_KEY = "app_shortcut_never_ask_for_7_days";

    public static final String RPK_NEVER_ASK_KEY = "rpk_shortcut_never_ask_for_7_days";

    public static final String GAME_NEVER_ASK_KEY = "game_shortcut_never_ask_for_7_days";

    /**
     * Open counter for the center, reset once a day or when the shortcut exists; reaching 5 shows
     * the prompt.
     */
    public static final String APP_OPEN_TIMES_KEY = "app_open_times";

    /**
     * List of distinct quick app names opened since the last daily reset; 3 names show the prompt.
     */
    public static final String RPK_OPEN_NAMES_KEY = "rpk_open_names";

    public static final String GAME_OPEN_NAMES_KEY = "game_open_names";

    /**
     * Dialog types passed to showCreateDialog.
     */
    public static final int TYPE_APP = 0;

    public static final int TYPE_RPK = 1;

    public static final int TYPE_GAME = 2;

    public static final String RPK_LOADER_ENTRY = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    /**
     * Set by launchShellShortcut, cleared by AppInfoCallback and by setShortcutInProgress, read
     * through isShortcutInProgress.
     */
    public static boolean shortcutInProgress = false;

    public static final int NO_DELAY = 0;

    /**
     * Delay before the waiting text replaces the dialog's default message, unless the named
     * message is posted first.
     */
    public static final int HANDLER_DELAY_MS = 500;

    public static final int POLICY_UPDATE_FLAG = 0x10;

    /**
     * Marks the policy update bit; once both bits of 0x11 are set the policy version is raised to 1.
     *
     * @return true if the policy was not yet updated
     */
    public static boolean updateShortcutPolicy(final Activity activity) {
        PreferencesStore preferencesStore = new PreferencesStore(activity, "FastAppPrefs");
        int oldPolicyVersion = preferencesStore.getInt("shortcut_policy_version", 0);
        int shortcutPolicyChangeFlag = preferencesStore.getInt("shortcut_policy_changeflag", 0);
        // Only bits 0x10 and 0x01 are checked; other stored bits are kept when 0x10 is ORed in.
        int policyUpdateFlag = shortcutPolicyChangeFlag & 0x11;
        FastLogUtils.iF(TAG, "oldPolicyVersion: " + oldPolicyVersion
                + " shortcutPolicyChangeFlag: " + shortcutPolicyChangeFlag
                + " policyUpdateFlag: " + policyUpdateFlag);
        // Example: stored flag 0 becomes 0x10 and true is returned; the next call sees 0x10 and
        // returns false. Stored 0x01 becomes 0x11, so version 1 is written, the flag reset to 0
        // and true returned; from then on version 1 stops any change.
        if (oldPolicyVersion < 1
                && policyUpdateFlag != POLICY_UPDATE_FLAG) {
            int newPolicyFlag = shortcutPolicyChangeFlag | POLICY_UPDATE_FLAG;
            if ((newPolicyFlag & 0x11) == 0x11) {
                preferencesStore.putInt("shortcut_policy_version", 1);
                preferencesStore.putInt("shortcut_policy_changeflag", 0);
            } else {
                preferencesStore.putInt("shortcut_policy_changeflag", newPolicyFlag);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the add-shortcut dialog unless the shortcut already exists
     *
     * @return false if the shortcut already exists
     */
    public static boolean tryCreateShortcut(final RpkPageInfo qs, final Activity activity,
                                            boolean isNeedGuidingDialog, boolean isFromH5Component, int startType) {
        // The interface intent used for the existence test is built the same way as the one
        // createShortcutWithIcon installs.
        Intent intent = ShortcutUtils.buildInterfaceIntent(activity, qs.getPackageName(), qs.getOriginSourcePackage());
        boolean isHasShortCut = ShortcutUtils.isShortcutExist(activity,
                qs.getPackageName(), intent);
        if (isHasShortCut) {
            FastLogUtils.iF(TAG, "Shortcut already exists");
            return false;
        }
        // True only means the dialog was requested; the user's choice arrives later through the
        // dialog callback.
        showAddShortcutDialog(activity, qs, isNeedGuidingDialog, isFromH5Component, startType);
        return true;
    }

    public static void showAddShortcutDialog(final Activity activity, final RpkPageInfo qs, final boolean isNeedGuidingDialog,
                                              final boolean isFromH5Component, final int startType) {
        RpkLauncher.ShortcutDialogCallback rpkCallback = new RpkLauncher.ShortcutDialogCallback() {
            @Override
            public void onCancel() {
                FastLogUtils.iF(TAG, "user choose cancel");
                // A decline is reported with agree "false", so saveShortcutRecord sends the report
                // without writing a database row.
                reportShortcutResult(activity, qs, new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG,
                        "false", 2));
                activity.finish();
            }

            @Override
            public void onAdd() {
                FastLogUtils.iF(TAG, "user choose add");
                addShortcutNow(activity, qs, isNeedGuidingDialog, isFromH5Component, startType);
            }

            @Override
            public void onBack() {
                FastLogUtils.iF(TAG, "user choose back");
                if (activity != null) {
                    activity.finish();
                }
            }
        };
        // The dialog opens at once with placeholder texts; loadMessageAsync swaps the message once
        // the app name lookup finishes.
        String appName = activity.getString(1897006834);
        String defaultMessage = activity.getString(1897006826);
        RpkLauncher.showDialog(activity, null, "", appName, defaultMessage, true, rpkCallback);
        // RpkLauncher.getDialog() is read right after showDialog so it returns the dialog just
        // shown.
        loadMessageAsync(activity, RpkLauncher.getDialog(), qs.getPackageName(), qs);
    }

    /**
     * check asynchronously whether to prompt for the rpk shortcut
     */
    /**
     * The page info that the menu's "add to desktop" hands to the engine (BaseLoaderActivity.createShortcut ->
     * AppContext2.addShortcut) for the quick app running in the activity: its package, its name (from the running
     * app's package info, which the menu shows too), and this app as the source.
     */
    public static RpkPageInfo createShortcutInfo(Activity activity, String packageName) {
        RpkPageInfo info = new RpkPageInfo();
        info.setPackageName(packageName);
        FastAppInfo3 running = AppContext2.INSTANCE.getAppInfo();
        // Example: for package a.b while c.d is running, or when the running app's name is empty,
        // the app name becomes a.b.
        String name = running != null && packageName.equals(running.getPackageName()) ? running.getName() : null;
        info.setAppName(TextUtils.isEmpty(name) ? packageName : name);
        // The source is the host app's own package, not the quick app's.
        info.setSourcePackage(activity.getPackageName());
        return info;
    }

    public static void addRpkShortcut(final Activity activity, final String appName) {
        checkRpkShortcutAsync(activity, appName);
    }

    /**
     * report shortcut result with params
     */
    public static void reportShortcutResult(Context context, RpkPageInfo page, AgreementState agreementState) {
        saveShortcutRecord(context, page, agreementState);
    }

    public static void addShortcutNow(final Activity activity, final RpkPageInfo qs, final boolean isNeedGuidingDialog,
                                       final boolean isFromH5Component, final int startType) {
        launchShellShortcut(activity, qs, isNeedGuidingDialog, isFromH5Component, startType);
    }

    public static void addShortcutWithIcon(final Activity activity, RpkPageInfo resultJob, String iconStr) {
        createShortcutWithIcon(activity, resultJob, iconStr);
    }

    /**
     * record shortcut info
     */
    public static void recordShortcutInfo(RpkPageInfo qs, String applicationCode) {
        saveShortcutInfo(qs, applicationCode);
    }

    public static void setShortcutInProgress(boolean isInProgress) {
        shortcutInProgress = isInProgress;
    }

    public static void createShortcutWithIcon(final Activity activity, final RpkPageInfo resultJob, final String iconUrl) {
        Runnable createShortcut = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Glide's submit().get() blocks until the bitmap loads or fails, so this code
                    // runs on the executor; any error leaves bitmap null.
                    bitmap = Glide.with(activity).asBitmap().load(iconUrl).submit().get();
                } catch (Exception e) {
                    FastLogUtils.iF(TAG, "Exception: " + e);
                }
                if (bitmap == null) {
                    try {
                        FastLogUtils.iF(TAG, "the RPK icon bitmap is null, and use the default engine launcher icon");
                        // Falls back to a bundled engine icon; an OutOfMemoryError while decoding
                        // leaves bitmap null.
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), 1896351348);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        // continue without an icon
                    }
                }
                // Both icons are scaled to a square of the platform launcher icon size; with no
                // bitmap, bmp stays null and createShortcut receives null.
                int size = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);
                Bitmap bmp = null;
                if (bitmap != null) {
                    bmp = Bitmap.createScaledBitmap(bitmap, size, size, true);
                }

                String packagename = resultJob.getPackageName();
                String sourcePkg = resultJob.getOriginSourcePackage();
                Intent intent = ShortcutUtils.buildInterfaceIntent(activity, packagename, sourcePkg);
                ShortcutUtils.createShortcut(activity, packagename, resultJob.getAppName(), bmp, intent);
                reportShortcutResult(activity.getApplicationContext(), resultJob,
                        new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true", 2));
                FastLogUtils.iF(TAG, "activity finish: " + activity);
                activity.finish();
            }
        };
        ExecutorHolder.getExecutor().execute(createShortcut);
    }

    public static void launchShellShortcut(Activity activity, RpkPageInfo qs,
                                            boolean isNeedGuidingDialog, boolean isFromH5Component, int startType) {
        // Set before the request so isShortcutInProgress is true while app info is pending.
        setShortcutInProgress(true);
        AppInfoCallback infoCb =
                new AppInfoCallback(activity, qs, isNeedGuidingDialog, startType, isFromH5Component);
        // isNeedGuidingDialog travels on as AppInfoCallback's transparentJump.
        AppInfoRequester.getInstance().requestAppInfo(activity, qs.getPackageName(), infoCb);
    }

    public static void saveShortcutInfo(RpkPageInfo qs, String applicationCode) {
        AppOperationReporter.getInstance().setAppId(applicationCode);
        AppOperationReporter.getInstance().setAppPackageName(qs.getPackageName());
        // Open source precedence: deeplink source, else source and origin joined by a dash, else
        // source alone; e.g. source a.b with origin c.d gives a.b-c.d.
        if (qs.getDeeplinkOpenSrc() != null) {
            AppOperationReporter.getInstance().setOpenSource(qs.getDeeplinkOpenSrc());
        } else {
            if (qs.getOriginSourcePackage() != null) {
                AppOperationReporter.getInstance().setOpenSource(qs.getSourcePackage()
                        + "-" + qs.getOriginSourcePackage());
            } else {
                AppOperationReporter.getInstance().setOpenSource(qs.getSourcePackage());
            }
        }
    }

    public static void checkRpkShortcutAsync(final Activity activity, final String appName) {
        // The whole check, with its preference reads and shortcut lookup, runs off the main
        // thread; only the dialog is posted back.
        ExecutorHolder.getExecutor().execute(() -> checkRpkShortcut(activity, appName));
    }

    /**
     * judge whether to create quickapp shortcut of app
     */
    public static boolean checkAppShortcutPrompt(final Activity activity,
                                                 final com.huawei.fastapp.app.management.ShortcutHelper.DialogCallback dialogCallback) {
        // When the device check fails or isKidPad is true, no prompt is shown.
        if (!DeviceInfoUtil2.isHuaweiOrHonor() || DeviceInfoUtil2.isKidPad()) {
            FastLogUtils.iF(TAG, "Desktop icon already exists");
            return false;
        }
        Calendar lastPromptCalendar = CalendarPrefs.loadCalendar(activity, APP_PROMPT_TIME_KEY);
        Calendar nowCalendar = Calendar.getInstance();
        // The previous check time is loaded before now is saved over it, so the daily reset below
        // compares against the last check, not this one.
        Calendar lastCheckCalendar = CalendarPrefs.loadCalendar(activity, APP_CHECK_TIME_KEY);
        CalendarPrefs.saveCalendar(activity, APP_CHECK_TIME_KEY, nowCalendar);
        com.huawei.fastapp.app.management.ShortcutHelper shortcutHelper = new com.huawei.fastapp.app.management.ShortcutHelper();
        // check whether the shortcut has been created normally
        boolean isHasShortCut = shortcutHelper.hasShortcutWithFlag(activity, true);
        if (isHasShortCut) {
            FastLogUtils.iF(TAG, "Shortcut already exists");
            // An existing shortcut resets the open counter to 0 and ends the check.
            SettingsStore.getInstance(activity).saveInt(APP_OPEN_TIMES_KEY, 0);
            return false;
        }
        SettingsStore settingsStore = SettingsStore.getInstance(activity);
        boolean isNeverAlertApp = settingsStore.getBooleanByProvider(APP_NEVER_ASK_KEY, false);
        // The 7-day block applies only when never-ask is set; otherwise only the one-day rule
        // below limits prompts.
        if (isNeverAlertApp && CalendarUtils.isWithinDays(lastPromptCalendar, nowCalendar,
                7)) {
            FastLogUtils.iF(TAG, "The user has selected \"Do not ask within 7 days\" "
                    + "and is currently within 7 days");
            return false;
        }
        if (CalendarUtils.isWithinDays(lastPromptCalendar, nowCalendar,
                1)) {
            FastLogUtils.iF(TAG, "have been reminded today");
            return false;
        } else if (!CalendarUtils.isWithinDays(lastCheckCalendar, nowCalendar,
                1)) {
            // No prompt in the last day and the last check was on an earlier day: the counter
            // restarts at 0 before this open is added.
            SettingsStore.getInstance(activity).saveInt(APP_OPEN_TIMES_KEY, 0);
        }
        SettingsStore settingsStoreObj = SettingsStore.getInstance(activity);
        int times = settingsStoreObj.getIntByProvider(APP_OPEN_TIMES_KEY, 0) + 1;
        SettingsStore.getInstance(activity).saveInt(APP_OPEN_TIMES_KEY, times);
        // Example: the fifth counted open in a day gives times 5 and shows the dialog; opens one
        // to four only store the count. The counter is not reset after prompting; the prompt-time
        // check blocks further prompts within a day.
        if (times < 5) {
            FastLogUtils.iF(TAG, "The number of times that open fast app center is less than 5.");
            return false;
        }
        // Prompt time is saved before the dialog, so the one-day and seven-day checks count from
        // this prompt.
        CalendarPrefs.saveCalendar(activity, APP_PROMPT_TIME_KEY, Calendar.getInstance());
        shortcutHelper.showCreateDialog(activity, TYPE_APP, dialogCallback);
        return true;
    }

    public static void checkRpkShortcut(final Activity activity, final String appName) {
        if (!DeviceInfoUtil2.isHuaweiOrHonor() || DeviceInfoUtil2.isKidPad()) {
            FastLogUtils.iF(TAG, "Desktop icon already exists");
            return;
        }
        Calendar lastPromptCalendar = CalendarPrefs.loadCalendar(activity, RPK_PROMPT_TIME_KEY);
        Calendar nowCalendar = Calendar.getInstance();
        Calendar lastCheckCalendar = CalendarPrefs.loadCalendar(activity, RPK_CHECK_TIME_KEY);
        CalendarPrefs.saveCalendar(activity, RPK_CHECK_TIME_KEY, nowCalendar);

        com.huawei.fastapp.app.management.ShortcutHelper shortcutHelper = new com.huawei.fastapp.app.management.ShortcutHelper();
        boolean isHasShortCut = shortcutHelper.hasShortcutWithFlag(activity, true);
        if (isHasShortCut) {
            FastLogUtils.iF(TAG, "Shortcut already exists");
            // Saving null clears the list, so the next read starts from an empty list.
            SettingsStore.getInstance(activity).saveStringList(RPK_OPEN_NAMES_KEY, null);
            return;
        }

        SettingsStore settingsStore = SettingsStore.getInstance(activity);
        boolean isNeverAlertRpk = settingsStore.getBooleanByProvider(RPK_NEVER_ASK_KEY, false);
        if (isNeverAlertRpk && CalendarUtils.isWithinDays(lastPromptCalendar, nowCalendar,
                7)) {
            FastLogUtils.iF(TAG, "The user has selected \"Do not ask within 7 days\" "
                    + "and is currently within 7 days");
            return;
        }
        if (CalendarUtils.isWithinDays(lastPromptCalendar, nowCalendar,
                1)) {
            FastLogUtils.iF(TAG, "have been reminded today");
            return;
        } else if (!CalendarUtils.isWithinDays(lastCheckCalendar, nowCalendar,
                1)) {
            SettingsStore.getInstance(activity).saveStringList(RPK_OPEN_NAMES_KEY, null);
        }
        SettingsStore settingsStoreObj = SettingsStore.getInstance(activity);
        List<String> appNameList = settingsStoreObj.getStringList(RPK_OPEN_NAMES_KEY);
        // The stored list is copied into a new ArrayList so adding does not change the object
        // SettingsStore returned; null starts empty.
        if (appNameList == null) {
            appNameList = new ArrayList<>();
        } else {
            appNameList = new ArrayList<>(appNameList);
        }
        // Each name counts once: reopening the same app adds nothing, and a null name is not
        // added, though the list is still saved.
        if (appName != null && !appNameList.contains(appName)) {
            appNameList.add(appName);
        }
        SettingsStore.getInstance(activity).saveStringList(RPK_OPEN_NAMES_KEY, appNameList);
        int openNum = appNameList.size();
        // Example: after a.b and c.d the size is 2 and nothing happens; a third distinct name
        // makes 3 and the prompt runs.
        if (openNum < 3) {
            FastLogUtils.iF(TAG, "The number of open fast apps is less than 3.");
            return;
        }

        CalendarPrefs.saveCalendar(activity, RPK_PROMPT_TIME_KEY, Calendar.getInstance());
        // The return value is ignored; each shown prompt advances the policy bits until version 1
        // is reached.
        updateShortcutPolicy(activity);
        enableFastAppRefresh();
        // This method runs on the executor, so the dialog is posted to the activity's UI thread.
        activity.runOnUiThread(() -> {
            showRecommendDialog(shortcutHelper, activity);
        });
    }
    /*
     * Sets the fast app center hint on the current loader, if there is one
     */
    public static void enableFastAppRefresh() {
        final Object loaderObject = AppContext2.INSTANCE.getCurrentLoader();
        if (!(loaderObject instanceof LoaderInfo)) {
            return;
        }
        ((LoaderInfo) loaderObject).setHintFastAppCenter(true);
    }

    public static void showRecommendDialog(final com.huawei.fastapp.app.management.ShortcutHelper shortcutHelper, final Activity activity) {
        shortcutHelper.showCreateDialog(activity, TYPE_RPK, null);
    }

    /**
     * query recommend shortcut
     */
    public static void queryRecommendShortcut(Activity activity, final String appName) {
        RuleEngineRequestBean requestBean = new RuleEngineRequestBean();
        requestBean.setRpk(appName);
        requestBean.setChannel(StartInfo.INSTANCE.getCallerPackageName());
        requestBean.setSubChannel(StartInfo.INSTANCE.getSubChannel());
        requestBean.setKindInfo(UserInfoHolder.getInstance().getKindInfo());
        ResultCallback<Integer> callbackForCheckRecommendStatus = new ResultCallback<Integer>() {
                    @Override
                    public void onResult(final Integer status) {
                        // Status 1 ends the flow and 0 continues; any other status does nothing.
                        if (status.intValue() == 1) {
                            return;
                        }

                        // status 0: go on with the rpk shortcut check
                        if (status.intValue() == 0) {
                            ShortcutHelper.addRpkShortcut(activity, appName);
                        }
                    }
                };
        ShortCutAbilityManager.queryStatusWithRequest(ShortCutAbilityManager.ShortCutCaller.RECOMMEND_SHORTCUT,
                requestBean, callbackForCheckRecommendStatus);
    }

    /**
     * check create shortcut flag
     * @return boolean
     */
    public static boolean isShortcutInProgress() {
        return shortcutInProgress;
    }

    public static void setWaitingMessage(boolean[] mesageSet, AlertDialog informDialog, Context context) {
        // mesageSet is a one-slot array shared with setFormattedMessage: whichever runs first
        // marks it, and the other then returns without touching the dialog.
        if (mesageSet[0]) {
            return;
        }
        mesageSet[0] = true;
        if (informDialog != null) {
            final String waitingMessage = context.getString(1897006835);
            informDialog.setMessage(waitingMessage);
        }
    }

    public static void setFormattedMessage(boolean[] mesageSet, AlertDialog informDialog, Context context, RpkPageInfo qs, String quickAppName) {
        if (mesageSet[0]) {
            return;
        }
        mesageSet[0] = true;
        if (informDialog != null) {
            String informMessage = ShortcutDialogHelper.getWhitelistDialogText(context, qs);
            try {
                // If the text's format pattern does not fit, the exception is logged and the
                // unformatted text is shown.
                informMessage = String.format(informMessage, quickAppName);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "String.format exception: " + e);
            }
            informDialog.setMessage(informMessage);
        }
    }

    // make quickAppName and set message;
    public static void loadDialogMessage(Handler handler, AlertDialog informDialog, Context context, String pkgName, RpkPageInfo qs) {
        // A one-element array lets both lambdas share a mutable flag; both run on the main
        // handler, one after the other.
        boolean[] messageSet = new boolean[]{false};
        // The waiting text is scheduled first; if the name lookup below posts its message within
        // 500 ms, that message wins and the waiting text is skipped, while a slower lookup leaves
        // the waiting text in place.
        handler.postDelayed(() -> setWaitingMessage(messageSet, informDialog, context), HANDLER_DELAY_MS);
        String quickAppName = AppUtils3.getAppName(context, pkgName);
        // With no name found, only the waiting text is ever shown.
        if (TextUtils.isEmpty(quickAppName)) {
            return;
        }
        handler.post(() -> setFormattedMessage(messageSet, informDialog, context, qs, quickAppName));
    }

    public static void loadMessageAsync(Context context, AlertDialog informDialog, String pkgName, RpkPageInfo qs) {
        Looper mainLooper = Looper.getMainLooper();
        Handler mainHandler = new Handler(mainLooper);
        // AppUtils3.getAppName runs on the executor; only dialog updates go through the
        // main-thread handler.
        ExecutorHolder.getExecutor().execute(() -> loadDialogMessage(mainHandler, informDialog, context, pkgName, qs));
    }

    public static void saveShortcutRecord(final Context context, final RpkPageInfo qs, final AgreementState agreementState) {
        Runnable shortcutTask = new Runnable() {
            @Override
            public void run() {
                String applicationCode = AppUtils3.getAppCode(context, qs.getPackageName());
                recordShortcutInfo(qs, applicationCode);
                // Reporter fields are filled even without a state; a null state ends here with no
                // report.
                if (agreementState == null) {
                    return;
                }

                // A declined request is reported but not stored; any other agree value inserts or
                // updates the database row first.
                if ("false".equals(agreementState.getAgree())) {
                    AppOperationReporter.getInstance().reportCreateShortCutAsync(context, agreementState);
                    return;
                }

                TrivialDbLogic trivialDbLogic = new TrivialDbLogic(context);
                ShortcutInfo3 shortcutInfo = new ShortcutInfo3(qs, applicationCode);
                trivialDbLogic.insertOrUpdateShortcutInfo(shortcutInfo);
                trivialDbLogic.close();

                AppOperationReporter.getInstance().reportCreateShortCutAsync(context, agreementState);
            }
        };
        ExecutorHolder.getExecutor().execute(shortcutTask);
    }
}

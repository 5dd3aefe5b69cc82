package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityStackChecker;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.DlStrategyUtil;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FeatureGate2;
import com.huawei.fastapp.PerformanceTracer;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.upgrade.CheckFastAppCenterUpgrade;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * BaseFastAppCenterActivity
 *
 */
public class BaseFastAppCenterActivity extends BaseFastAppActivity implements
        ScreenUiHelper.IMainActivityLayoutInterface {
    /**
     * TAG
     */
    public static final String TAG = "BaseFastAppCenterActivity";
    public static final int DIALOG_OPEN_SETTINGS = 1;
    public static final int DIALOG_FINISH = 2;
    public static final String ACTION_FAVORITES = "com.huawei.fastapp.ACTION_FAVORITES";

    public static final String ACTION_MANAGER = "com.huawei.fastapp.ACTION_MANAGER";

    public static final String ACTION_MINE = "com.huawei.fastapp.ACTION_MINE";

    public static final String INTENT_TARGET_TAB = "intent_target_tab";

    public static final String ACTION_CENTER_ENTER = "com.huawei.fastapp.ACTION_CENTER_ENTER";

    public static final String ACTION_ADD_SHORT_CUT =
            "com.huawei.fastapp.INTENT_ADD_SHORT_CUT";
    public static final String ACTION_SHORTCUT =
            "com.huawei.fastapp.app.manager.action.SHORTCUT";
    public static final String KEY_CHANNEL = "channel";
    public static final String QUICK_APP_BUOY = "quickAppBuoy";
    public static final String QUICK_APP_MENU = "quickAppMenu";
    /**
     * Two days in milliseconds: 2 × 24 × 3600 × 1000 = 172,800,000. This is the shortest gap
     * between two notification prompts.
     */
    public static final Long CHECK_NOTIFY_INTERVAL_MS = TimeUnit.DAYS.toMillis(2);
    public CheckBox neverAskCheckBox;
    public RestrictionsManager gradeLimitHelper = RestrictionsManager.getInstance();

    public static class ConfirmDialogListener implements DialogInterface.OnClickListener {
        public BaseFastAppCenterActivity activity;
        public int dialogAction;

        public ConfirmDialogListener(BaseFastAppCenterActivity activity, int dialogAction) {
            this.activity = activity;
            this.dialogAction = dialogAction;
        }

        @Override
        public void onClick(DialogInterface dilog, int which) {
            // Both buttons share this listener. Positive always goes to handleConfirm. Any other
            // button finishes the activity only for DIALOG_FINISH, so with DIALOG_OPEN_SETTINGS a
            // negative press just dismisses the dialog.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                handleConfirm();
            } else if (dialogAction == DIALOG_FINISH) {
                activity.finish();
            }
        }

        public final void handleConfirm() {
            if (dialogAction == DIALOG_OPEN_SETTINGS) {
                openAppSettings(activity);
            }
        }
    }

    /**
     * Background task for download strategy update. This task holds the
     * Activity through a WeakReference and is a static inner class.
     */
    public static class DlStrategyUpdateTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Held weakly so a pending task does not keep a destroyed activity alive; doInBackground
         * returns early once it has been collected.
         */
        public WeakReference<Activity> activityRef;

        public DlStrategyUpdateTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            Activity activity = activityRef.get();
            FastLogUtils.iF(TAG, "do checkDLStrategyUpdate");
            if (activity == null) {
                FastLogUtils.eF(TAG, "activity is null");
                return true;
            }
            // DlStrategyUtil.h runs only when AgreementUtils.h returns true. Both paths return
            // true, and onPostExecute does not act on the result.
            if (AgreementUtils.h(activity)) {
                DlStrategyUtil.h(activity);
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * start setting screen to open settings for this app if possible
     */
    public static void openAppSettings(BaseFastAppCenterActivity activity) {
        activity.startAppDetailsSettings();
    }

    public void applyView() {
        // The begin and end tracer calls must use the same TAG and "applyView" key to pair up.
        PerformanceTracer.getInstance().getTracer().startTrace(TAG, "applyView");
        runDlStrategyCheck();
        checkOtherConditions();
        PerformanceTracer.getInstance().getTracer().endTrace(TAG, "applyView");
        PerformanceTracer.getInstance().getTracer().report();
    }

    public void runDlStrategyCheck() {
        // Start the download strategy update in the background.
        DlStrategyUpdateTask dlStrategyUpdateTask = new DlStrategyUpdateTask(this);
        dlStrategyUpdateTask.execute();
    }

    public final void checkOtherConditions() {
        String action = "";
        if (getIntent() != null) {
            action = getIntent().getAction();
        }
        // A null action is not equal to the constant, so it takes the else branch. Only
        // ACTION_MINE skips the upgrade check and the notification prompt.
        if (ACTION_MINE.equals(action)) {
            // do nothing
        } else {
            CheckFastAppCenterUpgrade.checkUpdateOncePerInterval(this);
            checkNotifyPermission();
        }
    }

    /**
     * Prompts only when FeatureGate2.isEnabled is false, never-ask is unset, and at least
     * CHECK_NOTIFY_INTERVAL_MS has passed since the last prompt.
     */
    public void checkNotifyPermission() {
        boolean isEnabled = FeatureGate2.isEnabled(this);

        if (!isEnabled) {
            boolean checkNeverAsk = SettingsStore.d(this)
                    .c("chek_notification_never_ask", false);
            long lastCheckNotify = SettingsStore.d(this).g("check_notification_last_ask_time", 0L);
            // The stored default of 0 makes the first check pass. Math.abs also counts a stored
            // time later than now as elapsed once the gap reaches two days.
            boolean isNeedCheckAgain = Math.abs(System.currentTimeMillis() -
                    lastCheckNotify) >= CHECK_NOTIFY_INTERVAL_MS;
            if (checkNeverAsk || !isNeedCheckAgain) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.notification_do_not_ask_view, null);
            // Kept in a field so onDestroy can detach the listener.
            neverAskCheckBox = view.findViewById(R.id.check_box);
            neverAskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Written on every toggle, before either dialog button is pressed.
                    SettingsStore.d(BaseFastAppCenterActivity.this)
                            .putBoolean("chek_notification_never_ask", isChecked);
                }
            });
            TextView textView = view.findViewById(R.id.text_view);
            textView.setText(getResources().getString(R.string.dialog_open_notify_msg));
            BaseFastAppCenterActivity.ConfirmDialogListener confirmDialogListener =
                    new BaseFastAppCenterActivity.ConfirmDialogListener(this, DIALOG_OPEN_SETTINGS);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton(this.getString(R.string.open_notify), confirmDialogListener)
                    .setNegativeButton(this.getString(R.string.no), confirmDialogListener).create();
            // Outside taps are ignored so the dialog closes only through one of its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Saved when the dialog is shown, so the next prompt waits two days whichever button
            // is pressed.
            SettingsStore.d(this).o("check_notification_last_ask_time",
                    System.currentTimeMillis());
        }
    }

    public void clearGlideIfNeeded(@NonNull final Context context) {
        // The stored value is 1 for dark and 0 for light; -1 means nothing has been stored yet.
        int isDarkMode = -1;
        int currentDarkTheme = ActivityUtils.isDarkThemeActive(context) ? 1 : 0;
        isDarkMode = SettingsStore.d(context)
                .getInt("fast_app_center_last_is_dark_mode", isDarkMode);
        if (isDarkMode != -1) {
            if (isDarkMode != currentDarkTheme) {
                /*
                 * the stored dark mode state differs from the current one,
                 * so the glide caches are cleared
                 */
                FastLogUtils.iF(TAG, "clearGlideIfNeeded run.");
                Glide.get(context).clearMemory();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Glide requires clearDiskCache off the main thread, hence the executor;
                        // the memory cache is cleared in place above.
                        Glide.get(context).clearDiskCache();
                    }
                };
                ExecutorHolder.e().execute(runnable);
                isDarkMode = currentDarkTheme;
            }
        } else {
            // On first run the current mode is only recorded; no cache is cleared.
            isDarkMode = currentDarkTheme;
        }
        // save value to shared preference
        SettingsStore.d(context).putInt("fast_app_center_last_is_dark_mode", isDarkMode);
    }

    /**
     * initData
     */
    public void initGradeLimitData() {
        PerformanceTracer.getInstance().getTracer().startTrace(TAG, "initGradeLimitData");
        gradeLimitHelper.calculateGradeInfo(this, true);
        gradeLimitHelper.loadChildModeStatusAsync(this);
        PerformanceTracer.getInstance().getTracer().endTrace(TAG, "initGradeLimitData");
    }

    /**
     * start setting screen to display system settings for this app
     *
     */
    public final void startAppDetailsSettings() {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            // Restricts resolution to the system settings package. If that fails, the exception is
            // swallowed and nothing opens.
            intent.setPackage("com.android.settings");
            ActivityNavigator.startActivity(this, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // do nothing
        }
    }

    @Override
    public int getMainActivityLayoutWidthOffset() {
        // Returns no offset when ActivityStackChecker.getInstance().isEnabled(this) is true, otherwise the padding
        // dimension.
        if (ActivityStackChecker.getInstance().isEnabled(this)) {
            return 0;
        } else {
            return getResources().getDimensionPixelSize(R.dimen.fastapp_main_activity_padding);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the anonymous listener, which holds this activity, before destruction.
        if (neverAskCheckBox != null) {
            neverAskCheckBox.setOnCheckedChangeListener(null);
        }
        super.onDestroy();
    }
}

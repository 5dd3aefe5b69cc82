/*
 * Downloads an installer apk from the URL in the launching intent, shows its progress in a modal
 * dialog, hands the finished file to PackageInstallHelper, and then waits for the install result.
 * Download callbacks are turned into Messages (what 1 = progress, 3 = done, 4 = error) and
 * replayed on the UI thread through ActivityHandler. The result arrives either from the system
 * package-added broadcast, which leads to onInstallComplete, or from local install-info
 * broadcasts, which lead to onInstallFailed or onInstallSuccess. onCreate must create the handler
 * before starting the download, and onDestroy undoes both receiver registrations and the dialogs.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DownloadListener3;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.FileDownloader2;
import com.huawei.fastapp.PackageEntry;
import com.huawei.fastapp.PackageInstallHelper;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.ResourceInfo;
import com.huawei.fastapp.ResultCallback4;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;

/**
 * Activity that downloads an installer apk and installs it.
 */
public class DownloadAndInstallActivity extends BaseFastAppEngineActivity
    implements View.OnClickListener {
    public static final String LOG_TAG = "DownloadAndInstallActivity";

    /**
     * Local broadcast actions handled by InstallInfoReceiver; onCreate always registers FAIL but
     * adds SUCCESS only when openAfterInstall is true.
     */
    public static final String ACTION_INSTALL_INFO_FAIL = "action_install_info_fail";
    public static final String ACTION_INSTALL_INFO_SUCCESS = "action_install_info_success";

    public static final String EXTRA_DOWNLOAD_URL = "download_url";
    public static final String EXTRA_APK_SHA256 = "apk_sha256";
    public static final String EXTRA_FASTAPP_PACKAGE_NAME = "fastapp_packageName";
    /**
     * Intent actions read in onInstallComplete to choose where to go once the install finishes;
     * any other action just finishes the activity.
     */
    public static final String ACTION_ENTER_MORE_FASTAPP = "enter_more_fastapp";

    public static final String ACTION_ENTER_FASTAPP_DETAIL = "enter_fastapp_detail";

    public static final String EXTRA_APP_PACKAGE_NAME = "app_package_name";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_OPEN_AFTER_INSTALL = "open_after_install";
    public static final String PERCENT_SYMBOL = "%";

    public InstallInfoReceiver installInfoReceiver;

    /**
     * Downloader for the installer apk
     */
    public FileDownloader2 downloadManager;
    /**
     * Filled from the launching intent in onCreate; an empty packageName makes both the receiver
     * and onResume watch one fixed package instead.
     */
    public String downloadUrl = "";
    public String action;
    public String packageName = "";
    public String appId = "";
    /**
     * Only read in onCreate, where it decides whether the success broadcast is listened for.
     */
    public boolean openAfterInstall = false;

    public AlertDialog installDialog;
    public AlertDialog cancelDialog;
    public ProgressBar progressBar;
    public TextView progressText;
    public ActivityHandler downloadHandler;
    /**
     * Set by the download's onComplete callback and passed to deleteFile once the install fails or
     * completes.
     */
    public File downloadedFile;
    /**
     * Total reported by the most recent progress callback.
     */
    public int totalBytes = 0;
    public static final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
    public MyInstalledReceiver installedReceiver;

    /**
     * Attached to both dialogs, so Back first closes the confirmation if it is up, and otherwise
     * turns Back on the progress dialog into a cancel prompt instead of a silent dismissal.
     */
    public class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (null != cancelDialog && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                    return true;
                } else if (null != installDialog && installDialog.isShowing()) {
                    // Returning true consumes the key; returning false lets the dialog apply its
                    // default Back handling.
                    openCancelDialog();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Static, with only a weak reference to the activity, so a queued message cannot keep a
     * finished activity alive. It is built in onCreate on the UI thread, so handleDownloadMessage
     * runs there too.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<DownloadAndInstallActivity> activityRef;

        /**
         * Holds the activity weakly, so messages for a destroyed activity are ignored.
         *
         * @param activity activity instance
         */
        public ActivityHandler(DownloadAndInstallActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            DownloadAndInstallActivity activity = activityRef.get();
            if (activity == null || AppDetailNavigator.isActivityInvalid((activity))) {
                FastLogUtils.wF(LOG_TAG, "handleMessage :ActivityDestroyed");
                return;
            }

            activity.handleDownloadMessage(message);
        }
    }

    /**
     * Listens for the system package-added broadcast; the "package" data scheme is required,
     * because that broadcast carries "package:<name>" as its data and a filter without a scheme
     * would not match it.
     */
    private void registerInstalledReceiver() {
        installedReceiver = new MyInstalledReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installedReceiver, filter);
    }

    public class MyInstalledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || ActivityUtils.hasTestExtra(intent)) {
                return;
            }
            String action = intent.getAction();
            // The data string is compared with "package:" plus the expected name; for example,
            // packageName "a.b" only matches "package:a.b".
            if (ACTION_PACKAGE_ADDED.equals(action)) {
                String dataString = intent.getDataString();
                if (TextUtils.isEmpty(packageName)) {
                    if ("package:com.huawei.appmarket".equals(dataString)) {
                        onInstallComplete();
                    }
                } else {
                    if (("package:" + packageName).equals(dataString)) {
                        onInstallComplete();
                    }
                }
            }
        }
    }

    /**
     * Nulling the field after unregistering makes repeated calls harmless, for example from
     * onDestroy after an early return in onCreate.
     */
    public final void unregisterInstalledReceiver() {
        if (installedReceiver != null) {
            unregisterReceiver(installedReceiver);
            installedReceiver = null;
        }
    }

    /**
     * Show install dialog.
     */
    private void showInstallDialog() {
        // The inflated layout supplies the bar, the percent label and the cancel button; 24dp is
        // converted to pixels and used as padding on all four sides.
        installDialog = new AlertDialog.Builder(this).create();
        View view;
        view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        progressBar = view.findViewById(R.id.download_progress);
        progressText = view.findViewById(R.id.tv_download_progress);
        view.findViewById(R.id.cancel_download_btn).setOnClickListener(this);
        int padding = UiHelper.dpToPx(this, 24);
        installDialog.setView(view, padding, padding, padding, padding);
        installDialog.setOnKeyListener(new BackKeyListener());
        // Touching outside does not close the dialog, so the download can only be abandoned
        // through the cancel prompt.
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();

        // Sets the label to zero in the locale's percent format before any progress arrives.
        double value = 0.000;
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        String showValue = percentInstance.format(value);
        progressText.setText(showValue);
    }

    /**
     * Each call builds a new confirmation dialog and replaces cancelDialog, which the Back
     * listener and onDestroy then use.
     */
    public final void openCancelDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.down_dialog_back_cancel_message);
        builder.setPositiveButton(R.string.down_dialog_button_positive_txt,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming resets the progress views, closes both dialogs, disables the
                    // downloader so no further callbacks drive the UI, and finishes the activity.
                    progressBar.setProgress(0);
                    progressBar.setMax(0);
                    progressText.setText("");
                    cancelDialog.dismiss();
                    installDialog.dismiss();
                    if (downloadManager != null) {
                        downloadManager.disable();
                    }
                    finish();
                }
            });
        builder.setNegativeButton(R.string.down_dialog_button_negative_txt,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelDialog.dismiss();
                }
            });
        cancelDialog = builder.create();
        cancelDialog.setOnKeyListener(new BackKeyListener());
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
    }

    /**
     * Downloads file by a Downloader.
     *
     * @param url  downloads resource URL.
     * @param hash sha256.
     */
    public final void startDownload(String url, String hash) {
        // The hash is set only when one was given, while the check flag is always on; LOG_TAG is
        // used as the feature tag of the request.
        ResourceInfo eu = new ResourceInfo();
        downloadManager = FileDownloader2.getInstance();
        eu.setUrl(url);
        eu.setNeedCheck(true);
        eu.setFeature(LOG_TAG);
        if (!TextUtils.isEmpty(hash)) {
            eu.setHash(hash);
        }
        // The callbacks never touch views themselves; each one posts a Message to downloadHandler,
        // which must already exist when this runs.
        downloadManager.downloadAsync2(eu, this, new DownloadListener3() {
            @Override
            public void onProgress(int progress, int total) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = progress;
                message.arg2 = total;
                // The raw counts travel in arg1 and arg2 so that the percentage is worked out on
                // the handler side.
                totalBytes = total;
                downloadHandler.sendMessage(message);
            }

            @Override
            public void onError(int errCode) {
                // 4 means the download was cancelled
                if (4 == errCode) {
                    return;
                }

                Message message = new Message();
                message.what = 4;
                downloadHandler.sendMessage(message);
            }

            @Override
            public void onComplete(File file) {
                // Stored so the file can be deleted after the install; the canonical path goes in
                // the "path" extra for case 3.
                downloadedFile = file;
                Message msg = new Message();
                msg.what = 3;
                Bundle bundle = new Bundle();
                try {
                    bundle.putString("path", file.getCanonicalPath());
                } catch (IOException e) {
                    // the path is left unset
                }
                msg.setData(bundle);
                downloadHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Call back from ActivityHandler send message to download & install
     *
     * @param msg download msg
     */
    public void handleDownloadMessage(Message msg) {
        // Called only through ActivityHandler, which has already dropped messages for a missing or
        // invalid activity.
        switch (msg.what) {
            case 1:
                // Percentage from the counts: 512 of 2048 gives 512 / 2048 * 100 = 25.0, so p =
                // 25. A total of 0 with progress 0 gives NaN, which casts to 0.
                double progressDouble = msg.arg1 * 1.0 / msg.arg2 * 100.00f;
                int p = (int) progressDouble;
                float persent = progressBar.getProgress() * 1.0f / progressBar.getMax();
                // Because p is truncated, an update below 1% (10 of 2048 gives 0.49, so p = 0)
                // leaves the bar and label unchanged.
                if (p > 0) {
                    progressBar.setProgress(p);
                    NumberFormat percentInstance = NumberFormat.getPercentInstance();
                    String showValue = percentInstance.format(persent);
                    progressText.setText(showValue);
                }
                break;
            case 3:
                // Shows 100% before starting the install, because the install step does not report
                // progress.
                progressBar.setProgress(100);
                NumberFormat percentInstance = NumberFormat.getPercentInstance();
                String showValue = percentInstance.format(1.0);
                progressText.setText(showValue);
                Bundle bundle = msg.getData();
                String filePath = bundle.getString("path");
                // The installer entry pairs this app's own package name with the downloaded file
                // path from the message data.
                PackageEntry packageEntry = new PackageEntry(this.getPackageName(), filePath);
                PackageInstallHelper.startInstall(getApplicationContext(), packageEntry);
                break;
            case 4:
                // Checked again before the toast and finish, which need a live activity.
                if (AppDetailNavigator.isActivityInvalid((this))) {
                    return;
                }
                Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT)
                    .show();
                try {
                    installDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // just ignore.
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_download_btn
            && null != installDialog
            && installDialog.isShowing()) {
            openCancelDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Use the translucent EMUI theme when available
        int themeId = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (themeId != 0) {
            setTheme(themeId);
        }

        // Reads the extras through SafeIntent; an intent carrying the test extra stops here, so
        // nothing is downloaded or registered.
        SafeIntent intent = new SafeIntent(getIntent());
        if (ActivityUtils.hasTestExtra(intent)) {
            return;
        }
        action = intent.getAction();
        this.downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        String apkSha256 = intent.getStringExtra(EXTRA_APK_SHA256);
        if (intent.hasExtra(EXTRA_APP_PACKAGE_NAME)) {
            packageName = intent.getStringExtra(EXTRA_APP_PACKAGE_NAME);
        }
        if (intent.hasExtra(EXTRA_OPEN_AFTER_INSTALL)) {
            openAfterInstall = intent.getBooleanExtra(EXTRA_OPEN_AFTER_INSTALL, false);
        }
        if (intent.hasExtra(EXTRA_APP_ID)) {
            appId = intent.getStringExtra(EXTRA_APP_ID);
        }

        // Created before startDownload, because the download callbacks post straight to this
        // handler.
        downloadHandler = new ActivityHandler(this);
        startDownload(downloadUrl, apkSha256);
        // show install progress
        showInstallDialog();
        // install package receiver to start fastapp
        registerInstalledReceiver();
        installInfoReceiver = new InstallInfoReceiver();
        // The local receiver always handles failure; success is handled only when opening after
        // install was asked for.
        IntentFilter actionReceiver = new IntentFilter(ACTION_INSTALL_INFO_FAIL);
        if (openAfterInstall) {
            actionReceiver.addAction(ACTION_INSTALL_INFO_SUCCESS);
        }
        LocalBroadcastHelper.getInstance(this).registerReceiver(installInfoReceiver, actionReceiver);
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers and dismisses any dialog still open, so none of them outlives
        // the activity window.
        unregisterInstalledReceiver();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(installInfoReceiver);
        if (null != installDialog) {
            installDialog.dismiss();
            installDialog = null;
        }
        if (null != cancelDialog) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on the local fail broadcast: it shows the failure toast, deletes the downloaded apk and
     * finishes.
     */
    public void onInstallFailed() {
        Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
        if (null != installDialog) {
            installDialog.dismiss();
        }
        if (downloadManager != null) {
            downloadManager.deleteFile(downloadedFile);
        }
        finish();
    }

    public void onInstallComplete() {
        // The install report is sent before the isDestroyed check, so it goes out even when the
        // activity is already gone.
        if (!appId.isEmpty()) {
            AppOperationReporter.getInstance().reportInstallMiniGameAsync(this, appId);
        }
        // The clean-up and navigation that follow only run while the activity is still alive.
        if (isDestroyed()) {
            return;
        }
        if (downloadManager != null) {
            downloadManager.deleteFile(downloadedFile);
        }
        if (null != installDialog) {
            try {
                installDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // just ignore.
            }
        }
        if (null != cancelDialog) {
            try {
                cancelDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // just ignore.
            }
        }
        // Opens the store's extended page or, when the intent carries the target package extra,
        // that app's detail page, and then always finishes.
        if (ACTION_ENTER_MORE_FASTAPP.equals(action)) {
            AppDetailNavigator.openAppMarketExt(this);
        } else if (ACTION_ENTER_FASTAPP_DETAIL.equals(action)) {
            SafeIntent intent = new SafeIntent(getIntent());
            if (intent.hasExtra(EXTRA_FASTAPP_PACKAGE_NAME)) {
                AppDetailNavigator.openAppDetailPage(this,
                    intent.getStringExtra(EXTRA_FASTAPP_PACKAGE_NAME), null);
            }
        }
        finish();
    }

    public void onInstallSuccess() {
        // Runs on the local success broadcast; the "LaunchMiniGame" entry from the router map gets
        // this activity, and nothing happens when the package name is empty or the entry is
        // absent.
        if (!TextUtils.isEmpty(packageName)) {
            ResultCallback4<Activity> result = (ResultCallback4<Activity>)
                FastAppManager.getInstance().getConfig()
                    .getActivityRouterMap().get("LaunchMiniGame");
            if (result != null) {
                result.accept(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no package name, reaching onResume (also right after onCreate) while the fixed
        // package is already newer than the given version threshold counts as a finished install.
        if (TextUtils.isEmpty(packageName) && PackageUtils4
            .isVersionNewer(this, "com.huawei.appmarket", 80003000)) {
            onInstallComplete();
        }
    }

    /**
     * fastapp install info receiver
     */
    public class InstallInfoReceiver extends BroadcastReceiver {
        private InstallInfoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || ActivityUtils.hasTestExtra(intent)) {
                return;
            }
            String action = intent.getAction();
            // The two action checks are independent ifs, but one intent has a single action, so at
            // most one handler runs.
            if (ACTION_INSTALL_INFO_FAIL.equals(action)) {
                onInstallFailed();
            }
            if (ACTION_INSTALL_INFO_SUCCESS.equals(action)) {
                onInstallSuccess();
            }
        }
    }
}

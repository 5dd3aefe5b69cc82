/*
 * Brings a requested package to at least a target version code for a caller and reports every
 * outcome as an integer code through IRestoreAppCallback. restoreProc stores the parameters and
 * validates them, then picks one path. If the installed version is high enough it reports success.
 * If it is older, it starts an update screen. If it is not installed but a matching preinstalled
 * APK is found in a scan-install directory, it offers a restore dialog. Otherwise it starts a
 * download screen. The restore scan runs on a background task and posts its result to a
 * main-thread Handler, which may chain into the update screen. Update and download outcomes arrive
 * as local broadcasts to a receiver registered before those screens start.
 */
package com.huawei.appgallery.foundation.restore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appgallery.foundation.service.thirdappdl.IThirdAppDownloadManager;
import com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity.DialogActivity;
import com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity.DialogListener;
import com.huawei.appgallery.resourceskit.api.ResourcesKit;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.BackgroundTask;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.PackageHelper;
import com.huawei.fastapp.StringHelper;
import com.huawei.fastapp.TaskScheduler;
import com.huawei.fastapp.ThreadMode;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.util.i;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RestoreAppManager {
    private static final int DIALOG_INSTALLFAIL = 2;

    private static final int DIALOG_RESTORE = 1;

    private static final String EDU_APPNAME = "com.huawei.educenter";

    private static final String GAMEBOX_APPNAME = "com.huawei.gamebox";

    /**
     * Message what values that the background restore task posts to mHandler.
     */
    private static final int HANDLER_WHAT_FRAMEWORK_STORE_FAIL = 1001;

    private static final int HANDLER_WHAT_FRAMEWORK_STORE_SUCCESS = 1000;

    private static final int INVLAID_VERSION = 0;

    /**
     * Selects which caller message, or which default string, getDialogMessage returns.
     */
    private static final int OPERSTATUS_INSTALL = 2;

    private static final int OPERSTATUS_RESTORE = 1;

    private static final int OPERSTATUS_UPDATE = 3;

    private static final String TAG = "RestoreAppManager";

    /**
     * Receives every result code; checkInputParams stops a null callback before any code is sent,
     * because responeToCaller dereferences it.
     */
    private IRestoreAppCallback mCallBack;

    private String mInstallMessage;

    private String mPackageName;

    /**
     * Lowercased by checkInputParams, then matched as a substring of lowercased scan-install
     * directory paths.
     */
    private String mPreInstallPathJudge;

    private String mRestoreMessage;

    /**
     * Minimum acceptable version code, which must be positive; an installed version at or above it
     * counts as up to date.
     */
    private int mTargetVersion;

    private String mUpdateMessage;

    /**
     * Non-null only while registered; registerReceiver and unRegisterReceiver use null as the
     * registration flag, so repeated calls do nothing.
     */
    private MyBroadCastReceiver myBroadCastReceiver;

    /**
     * Maps processed package names to string resource ids for the default app name shown in dialog
     * messages.
     */
    private Map<String, Integer> packageMessage = new HashMap();


    /**
     * Bound to the main looper so that toasts, callbacks and the update screen run on the UI
     * thread even though the restore scan runs in the background.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int code;
            switch (msg.what) {
                case HANDLER_WHAT_FRAMEWORK_STORE_SUCCESS: {
                    // Re-reads the installed version after the scan; e.g. with target 120 and a
                    // restored 110, isProperAppVersion fails, so 2003 is reported and the update
                    // screen is launched.
                    int currentVersion = PackageHelper.getVersionCode(ApplicationWrapper.getInstance().getContext(), mPackageName);
                    if (isProperAppVersion(currentVersion)) {
                        code = 2000;
                    } else {
                        // restored version is older than the target one, so an update follows
                        responeToCaller(2003);
                        // The activity is held weakly; if it was collected or is finishing, the
                        // update cannot start and 2104 ends the flow.
                        Activity activity = (Activity) mActivity.get();
                        if (activity == null || activity.isFinishing()) {
                            FastAppLogger.i(TAG, "Restore success, but activity is invalid.");
                            code = 2104;
                        } else {
                            // Registered before the screen starts so none of its broadcasts are
                            // missed; from here the flow waits for MyBroadCastReceiver instead of
                            // reporting.
                            registerReceiver();
                            InterfaceBusManager.callMethod(IThirdAppDownloadManager.class).startUpdateActivity(activity, mTargetVersion, mPackageName,
                                    getDialogMessage(OPERSTATUS_UPDATE));
                            return;
                        }
                    }
                    responeToCaller(code);
                    return;
                }
                // A failed scan shows a toast and reports 2101, which also unregisters any
                // receiver.
                case HANDLER_WHAT_FRAMEWORK_STORE_FAIL: {
                    Toast.makeText(ApplicationWrapper.getInstance().getContext(),
                            ApplicationWrapper.getInstance().getContext().getString(R.string.restorefailed_message),
                            Toast.LENGTH_SHORT).show();
                    code = 2101;
                    responeToCaller(code);
                    break;
                }
                default:
                    return;
            }
        }
    };

    /**
     * Weak so the manager does not keep a finished activity alive; each use checks for null and
     * isFinishing.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Directory found by isAppPreInstall; handed to scanInstallApk and cleared after the scan.
     */
    private String appPreInstallPath;


    /**
     * Turns each broadcast action into a result code; the checks are separate ifs, but each intent
     * has one action, so at most one code is sent per broadcast.
     */
    private class MyBroadCastReceiver extends SafeBroadcastReceiver {
        private MyBroadCastReceiver() {
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            FastAppLogger.i(TAG, "receive broadcast: " + intent.getAction());
            if ("com.huawei.appmarket.thirdApp.install.successed".equals(action)) {
                responeToCaller(2001);
            }
            if ("com.huawei.appmarket.thirdApp.install.failed".equals(action)) {
                responeToCaller(2103);
            }
            if ("com.huawei.appmarket.thirdApp.download.failed".equals(action)) {
                responeToCaller(2102);
            }
            // A pause from a network change, or no network, reports the same code as a download
            // failure.
            if ("com.huawei.appmarket.thirdApp.paused.network.changed".equals(action)
                    || "com.huawei.appmarket.thirdApp.no.network".equals(action)) {
                responeToCaller(2102);
            }
            if ("com.huawei.appmarket.thirdApp.cannot.update".equals(action)) {
                Toast.makeText(ApplicationWrapper.getInstance().getContext(),
                        ApplicationWrapper.getInstance().getContext().getString(R.string.updatefailed_message),
                        Toast.LENGTH_SHORT).show();
                responeToCaller(2100);
            }
            // 2403 and 2404 are intermediate codes in responeToCaller, so the receiver stays
            // registered after them.
            if ("com.huawei.appmarket.thirdApp.show.inqure.dialog".equals(action)) {
                responeToCaller(2403);
            }
            if ("com.huawei.appmarket.thirdApp.install.confirm".equals(action)) {
                responeToCaller(2404);
            }
            if ("com.huawei.appmarket.thirdApp.install.cancel".equals(action)
                    || "com.huawei.appmarket.thirdApp.install.interrupt".equals(action)) {
                responeToCaller(2301);
            }
            if ("com.huawei.appmarket.thirdApp.activity.finished".equals(action)) {
                responeToCaller(2405);
            }
        }
    }

    /**
     * Keeps only a weak reference to the activity and fills the map from package to app-name
     * resource.
     */
    public RestoreAppManager(Activity activity) {
        this.mActivity = new WeakReference(activity);
        this.packageMessage.put(StringHelper.process(GAMEBOX_APPNAME), Integer.valueOf(R.string.gamebox_app_name));
        this.packageMessage.put(StringHelper.process(EDU_APPNAME), Integer.valueOf(R.string.educenter_app_name));
    }

    /**
     * Checks the callback, package name, path filter and target version in that order and stops at
     * the first failure. A null callback is only logged because there is nowhere to report it;
     * e.g. a target version of 0 reports 2200. On success the path filter is lowercased for the
     * case-insensitive match in isAppPreInstall.
     */
    private boolean checkInputParams() {
        int code;
        if (this.mCallBack == null) {
            FastAppLogger.e(TAG, "null callback");
            return false;
        } else if (TextUtils.isEmpty(this.mPackageName)) {
            FastAppLogger.e(TAG, "null packageName");
            responeToCaller(2202);
            return false;
        } else if (TextUtils.isEmpty(this.mPreInstallPathJudge)) {
            FastAppLogger.e(TAG, "null preInstallPathJudge");
            responeToCaller(2201);
            return false;
        } else {
            this.mPreInstallPathJudge = this.mPreInstallPathJudge.toLowerCase(Locale.US);
            if (this.mTargetVersion > 0) {
                FastAppLogger.i(TAG, "restore params: packageName=" + this.mPackageName + ", preInstallPathJudge=" + this.mPreInstallPathJudge + ", targetVersion=" + this.mTargetVersion);
                return true;
            }
            FastAppLogger.e(TAG, "invalid target version=" + this.mTargetVersion);
            responeToCaller(2200);
            return false;
        }
    }

    /**
     * Returns the canonical path when the name has a dot and the value i.a gives for the name and
     * the index after the last dot equals apk ignoring case. Any other name, or an IOException,
     * yields an empty string, which callers treat as no APK.
     */
    private String getApkCanonicalPath(File file) {
        String name = file.getName();
        int iPo = name.lastIndexOf(".");
        if (-1 != iPo) {
            String extName = i.a(name, iPo + 1);
            if (!TextUtils.isEmpty(extName) && extName.equalsIgnoreCase("apk")) {
                try {
                    return file.getCanonicalPath();
                } catch (IOException e) {
                    FastAppLogger.e(TAG, "get find apk path IOException:" + e.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * A non-empty caller message overrides the default resource string, which is formatted with
     * the app name from getDialogAppName; an unknown status returns just the app name.
     */
    private String getDialogMessage(int status) {
        Context currentContext = ApplicationWrapper.getInstance().getContext();
        String appName = getDialogAppName(this.mPackageName);
        switch (status) {
            case OPERSTATUS_RESTORE /*1*/:
                if (TextUtils.isEmpty(this.mRestoreMessage)) {
                    return currentContext.getString(R.string.restore_dialog_message, new Object[]{appName});
                }
                return this.mRestoreMessage;
            case OPERSTATUS_INSTALL /*2*/:
                if (TextUtils.isEmpty(this.mInstallMessage)) {
                    return currentContext.getString(R.string.install_dialog_message, new Object[]{appName});
                }
                return this.mInstallMessage;
            case OPERSTATUS_UPDATE /*3*/:
                if (TextUtils.isEmpty(this.mUpdateMessage)) {
                    return currentContext.getString(R.string.update_dialog_message, new Object[]{appName});
                }
                return this.mUpdateMessage;
            default:
                return appName;
        }
    }

    /**
     * True only when the reported UI version is at least 22, the scan-install list is non-null,
     * and some entry both contains the lowercased path filter and holds an APK of the requested
     * package. The first such entry is stored in appPreInstallPath for the restore scan.
     */
    private boolean isAppPreInstall() {
        int emuiVersion = EMUISupportUtil.getInstance().getEmuiVersion();
        if (emuiVersion < 22) {
            FastAppLogger.i(TAG, "Emui version=" + emuiVersion);
            return false;
        }
        List<String> preInstallList = PackageManagerEx.getScanInstallList();
        if (preInstallList == null) {
            FastAppLogger.e(TAG, "preInstallList is null");
            return false;
        }
        for (String preInstallDirPath : preInstallList) {
            FastAppLogger.i(TAG, "preInstall path: " + preInstallDirPath);
            if (preInstallDirPath.toLowerCase(Locale.US).contains(this.mPreInstallPathJudge) && isRestoreApkInPath(preInstallDirPath)) {
                this.appPreInstallPath = preInstallDirPath;
                return true;
            }
        }
        return false;
    }

    /**
     * Equal versions are accepted, e.g. current 120 with target 120.
     */
    private boolean isProperAppVersion(int currentVersion) {
        return currentVersion >= this.mTargetVersion;
    }

    /**
     * A plain file is tested directly. For a directory, only its immediate non-directory children
     * are checked, and the first APK found is parsed. The package name inside the archive must
     * match the requested one ignoring case.
     */
    private boolean isRestoreApkInPath(String preInstallDirPath) {
        FastAppLogger.i(TAG, "Check preInstall path: " + preInstallDirPath);
        File file = new File(preInstallDirPath);
        String apkCanonicalPath = "";
        if (!file.isDirectory()) {
            apkCanonicalPath = getApkCanonicalPath(file);
        } else {
            File[] files = file.listFiles();
            if (files == null) {
                FastAppLogger.e(TAG, "No file list.");
                return false;
            }
            for (File currentFile : files) {
                if (!currentFile.isDirectory()) {
                    apkCanonicalPath = getApkCanonicalPath(currentFile);
                    if (!TextUtils.isEmpty(apkCanonicalPath)) {
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(apkCanonicalPath)) {
            return false;
        }
        // Parses the archive without installing it; a null result means it is not a readable
        // package.
        PackageInfo pInfo = ApplicationWrapper.getInstance().getContext().getPackageManager().getPackageArchiveInfo(apkCanonicalPath, 0);
        if (pInfo == null || pInfo.packageName == null) {
            FastAppLogger.e(TAG, "Cannot parse apk: " + apkCanonicalPath);
            return false;
        }
        FastAppLogger.i(TAG, "pkgInfoName=" + pInfo.packageName);
        return pInfo.packageName.equalsIgnoreCase(this.mPackageName);
    }

    /**
     * Listens through the local broadcast helper for the actions that the download and update
     * screens send; the null guard keeps at most one receiver.
     */
    private void registerReceiver() {
        if (this.myBroadCastReceiver == null) {
            FastAppLogger.i(TAG, "Register broadcast.");
            this.myBroadCastReceiver = new MyBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.appmarket.thirdApp.install.successed");
            filter.addAction("com.huawei.appmarket.thirdApp.install.failed");
            filter.addAction("com.huawei.appmarket.thirdApp.download.failed");
            filter.addAction("com.huawei.appmarket.thirdApp.install.confirm");
            filter.addAction("com.huawei.appmarket.thirdApp.install.cancel");
            filter.addAction("com.huawei.appmarket.thirdApp.install.interrupt");
            filter.addAction("com.huawei.appmarket.thirdApp.paused.network.changed");
            filter.addAction("com.huawei.appmarket.thirdApp.cannot.update");
            filter.addAction("com.huawei.appmarket.thirdApp.show.inqure.dialog");
            filter.addAction("com.huawei.appmarket.thirdApp.no.network");
            filter.addAction("com.huawei.appmarket.thirdApp.activity.finished");
            LocalBroadcastHelper.getInstance(ApplicationWrapper.getInstance().getContext()).registerReceiver(this.myBroadCastReceiver, filter);
        }
    }

    /**
     * Every outcome passes through here. 2400, 2401, 2403 and 2404 leave the receiver registered
     * because more results follow; any other code unregisters it first, then the callback runs.
     * Needs a non-null callback, as accepted by checkInputParams.
     */
    private void responeToCaller(int code) {
        // intermediate states keep the receiver registered
        switch (code) {
            case 2400:
            case 2401:
            case 2403:
            case 2404:
                break;
            default:
                unRegisterReceiver();
                break;
        }
        FastAppLogger.i(TAG, "Restore resultCode=" + code);
        this.mCallBack.onResult(code);
    }

    /**
     * Reports 2400 once the dialog is shown, or 2101 with a toast if the activity is gone. The
     * positive button reports 2401 and scans the stored preinstall path on a concurrent background
     * task; the negative button or the back key reports 2300.
     */
    private void showRestoreAppDialog() {
        int code;
        final Activity activity = (Activity) this.mActivity.get();
        if (activity == null || activity.isFinishing()) {
            FastAppLogger.e(TAG, "Prepare to show restore dialog, but activity is invalid.");
            Toast.makeText(ApplicationWrapper.getInstance().getContext(),
                    ApplicationWrapper.getInstance().getContext().getString(R.string.restorefailed_message),
                    Toast.LENGTH_SHORT).show();
            code = 2101;
        } else {
            new DialogActivity.Builder(activity, "RestoreAppDialog").setMessage(getDialogMessage(OPERSTATUS_RESTORE))
                    .setBtnText(DialogInterface.BUTTON_POSITIVE, R.string.restore_dialog_btn_restore)
                    .setBtnText(DialogInterface.BUTTON_NEGATIVE, R.string.restore_dialog_btn_cancel)
                    .setButtonListener(new DialogListener.OnClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog, DialogActivity.Builder mBuilder, int which) {
                            int code;
                            // -1 is DialogInterface.BUTTON_POSITIVE.
                            if (-1 == which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                responeToCaller(2401);
                                TaskScheduler.INSTANCE.execute(ThreadMode.CONCURRENT, new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        // Runs off the main thread; the path is cleared right
                                        // after, so a later call must find it again through
                                        // isAppPreInstall.
                                        boolean isRestoreSuccess = PackageManagerEx.scanInstallApk(appPreInstallPath);
                                        appPreInstallPath = null;
                                        FastAppLogger.i(RestoreAppManager.TAG, "Restore result:" + isRestoreSuccess);
                                        Handler handler = RestoreAppManager.this.mHandler;
                                        int what;
                                        if (isRestoreSuccess) {
                                            // On success the package is recorded as installed
                                            // before the handler re-checks its version.
                                            InterfaceBusManager.callMethod(IAppDataManage.class)
                                                    .addInstalledSync(RestoreAppManager.this.mPackageName);
                                            what = HANDLER_WHAT_FRAMEWORK_STORE_SUCCESS;
                                        } else {
                                            what = HANDLER_WHAT_FRAMEWORK_STORE_FAIL;
                                        }
                                        // Posting to mHandler moves result handling back to the
                                        // main thread.
                                        handler.sendEmptyMessage(what);
                                    }
                                });
                                return;
                            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                code = 2300;
                            } else {
                                // Other button values are ignored and report nothing.
                                return;
                            }
                            responeToCaller(code);
                        }
                    }).setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key on its down action is consumed, so the up event does not
                    // report a second time.
                    if (keyCode != 4 || event.getAction() != 0) {
                        return false;
                    }
                    FastAppLogger.i(RestoreAppManager.TAG, "click key back, installFail dialog dismiss.");
                    dialog.dismiss();
                    responeToCaller(2300);
                    return true;
                }
            }).showDialog();
            code = 2400;
        }
        responeToCaller(code);
    }

    /**
     * Does nothing when no receiver is held, so responeToCaller and releaseResouces may call it
     * repeatedly.
     */
    private void unRegisterReceiver() {
        if (this.myBroadCastReceiver != null) {
            FastAppLogger.i(TAG, "Unregister broadcast.");
            LocalBroadcastHelper.getInstance(ApplicationWrapper.getInstance().getContext()).unregisterReceiver(this.myBroadCastReceiver);
            this.myBroadCastReceiver = null;
        }
    }

    /**
     * Looks up the resource by the raw package name through an overlay of the host resources; an
     * unmapped package yields an empty string.
     */
    protected String getDialogAppName(String packageName) {
        Context hostContext = ApplicationWrapper.getInstance().getContext();
        Integer resid = (Integer) this.packageMessage.get(packageName);
        if (resid != null) {
            return ResourcesKit.newResourcesOverlay(hostContext, hostContext.getResources()).getString(resid.intValue());
        }
        return "";
    }

    /**
     * Unregisters any receiver still held, which stops broadcast reporting even if no final code
     * has arrived.
     */
    public void releaseResouces() {
        unRegisterReceiver();
    }

    /**
     * Overwrites all state from the parameters on every call, so one manager serves one flow at a
     * time. Invalid parameters end with the code sent by checkInputParams. E.g. with installed
     * version 110, target 120 and a live activity, the receiver is registered and the update
     * screen starts; if the activity is gone, 2103 is reported.
     */
    public void restoreProc(RestoreAppParams inParams, IRestoreAppCallback callback) {
        this.mPackageName = inParams.getPackageName();
        this.mPreInstallPathJudge = inParams.getPreInstallPathJudge();
        this.mTargetVersion = inParams.getTargetVersion();
        this.mRestoreMessage = inParams.getRestoreMessage();
        this.mInstallMessage = inParams.getInstallMessage();
        this.mUpdateMessage = inParams.getUpdateMessage();
        this.mCallBack = callback;
        if (checkInputParams()) {
            int code;
            if (PackageHelper.isInstalled(ApplicationWrapper.getInstance().getContext(), this.mPackageName)) {
                int currentVersion = PackageHelper.getVersionCode(ApplicationWrapper.getInstance().getContext(), this.mPackageName);
                if (isProperAppVersion(currentVersion)) {
                    FastAppLogger.i(TAG, "current version:" + currentVersion + ", target version:" + this.mTargetVersion);
                    responeToCaller(2002);
                    return;
                }
                Activity activity = (Activity) this.mActivity.get();
                if (activity == null || activity.isFinishing()) {
                    FastAppLogger.e(TAG, "Try to update, input param, activity is invalid.");
                    code = 2103;
                } else {
                    registerReceiver();
                    InterfaceBusManager.callMethod(IThirdAppDownloadManager.class).startUpdateActivity(activity, this.mTargetVersion, this.mPackageName,
                            getDialogMessage(OPERSTATUS_UPDATE));
                    return;
                }
            } else if (isAppPreInstall()) {
                showRestoreAppDialog();
                return;
            } else {
                Activity activity = (Activity) this.mActivity.get();
                if (activity == null || activity.isFinishing()) {
                    FastAppLogger.e(TAG, "Try to download, input param, activity is invalid.");
                    code = 2103;
                } else {
                    // Neither installed nor preinstalled: the download screen handles it, and its
                    // results arrive as broadcasts.
                    registerReceiver();
                    InterfaceBusManager.callMethod(IThirdAppDownloadManager.class).startDownloadActivity(activity, this.mTargetVersion, this.mPackageName,
                            getDialogMessage(OPERSTATUS_INSTALL), 0);
                    return;
                }
            }
            responeToCaller(code);
        }
    }
}

/*
 * Guides installing a third-party app. It shows a guide dialog and an install confirmation, checks
 * whether a package is installed, asks the update SDK for the target app's download info, and
 * shows install-result toasts. sendInstallCode posts results to a handler on the main looper,
 * which calls showInstallToast, so callers on any thread get the toast on the UI thread.
 * UpdateInfoCallbackAdapter turns update-SDK callbacks into DownloadCallback calls, and
 * confirmDialog together with the activity's exitDialog2 field holds the guide dialog currently
 * shown.
 */
package com.huawei.fastapp.app.management.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.DownloadCallback;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class GuideInstallThirdAppHelper {
    public static final String LOG_TAG = "GuideHelper";
    public static final int MSG_INSTALL_RESULT = 1;
    public Context context;
    public AlertDialog confirmDialog;
    /**
     * Bound to the main looper, so showInstallToast always runs on the UI thread when reached
     * through this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NotNull Message msg) {
            showInstallToast(msg);
            super.handleMessage(msg);
        }
    };

    public interface GuideCancelCallback {
        void onCancelled();
    }

    public GuideInstallThirdAppHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows the toast for a message without going through the handler, so it runs on the caller's
     * thread.
     */
    public static void handleInstallMessage(GuideInstallThirdAppHelper helper, Message message) {
        helper.showInstallToast(message);
    }

    /**
     * 发送安装结果到上层
     */
    public void sendInstallCode(int code) {
        // Code 7 produces no message and no toast. Any other code is posted, and showInstallToast
        // shows success only for 2; for example, code 3 shows the failure toast.
        if (code == 7) {
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_INSTALL_RESULT;
        message.arg1 = code;
        handler.sendMessage(message);
    }

    public boolean isPackageInstalled(String packageName) {
        // Returns false for a null context or an empty name. Otherwise it asks the package manager
        // for the package's info, and a not-found lookup or any runtime exception also gives
        // false.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 16384);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        } catch (RuntimeException exception) {
            new StringBuilder().append("RuntimeException.").append(exception.getMessage());
            result = false;
        }
        return result;
    }

    public final void showInstallToast(Message message) {
        // Messages with any other what value are ignored.
        if (message.what == MSG_INSTALL_RESULT) {
            String toastText;
            if (message.arg1 == 2) {
                toastText = context.getResources().getString(R.string.label_install_success);
            } else {
                toastText = context.getResources().getString(R.string.label_install_failed);
            }
            Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
        }
    }

    public void checkAppUpdate(Context context,String targetAppPackageName, DownloadCallback callBack) {
        CheckUpdateCallBack updateInfoCallbackAdapter = new UpdateInfoCallbackAdapter(callBack);
        // The update service zone is set to the effective country code before the check; results
        // come back through an adapter that wraps the given callback.
        UpdateSdkAPI.setServiceZone(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        UpdateSdkAPI.checkTargetAppUpdate(context, targetAppPackageName, updateInfoCallbackAdapter);
    }

    public void showInstallConfirm(DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = DialogFactory.createMessageBuilder(context);
        //安装确认弹框布局
        builder.setMessage(context.getResources().getString(R.string.install_third_app_tips));
        // The positive button runs the supplied listener; the cancel button only closes the
        // dialog.
        builder.setPositiveButton(context.getResources().getString(R.string.install_label_install_now),
            onClickListener);
        builder.setNegativeButton(context.getResources().getString(R.string.install_label_cancel), null);
        builder.create().show();
    }

    public void showGuideDialog(final Activity activity, DialogInterface.OnClickListener onClickListener,
            CompoundButton.OnCheckedChangeListener checkedChip, final GuideCancelCallback guideCancelCallback) {
        if (activity == null) {
            return;
        }

        if (AppDetailNavigator.isActivityInvalid(activity)) {
            return;
        }

        // On a BaseLoaderActivity, any dialog held in exitDialog2 is dismissed first, and the new
        // dialog is stored there at the end, so the field always refers to the latest guide
        // dialog.
        if (activity instanceof BaseLoaderActivity) {
            BaseLoaderActivity baseLoaderActivity = (BaseLoaderActivity) activity;
            if (baseLoaderActivity.exitDialog2 != null && baseLoaderActivity.exitDialog2.isShowing()) {
                baseLoaderActivity.exitDialog2.dismiss();
                baseLoaderActivity.exitDialog2 = null;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_guide_install_layout, null);

        AlertDialog.Builder builder = DialogFactory.createViewBuilder(activity);
        builder.setView(view);

        CheckBox checkBox = view.findViewById(R.id.guide_check_box);
        checkBox.setOnCheckedChangeListener(checkedChip);
        checkBox.setText(activity.getResources().getString(R.string.guide_install_open_switch, 7));
        TextView textViewTip = view.findViewById(R.id.guide_text_view);
        if (textViewTip != null) {
            textViewTip.setText(R.string.critical_exp_limited_install_tips);
        }

        builder.setPositiveButton(activity.getString(R.string.install_label_install_now), onClickListener);
        // Both buttons share the same listener, which has to tell them apart by the button index
        // it receives.
        builder.setNegativeButton(activity.getString(R.string.critical_exp_limited_install_cancel), onClickListener);

        confirmDialog = builder.create();
        // Touching outside does not close the dialog; a back-button cancel calls
        // guideCancelCallback.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                guideCancelCallback.onCancelled();
            }
        });
        confirmDialog.show();

        // Reports a display event once the dialog is on screen.
        HookManager.getInstance().getShortcutHook().report(activity, "petalLiteGame", "display");

        if (activity instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) activity).exitDialog2 = confirmDialog;
        }
    }

    public static class UpdateInfoCallbackAdapter implements CheckUpdateCallBack {
        public final DownloadCallback callback;

        public UpdateInfoCallbackAdapter(DownloadCallback callBack) {
            callback = callBack;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // Every non-null intent first passes its status, or -99 if absent, to onFail. When the
            // intent also carries ApkUpgradeInfo, onSuccess follows with the download URL and
            // SHA-256, so one update check can produce both calls.
            if (intent != null) {
                int status = intent.getIntExtra("status", -99);
                DownloadCallback onFail = callback;
                if (onFail != null) {
                    onFail.onFail(status);
                }
                int rtnCode = intent.getIntExtra("failcause", -99);
                new StringBuilder().append("onUpdateInfo status=").append(status).append(", ,rtnCode= ").append(
                        rtnCode);
                // Any exception while reading the serialized update info is swallowed, leaving
                // only the earlier onFail call.
                try {
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        String url = upgradeInfo.getDownurl_();
                        String sha256Code = upgradeInfo.getSha256_();
                        DownloadCallback onSuccess = callback;
                        if (onSuccess != null) {
                            onSuccess.onSuccess(url, sha256Code);
                        }
                    }
                } catch (Exception possibleEx) {
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // The market install values are read but not passed to the callback.
            if (intent != null) {
                int downloadStatus = intent.getIntExtra("downloadStatus", -99);
                int installState = intent.getIntExtra("installState", -99);
                int installType = intent.getIntExtra("installType", -99);
                new StringBuilder().append("GuideInstallThirdAppHelper onMarketInstallInfo installState: ").append(
                        installState).append(",installType: ").append(installType).append(",downloadCode: ").append(
                        downloadStatus);
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            new StringBuilder().append("GuideInstallThirdAppHelper onMarketStoreError responseCode: ").append(
                    responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            new StringBuilder().append("GuideInstallThirdAppHelper onUpdateStoreError responseCode: ").append(
                    responseCode);
        }
    }
}

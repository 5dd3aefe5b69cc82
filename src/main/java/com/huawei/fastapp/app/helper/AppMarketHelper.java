/*
 * Sends the user to an app store detail page for a given fast app package. If the store package is
 * not installed, it offers to install the store first. Both open methods check for the store
 * package; when it is missing they show a confirm dialog whose ConfirmClickListener calls
 * downloadAndInstall on a positive click. downloadAndInstall asks for the store's download info
 * and, on success, starts DownloadAndInstallActivity carrying that info and the target package
 * name.
 */
package com.huawei.fastapp.app.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.DownloadCallback;
import com.huawei.fastapp.app.management.model.GuideInstallThirdAppHelper;
import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity;

import java.lang.ref.WeakReference;

/**
 * 直接去下载安装快应用引导
 *
 */
public class AppMarketHelper {
    /**
     * Package name checked with isPackageInstalled and passed to checkAppUpdate as the app to
     * download.
     */
    public static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";
    public GuideInstallThirdAppHelper guideInstallHelper;
    public Context context;

    public AppMarketHelper(@NonNull Context context) {
        this.context = context;
        guideInstallHelper = new GuideInstallThirdAppHelper(context);
    }

    /**
     * 直接打开快应用对应的下载详情页。
     * 如果应用商城已经安装，直接跳转该应用下载详情页。
     * 如果应用市场没有安装，跳转到下载并安装应用市场页面，
     * 安装成功然后打开该应用的下载详情页。
     */
    public void openFastAppDetail(String fastAppPackageName) {
        // An empty package name or a null context makes the call a silent no-op; each public entry
        // repeats this guard.
        if (TextUtils.isEmpty(fastAppPackageName) || context == null) {
            return;
        }
        if (guideInstallHelper.isPackageInstalled(APP_MARKET_PACKAGE)) {
            // With the store installed, the country check picks the destination: the quick app
            // center detail page in China, the generic detail page elsewhere.
            if (AgreementUtil.INSTANCE.isChinaCountry()) {
                AppDetailNavigator.openDetailPageInQuickAppCenter(context, fastAppPackageName);
            } else {
                AppDetailNavigator.openAppDetailPage(context, fastAppPackageName, null);
            }
        } else {
            // The listener keeps the package name so the positive click can carry it into
            // downloadAndInstall.
            DialogInterface.OnClickListener confirmClickListener = new ConfirmClickListener(this, fastAppPackageName);
            guideInstallHelper.showInstallConfirm(confirmClickListener);
        }
    }

    /**
     *只跳转应用的下载详情页。
     *
     * @param fastAppPackageName 快应用包名
     */
    public void openFastAppDetailSimple(String fastAppPackageName) {
        if (TextUtils.isEmpty(fastAppPackageName) || context == null) {
            return;
        }
        if (guideInstallHelper.isPackageInstalled(APP_MARKET_PACKAGE)) {
            // Unlike openFastAppDetail, no country check is made here; the detail page is opened
            // by package alone.
            AppDetailNavigator.openAppDetailByPackage(context,fastAppPackageName);
        } else {
            DialogInterface.OnClickListener confirmClickListener = new ConfirmClickListener(this, fastAppPackageName);
            guideInstallHelper.showInstallConfirm(confirmClickListener);
        }
    }

    /**
     * 下载安装应用市场。
     */
    public final void downloadAndInstall(final String fastAppPackageName) {
        if (TextUtils.isEmpty(fastAppPackageName) || context == null) {
            return;
        }
        guideInstallHelper.checkAppUpdate(context, APP_MARKET_PACKAGE, new DownloadCallback(){
            @Override
            public void onSuccess(String downloadUrl, String apkSha256) {
                // Both callbacks first ask isActivityInvalid about the stored context and do
                // nothing when it reports the context unusable.
                if (!AppDetailNavigator.isActivityInvalid(context)) {
                    Intent intent = new Intent(context, DownloadAndInstallActivity.class);
                    // The action plus the three extras give the install screen the download URL,
                    // the expected SHA-256 and the fast app package name.
                    intent.setAction("enter_fastapp_detail");
                    intent.putExtra("apk_sha256",apkSha256);
                    intent.putExtra("download_url",downloadUrl);
                    intent.putExtra("fastapp_packageName",fastAppPackageName);
                    ActivityStarter.startContextActivity(context,intent);
                }
            }
            @Override
            public void onFail(int code) {
                if (!AppDetailNavigator.isActivityInvalid(context)) {
                    guideInstallHelper.sendInstallCode(code);
                }
            }
        });
    }

    /**
     * 下载安装应用市场的Dialog的弹框
     */
    public static class ConfirmClickListener implements DialogInterface.OnClickListener {
        /**
         * A weak reference, so a dialog holding this listener does not by itself keep the helper
         * from being garbage collected.
         */
        public WeakReference<AppMarketHelper> helperRef;
        public String packageName;

        public ConfirmClickListener(AppMarketHelper helper, String packageName) {
            this.helperRef = new WeakReference<>(helper);
            this.packageName = packageName;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the positive button acts; other buttons and an already collected helper do
            // nothing.
            if (i == DialogInterface.BUTTON_POSITIVE && helperRef != null) {
                AppMarketHelper helper = helperRef.get();
                if (helper != null) {
                    helper.downloadAndInstall(packageName);
                }
            }
        }
    }
}

/*
 * Gives the framework the host application's version name and code, and keeps the record of
 * installed packages in step through the rpk info adapter. Storing builds an
 * AtomicServicePackageInfo from the PkgInfo and its manifest. It takes one of two shapes,
 * depending on whether QAEnvironment reports the APK loader. Removal converts the PkgInfo and
 * hands the caller's consumer to the adapter, answering false itself when no adapter exists.
 */
package com.huawei.fastapp.ascf;

import android.text.TextUtils;

import com.huawei.ascf.framework.control.entry.AscfDataProvider;
import com.huawei.ascf.framework.control.entry.IAscfQuickAppStorage;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.fastapp.LocaleUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.io.File;
import java.util.function.Consumer;

public class AscfQuickAppStorageImpl implements IAscfQuickAppStorage {
    public static final String TAG = "AscfQuickAppStorageImpl";

    @Override
    public String getQuickAppVersionName() {
        return LocaleUtils.getVersionName(AtomicServiceProxyImpl.getInstance().getApplication());
    }

    @Override
    public int getQuickAppVersionCode() {
        return LocaleUtils.getVersionCode(AtomicServiceProxyImpl.getInstance().getApplication());
    }

    @Override
    public void storeInstalledAppInfo(PkgInfo pkgInfo) {
        // Any exception is logged and ends the call, so the caller gets no signal whether the info
        // was stored.
        try {
            IRpkInfoManagerAdapter rpkInfoAdapter = AtomicServiceProxyImpl.getInstance().getRpkInfoAdapter();
            // A missing adapter or a null pkgInfo ends the call before any path or manifest
            // lookup.
            if (rpkInfoAdapter == null || pkgInfo == null) {
                return;
            }
            String pkgName = pkgInfo.getPkgName();
            String ascfPkgPath = AscfDataProvider.getAscfPkgPath(AtomicServiceProxyImpl.getInstance()
                            .getApplication(),
                    pkgInfo);
            ManifestConfig manifestConfig = AscfDataProvider.getAscfPkgManifest(AtomicServiceProxyImpl.getInstance()
                    .getApplication(), pkgInfo);
            AtomicServicePackageInfo ascfPackageInfo = new AtomicServicePackageInfo();
            String iconPath = "";
            String appName = "";
            // Icon path and app name are taken only when the manifest, its icon and the package
            // path are all present; e.g. package path "/data/pkg" and icon "img/logo.png" give
            // "/data/pkg/img/logo.png". Otherwise both stay empty strings.
            if (manifestConfig != null && !TextUtils.isEmpty(manifestConfig.getIcon()) &&
                    !TextUtils.isEmpty(ascfPkgPath)) {
                iconPath = new File(ascfPkgPath, manifestConfig.getIcon()).getPath();
                appName = manifestConfig.getName();
            }
            // The loader path stores a new object holding only icon, name and package name, and
            // passes the package path alongside it.
            if (QAEnvironment.isApkLoader()) {
                ascfPackageInfo.setIcon(iconPath);
                ascfPackageInfo.setAppName(appName);
                ascfPackageInfo.setPkgName(pkgName);
                rpkInfoAdapter.storeInstalledAscfAppInfoForLoader(ascfPackageInfo, ascfPkgPath);
            } else {
                AtomicServicePackageInfo centerPkgInfo = AscfHelper.convertToAscfPkgInfo(pkgInfo);
                // Here the manifest values serve only as fallbacks, filling icon or name just when
                // the converted info leaves them empty.
                if (TextUtils.isEmpty(centerPkgInfo.getIcon())) {
                    centerPkgInfo.setIcon(iconPath);
                }
                if (TextUtils.isEmpty(centerPkgInfo.getAppName())) {
                    centerPkgInfo.setAppName(appName);
                }
                rpkInfoAdapter.storeInstalledAscfAppInfoForCenter(centerPkgInfo);
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("storeInstalledAppInfo exception:");
            builder.append(e.getMessage());
            FastLogUtils.eF(TAG, builder.toString());
        }
    }

    @Override
    public void removeInstalledAppInfo(PkgInfo pkgInfo, Consumer<Boolean> consumer) {
        // Null input returns without calling the consumer at all, whereas a missing adapter below
        // answers false.
        if (pkgInfo == null || consumer == null) {
            return;
        }
        IRpkInfoManagerAdapter rpkInfoAdapter = AtomicServiceProxyImpl.getInstance().getRpkInfoAdapter();
        if (rpkInfoAdapter == null) {
            consumer.accept(false);
            return;
        }
        rpkInfoAdapter.removeInstalledAppInfo(AscfHelper.convertToAscfPkgInfo(pkgInfo), consumer);
    }
}

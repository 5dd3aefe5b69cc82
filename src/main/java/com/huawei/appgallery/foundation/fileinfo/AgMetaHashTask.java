/*
 * Hashes an installed app's package file: it looks the package up with signature data requested
 * and, when that yields an application info with a source directory, stores the SHA-256 of that
 * file on the bean. Otherwise the bean comes back unchanged, and the manager drops it if it still
 * has no hash.
 */
package com.huawei.appgallery.foundation.fileinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.appgallery.foundation.fileinfo.bean.AppFileInfoBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.IoUtils;
import com.huawei.fastapp.PackageManagerUtils;

/**
 * AgMetaHashTask : 计算已安装应用安装包sha256值的任务单元
 */
public class AgMetaHashTask extends AgFileSha256Task<AppFileInfoBean> {

    @Override
    public AppFileInfoBean run(final AppFileInfoBean appFileInfoBean) {
        PackageInfo packageInfo = PackageManagerUtils.getPackageInfo(appFileInfoBean.getPackageName(), ApplicationWrapper.getInstance().getContext(), PackageManager.GET_SIGNATURES);

        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null && applicationInfo.sourceDir != null) {
                appFileInfoBean.setFileSha256(IoUtils.getFileHash(applicationInfo.sourceDir, "SHA-256"));
            }
        }

        return appFileInfoBean;
    }
}

package com.huawei.fastapp

import android.text.TextUtils
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.utils.QAFileUtils
import java.io.File

/**
 * The load chain's second step (after PreCheckInterceptor, which clears the loader's app info):
 * reads the rpk's manifest from the folder it is installed in (the stored load-cache path, else the
 * package's resource folder) and puts the parsed app info on the loader, which the later steps
 * need, with the certificate data of the download or of the installed record. An unreadable
 * manifest ends the load with LOCAL_MANIFEST_FAILED, an unparsable one with GET_APP_INFO_FAILED.
 */
internal class LoadStepInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain) {
        val request = chain.request()
        if (request.cancelled) {
            FastLogUtils.iF(TAG, "load app info, task is terminate.")
            return
        }
        request.rpkName = "loadAppInfo"
        val loaderInfo = request.rpkInfo ?: return
        val callback = request.rpkPackage ?: return
        val context = request.context ?: return
        val packageName = loaderInfo.packageName
        val cachePath = loaderInfo.localRpkInfo?.cachePath
        val appPath = if (!TextUtils.isEmpty(cachePath)) {
            cachePath!!
        } else {
            FastappDirUtils.getResourceDir(context, packageName, false).canonicalPath
        }
        val manifest = QAFileUtils.loadFileOrAsset(appPath + File.separator + "manifest.json", context)
        if (TextUtils.isEmpty(manifest)) {
            FastLogUtils.eF(TAG, "no manifest in $appPath")
            callback.onLoadFailed(packageName, RpkLoadTask.LOCAL_MANIFEST_FAILED)
            return
        }
        val appInfo = AppConfigParser.parseAppInfo(context, manifest)
        if (appInfo == null) {
            callback.onLoadFailed(packageName, GET_APP_INFO_FAILED)
            return
        }
        appInfo.setAppPath(appPath)
        // the certificate data that the expiry check and the install record read: a fresh download's
        // certificate expiry, else what the installed app's record holds
        val shareData = request.shareData
        val local = loaderInfo.localRpkInfo
        if (shareData != null) {
            appInfo.setCertificateValidityTime(shareData.certificateTTL)
        } else if (local != null) {
            appInfo.setCertificate(local.certificate)
            appInfo.setSignature(local.signature)
            appInfo.setCertificateValidityTime(local.certificateValidityTime)
            appInfo.setHasAllowExpiredCertificate(local.firstType)
        }
        loaderInfo.appInfo = appInfo
        request.appInfo = appInfo
        chain.proceed(request)
    }

    companion object {
        private const val TAG = "LoadStepInterceptor"

        /**
         * RpkLoadTask's code 3, "get app info failed."
         */
        private const val GET_APP_INFO_FAILED = 3
    }
}

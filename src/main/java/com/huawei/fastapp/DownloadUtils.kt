/*
 * Prepares download target directories and checks download URLs and host settings. Each path
 * getter asks FastappDirUtils for a directory, deletes it and its contents if it already exists,
 * and returns its canonical path, or an empty string when canonicalization fails. getDirectHost
 * reads a JSON config from the whitelist provider. isDownloadable accepts a URL only by its
 * scheme.
 */
package com.huawei.fastapp

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.fastsdk.IFastAppWhiteList
import com.huawei.quickapp.framework.QAEnvironment
import java.io.File
import java.io.IOException

object DownloadUtils {
    /** log tag  */
    const val TAG = "DownloadUtils"

    /**
     * get the download path for packages
     *
     * @param context Application context
     * @param packageName the package name of the rpk
     * @return canonical path
     */
    @JvmStatic
    fun getPackagePath(context: Context?, packageName: String?): String {
        val dir = FastappDirUtils.getPreloadDir(context, packageName, true)
        // The old directory is removed, so the caller gets a location with nothing from an earlier
        // download.
        deleteIfExists(dir)
        return getCanonicalPath(dir)
    }

    /**
     * return a temp path named after the current time
     *
     * @param context Application context
     * @return canonical path
     */
    @JvmStatic
    fun getTempPath(context: Context?): String {
        // The current time in milliseconds is the name, so two calls in the same millisecond get
        // the same directory, and the second call deletes what the first created.
        val dir =
            FastappDirUtils.getResourceDir(context, System.currentTimeMillis().toString() + "", true)
        deleteIfExists(dir)
        return getCanonicalPath(dir)
    }

    /**
     * return the temp path of a package download
     *
     * @param context Application context
     * @param packageName the package name of the rpk
     * @return canonical path
     */
    @JvmStatic
    fun getPackageDirPath(context: Context?, packageName: String?): String {
        val dir = FastappDirUtils.getResourceTmpDir(context, packageName, true, true)
        deleteIfExists(dir)
        return getCanonicalPath(dir)
    }

    /**
     * Returns "" when there is no whitelist provider, the config is empty, parsing gives null, or
     * the directHost key is missing. For example, the config {"directHost":"h"} gives "h".
     */
    @JvmStatic
    fun getDirectHost(): String {
        var directHost = ""
        val fastAppServiceApi: IFastAppWhiteList? = FastAppWhiteListProvider.getWhiteList()
        if (fastAppServiceApi != null) {
            val directDownloadConfig = fastAppServiceApi.getCustomKeyDownloadConfig()
            if (TextUtils.isEmpty(directDownloadConfig)) {
                FastLogUtils.iF(TAG, "getDirectHost directDownloadConfig fail")
                return ""
            }
            val downloadConfInfo: JSONObject? =
                JSON.parseObject(directDownloadConfig)
            if (downloadConfInfo != null) {
                directHost = downloadConfInfo.getString("directHost") ?: ""
            }
            FastLogUtils.iF(TAG, "getDirectHost")
        }
        return directHost
    }

    /**
     * Only http and https pass, plus file when QAEnvironment.isApkLoader() is true. The comparison
     * is case-sensitive, so "HTTP:..." is rejected. A text with no scheme, such as "a/b", returns
     * false.
     */
    fun isDownloadable(downloadUrl: String?): Boolean {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false
        }
        val scheme: String? = Uri.parse(downloadUrl).getScheme()
        if (scheme == null) {
            FastLogUtils.eF(TAG, "cannot start download, url is invalid.")
            return false
        }
        if (QAEnvironment.isApkLoader()) {
            return if (scheme == "http" || scheme == "https" || scheme == "file") {
                true
            } else {
                false
            }
        }
        return if (scheme == "http" || scheme == "https") {
            true
        } else {
            false
        }
    }

    /**
     * An IOException is logged and turned into "", so callers see an empty string rather than an
     * exception.
     */
    fun getCanonicalPath(dir: File): String {
        try {
            return dir.getCanonicalPath()
        } catch (e: IOException) {
            FastLogUtils.eF(TAG, "getCanonicalPath IOException")
        }
        return ""
    }

    /**
     * A missing path is skipped, so the same directory can be cleared again without error.
     */
    fun deleteIfExists(dir: File) {
        if (dir.exists()) {
            UnzipUtils.deleteRecursively(dir)
        }
    }
}

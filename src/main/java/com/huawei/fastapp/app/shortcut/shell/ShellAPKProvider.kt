/*
 * A content provider whose only working entry point is call, which other apps use to report that a
 * shell package has been uninstalled. Query, insert, update, delete and getType return null or
 * zero. For the uninstall action, the calling package must be non-empty and must pass the
 * app-market trust check. Only then does the code read the version code and hand the uninstall to
 * the shell controller.
 */
package com.huawei.fastapp.app.shortcut.shell

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.huawei.fastapp.AppUtils
import com.huawei.fastapp.PackageInstallChecker
import com.huawei.fastapp.utils.FastLogUtils

class ShellAPKProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Every path returns an empty Bundle, so the caller cannot tell from the result whether the
     * uninstall request was acted on.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        FastLogUtils.iF(LOG_TAG, "on call, method" + method + "  package:" + arg + " ")

        if (TextUtils.isEmpty(method)) {
            FastLogUtils.eF(LOG_TAG, "on call, param error")
            return Bundle()
        }

        when (method) {
            // For this action, arg carries the package name of the uninstalled shell package, and
            // an empty value ends the call.
            ACTION_SHELL_APK_UNINSTALLED -> if (TextUtils.isEmpty(arg)) {
                FastLogUtils.eF(LOG_TAG, "onShellApkUninstalled packageName empty")
                return Bundle()
            } else {
                // callingPackage names the app making this binder call, and it is the identity
                // that the trust check below is applied to.
                val sourcePackage = callingPackage

                StringBuilder().append("sourcePackage ").append(sourcePackage)

                if (TextUtils.isEmpty(sourcePackage)) {
                    return Bundle()
                } else if (!PackageInstallChecker.isAppMarketTrusted(context, sourcePackage)) {
                    FastLogUtils.eF(LOG_TAG, "onShellApkUninstalled Sign is wrong")
                    return Bundle()
                } else {
                    // The version code is looked up with arg itself, while the controller receives
                    // the quick app package name that getQuickAppPackageName derives from arg.
                    val quickAppVersionCode = AppUtils.getVersionCode(context, arg)
                    val quickAppController = ShellQuickAppController(context)
                    val packageName = AppUtils.getQuickAppPackageName(arg)
                    quickAppController.uninstallShellApk(packageName, quickAppVersionCode)
                    return Bundle()
                }
            }
            else -> {
                FastLogUtils.eF(LOG_TAG, "on call, func error")
                return Bundle()
            }
        }
    }

    companion object {

        const val LOG_TAG = "ShellAPKProvider"

        const val ACTION_SHELL_APK_UNINSTALLED = "onShellApkUninstalled"
    }
}

/*
 * Abstract base for factories that hand an offline package file back through a callback;
 * subclasses supply the delivery in getPackageFile, and instances can be built by reflection from
 * a class name. Each factory keeps per-package retry counters in a concurrent map that lives as
 * long as the factory, keyed by a tag taken from the package. verifyPackageFile opens the
 * delivered zip and checks that every listed page has a matching .html entry.
 */
package com.syvonix.lib.applet.modules.offline_package

import android.app.Activity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log.logOfflinePackage
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.AppInfoUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipFile

abstract class AbsOfflinePackageFactory {

    abstract fun getPackageFile(
        activity: Activity, appInfo: FinAppInfo,
        pack: Package,
        finCallback: FinCallback<File>
    )

    private val packageRetryCountMap = ConcurrentHashMap<String, Int>()

    companion object {

        @JvmStatic
        internal fun generateInstance(className: String): AbsOfflinePackageFactory? {
            return try {
                // The named class needs a public no-argument constructor; a missing class, a
                // failed constructor or a failed cast all end in null.
                Class.forName(className).newInstance() as AbsOfflinePackageFactory
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        const val RETRY_COUNT_MAX = 3
    }

    private fun getPackageTag(pack: Package): String? {
        // The tag is fileMd5, then fileUrl, then filename; an empty fileMd5 still wins the elvis
        // chain and gives null, so md5 "" with url "a" yields no tag, while a null md5 with url
        // "a" yields "a".
        return (pack.fileMd5 ?: pack.fileUrl ?: pack.filename)?.takeIf { it.isNotEmpty() }
    }

    /**
     * Packages without a tag always read 0, and the record and remove calls ignore them.
     */
    internal fun getPackageRetryCount(pack: Package): Int = getPackageTag(pack)?.let {
        packageRetryCountMap[it] ?: 0
    } ?: 0

    internal fun recordPackageRetryCount(pack: Package) {
        getPackageTag(pack)?.let {
            packageRetryCountMap[it] = (packageRetryCountMap[it] ?: 0) + 1
        }
    }

    internal fun removePackageRetryCount(pack: Package) {
        getPackageTag(pack)?.let {
            packageRetryCountMap.remove(it)
        }
    }

    //get whether retry if throw error
    open fun retryIfError(): Boolean = false


    internal fun verifyPackageFile(pack: Package, file: File): OfflinePackageVerifyResult {
        try {
            return ZipFile(file).use { zipFile ->
            pack.pages?.forEach {
                if (it?.startsWith("plugin://") != true && zipFile.getEntry("$it.html") == null) {
                    logOfflinePackage("分包${pack.filename}中未包含${it}.html，验证失败")
                    FLog.i("OfflinePackageFactory", "Specified file not included in the subpackage,verification failed")
                    val errorMsg = AppInfoUtils.getAppletContext()?.getString(R.string.finapplet_subpackage_verification_failed) ?: "Specified file not included in the subpackage,verification failed"
                    // This return leaves verifyPackageFile from inside forEach, and use still
                    // closes the zip; 13033 marks a missing page.
                    return OfflinePackageVerifyResult(
                        false,
                        13033,
                        errorMsg
                    )
                }
            }
            // A null or empty page list passes.
            return OfflinePackageVerifyResult(true, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logOfflinePackage("分包验证过程异常：${e.localizedMessage}")
            FLog.i("OfflinePackageFactory", "Specified file not included in the subpackage,verification failed")
            // 13034 marks a zip that could not be opened or read.
            return OfflinePackageVerifyResult(
                false,
                13034,
                AppInfoUtils.getAppletContext()?.getString(R.string.finapplet_subpackage_verification_failed) ?: "Specified file not included in the subpackage,verification failed"
            )
        }
    }
}

package com.syvonix.lib.applet.sync

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.database.manager.DatabaseManager
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.doAsync
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.FileDownloader
import com.syvonix.lib.applet.utils.FileUtil
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

/**
 * Downloads a store's applet packages into their version folder (StorageUtil's app version dir:
 * the whole applet as one archive, or each subpackage under the packages folder) and finds the
 * applet records saved before.
 */
class FinAppDownloader(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig
) {

    /** The saved record of applet [appId] of [appletType] ("release", "trial" ...), or null. */
    fun findLocalApplet(appId: String, appletType: String): FinApplet? {
        val type = FinAppletType.values().firstOrNull { it.value == appletType } ?: return null
        return DatabaseManager.getInstance(application, false).appletDao().getApplet(appId, type)
    }

    /** The path of [archiveName] in the version folder [versionPath]. */
    fun getArchivePath(versionPath: String, archiveName: String): String = FileUtil.joinPath(versionPath, archiveName)

    /**
     * Downloads the whole applet (its stream package where it has one, else its zip) into its
     * version folder, on a worker thread; a failed try or a zip whose MD5 differs from the
     * applet's is tried again up to [MAX_TRIES] in all ([tries] = tries made so far).
     */
    fun downloadApplet(tries: Int, app: FinApplet, frameworkVersion: String, callback: FinSimpleCallback<File>) {
        val isFtpkg = !app.ftpkgUrl.isNullOrEmpty()
        val url = if (isFtpkg) app.ftpkgUrl else app.url
        val name = FileUtil.buildAppletArchiveName(app.id, isFtpkg)
        download(tries, url, versionDir(app), name, if (isFtpkg) null else app.fileMd5, callback) {
            downloadApplet(it, app, frameworkVersion, callback)
        }
    }

    /**
     * Downloads subpackage [pkg] of [app] (its stream package where it has one, else its zip) into
     * the version's packages folder, on a worker thread; with [checkMd5] a zip whose MD5 differs
     * from the package's counts as a failed try. Tried up to [MAX_TRIES] in all.
     */
    fun downloadSubpackage(tries: Int, checkMd5: Boolean, frameworkVersion: String, app: FinApplet, pkg: Package, callback: FinSimpleCallback<File>) {
        val isFtpkg = !pkg.ftpkgUrl.isNullOrEmpty()
        val url = if (isFtpkg) pkg.ftpkgUrl else pkg.fileUrl
        val name = if (isFtpkg) "${pkg.name}.ftpkg.z" else pkg.filename?.takeIf { it.isNotBlank() } ?: "${pkg.name}.zip"
        val dir = File(versionDir(app), FileUtil.getPackagesDirName()).path
        download(tries, url, dir, name, if (checkMd5 && !isFtpkg) pkg.fileMd5 else null, callback) {
            downloadSubpackage(it, checkMd5, frameworkVersion, app, pkg, callback)
        }
    }

    private fun versionDir(app: FinApplet): String = StorageUtil.getOrCreateAppVersionDir(
        application, finStoreConfig.storeName, app.id, app.appletType, app.version.orEmpty(), app.fileMd5
    ).absolutePath

    private fun download(
        tries: Int, url: String?, dir: String, name: String, md5: String?,
        callback: FinSimpleCallback<File>, retry: (Int) -> Unit
    ) {
        doAsync {
            val file = try {
                FileDownloader().download(url, dir, name)
            } catch (e: Exception) {
                FLog.e(TAG, "download $name", e)
                null
            }
            val valid = file != null && (md5.isNullOrEmpty() || md5 == FileUtil.getFileMd5(file))
            when {
                valid -> callback.onSuccess(file!!)
                tries + 1 < MAX_TRIES -> {
                    FLog.d(TAG, "download $name failed, try ${tries + 2}")
                    file?.delete()
                    retry(tries + 1)
                }
                else -> {
                    file?.delete()
                    callback.onError(ERROR_DOWNLOAD, "download failed: $url")
                }
            }
        }
    }

    private companion object {
        const val TAG = "FinAppDownloader"
        const val MAX_TRIES = 3
        const val ERROR_DOWNLOAD = 13016
    }
}

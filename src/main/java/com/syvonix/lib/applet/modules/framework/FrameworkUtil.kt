package com.syvonix.lib.applet.modules.framework

import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.UnzipCallback
import com.syvonix.lib.applet.utils.unzipAsync
import java.io.File

/**
 * The applet framework a store's applets run on: its saved info (StorageUtil's framework info file
 * of the store, JSON), the version in use, and unpacking a downloaded framework archive.
 */
object FrameworkUtil {

    private const val TAG = "FrameworkUtil"
    private const val PREFS = "fin_applet_framework"

    interface UnzipListener {
        fun onFailure()
        fun onSuccess()
    }

    /** The saved framework info of the store, or null when none was saved or it can't be read. */
    @JvmStatic
    fun getFrameworkInfo(context: Context, storeName: String): FrameworkInfo? {
        val file = StorageUtil.getFrameworkInfoFile(context, storeName)
        if (!file.isFile) return null
        return try {
            gSon.fromJson(file.readText(), FrameworkInfo::class.java)
        } catch (e: Exception) {
            FLog.e(TAG, "getFrameworkInfo $storeName", e)
            null
        }
    }

    @JvmStatic
    fun saveFrameworkInfo(context: Context, storeName: String, info: FrameworkInfo?) {
        if (info == null) return
        val file = StorageUtil.getFrameworkInfoFile(context, storeName)
        file.parentFile?.mkdirs()
        file.writeText(gSon.toJson(info))
    }

    /** Records [version] (and the archive's [password], where it has one) as the store's framework in use. */
    @JvmStatic
    fun saveFrameworkVersion(context: Context, storeName: String, version: String, password: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("version_$storeName", version)
            .putString("password_$storeName", password)
            .apply()
    }

    /**
     * Unzips a downloaded framework archive into the store's framework folder of that version,
     * marks it unzipped, and saves info and version; [listener] hears the outcome.
     */
    @JvmStatic
    fun unzipFramework(context: Context, finStoreConfig: FinStoreConfig, zipFile: File, info: FrameworkInfo, listener: UnzipListener) {
        val storeName = finStoreConfig.storeName
        val dir = StorageUtil.getOrCreateFrameworkDir(context, storeName, info.version)
        unzipAsync(zipFile.absolutePath, dir.absolutePath, info.password, callback = object : UnzipCallback {
            override fun onSuccess() {
                StorageUtil.getUnzippedFrameworkInfoFile(context, storeName, info.version).createNewFile()
                saveFrameworkInfo(context, storeName, info)
                saveFrameworkVersion(context, storeName, info.version, info.password)
                listener.onSuccess()
            }

            override fun onFailure(reason: String?) {
                FLog.e(TAG, "unzipFramework ${zipFile.name}: $reason")
                listener.onFailure()
            }
        })
    }
}

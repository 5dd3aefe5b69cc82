package com.syvonix.lib.applet.modules.framework

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.StorageUtil

/** Decides whether a store's applet framework must be (re)installed. */
class FrameworkManager(private val application: Application, private val finAppConfig: FinAppConfig) {

    /**
     * Tells [callback] true when [info] must be installed: [force] is set, the store has no saved
     * framework or another version or sequence, or that version is not on disk (for a stream
     * framework [ftpkg], its package file; else its unzipped folder). A null info needs nothing.
     */
    fun checkUpdate(finStoreConfig: FinStoreConfig, info: FrameworkInfo?, ftpkg: Boolean, force: Boolean, callback: (Boolean) -> Unit) {
        if (info == null) {
            callback(false)
            return
        }
        val storeName = finStoreConfig.storeName
        val saved = FrameworkUtil.getFrameworkInfo(application, storeName)
        val onDisk = if (ftpkg) {
            StorageUtil.getStreamLoadFrameworkFile(application, storeName, info.version).length() > 0
        } else {
            StorageUtil.hasUnzippedFrameworkInfo(application, storeName, info.version)
        }
        callback(force || saved == null || saved.version != info.version || saved.sequence != info.sequence || !onDisk)
    }
}

/*
 * Declares the contract for one applet store: it exposes its configuration, settings checker, file
 * storage and state, and does asynchronous work through callbacks, fetching framework info for a
 * target version, downloading that framework and downloading applets by id.
 */
package com.syvonix.lib.applet.modules.store

import android.content.Context
import com.syvonix.lib.applet.api.check.ApiChecker
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.StoreState
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.storage.FileStore

interface Store {
    companion object

    fun getStoreConfig(): FinStoreConfig

    fun fetchFrameworkInfo(context: Context, finStoreId: String, targetVersion: String, callback: FinCallback<FrameworkInfo>)

    /**
     * The frameworkInfo parameter has the type that fetchFrameworkInfo delivers, so a fetch for a
     * store id and version can feed this call.
     */
    fun downloadFramework(context: Context, finStoreId: String, frameworkInfo: FrameworkInfo, targetVersion: String, callback: FinCallback<String>)

    fun downloadApplets(
        context: Context, appletIds: List<String>, isTask: Boolean,
        callback: FinSimpleCallback<List<AppletDownLoadInfo>>
    )

    fun getSettings(): ApiChecker

    fun getAppConfig(): FinAppConfig

    fun getFileStore(): FileStore

    fun getStoreState(): StoreState

}

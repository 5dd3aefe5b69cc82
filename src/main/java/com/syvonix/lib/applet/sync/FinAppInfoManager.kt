package com.syvonix.lib.applet.sync

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig

/**
 * The applet-info side of a store (AppletStoreImpl keeps one per store). Nothing in this version
 * of the SDK asks it for anything yet; it holds the store it serves.
 */
class FinAppInfoManager(
    val application: Application,
    val finAppConfig: FinAppConfig,
    val finStoreConfig: FinStoreConfig
)

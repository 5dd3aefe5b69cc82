package com.huawei.fastapp

import android.content.Context
import java.io.File

/**
 * Paths of the plugin manager under PluginPathManager's base folder.
 */
class PluginPathUtils private constructor() {

    fun setup(context: Context) {
        PluginPathManager.init(context)
    }

    /**
     * The lock that one load of this plugin version holds: <base>/<name>/version--<version>.lock
     */
    fun lockFilePath(name: String, version: Int): String? {
        val dir = PluginPathManager.getDirPath(name) ?: return null
        return File(dir, "${PluginPathManager.versionPrefix}-$version.lock").path
    }

    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PluginPathUtils() }
    }
}

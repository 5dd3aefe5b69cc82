/*
 * Holds the shared log tag, -1 markers for an unspecified size or version, and load strategy
 * codes.
 */
package com.huawei.pluginmanager.constant

class PluginConstant {
    companion object {
        const val TAG = "Plugin-Helper"

        const val UNSPECIFIED_SIZE = -1L

        const val UNSPECIFIED_VERSION = -1

        const val PLUGIN_LOAD_STRATEGY_LOCAL = 1

        const val PLUGIN_LOAD_STRATEGY_NETWORK = 2
    }
}

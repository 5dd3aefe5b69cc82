/*
 * Process-wide singleton holding volatile flags, a name and a per-page map of StartUpTimeMonitor
 * objects keyed by pageId.
 */
package com.huawei.fastapp

class ConfigHolder private constructor() {
    @Volatile
    var name: String? = null

    @Volatile
    var isActive: Boolean = true

    @Volatile
    var isVisible: Boolean = true

    @Volatile
    var isReady: Boolean = true

    @Volatile
    var cachesById: HashMap<Int, StartUpTimeMonitor>? = hashMapOf<Int, StartUpTimeMonitor>()

    /**
     * Returns null once cachesById is null. Otherwise it returns the stored monitor, or a new one
     * that is reset before being stored.
     */
    fun getOrCreateEntry(pageId: Int): StartUpTimeMonitor? = cachesById?.run {
        getOrPut(pageId) {
            StartUpTimeMonitor(pageId).apply { reset() }
        }
    }

    fun resetEntry(pageId: Int) {
        cachesById?.apply {
            if (get(pageId) != null) {
                remove(pageId)
            }
            getOrCreateEntry(pageId)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes all threads get one shared instance.
         */
        private val instanceLazy: Lazy<ConfigHolder> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ConfigHolder()
        }
        val instance: ConfigHolder
                get() = instanceLazy.value
    }
}

/*
 * Declares a loader with a suspending loadData, loaded-state and count queries, and release.
 */
package com.huawei.fastapp

interface TabLoader {
    fun isLoaded(): Boolean

    fun getLoadedCount(): Int

    suspend fun loadData()

    fun release()
}

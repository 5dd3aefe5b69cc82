/*
 * Keeps the plugin records in the database and the plugin directories on disk in step, with every
 * public method synchronized on this singleton. Deletion is deferred: a name is marked pending and
 * a pool task deletes it later, but only if insertEntry or savePlugin has not cleared the mark in
 * between. Queries return the highest version whose files still exist.
 */
package com.huawei.pluginmanager.database

import com.huawei.fastapp.PluginDirectory
import com.huawei.fastapp.PluginEntry
import com.huawei.fastapp.ThreadPool
import com.huawei.pluginmanager.api.PluginManager
import java.io.File

object PluginDataStore {

    private val pendingDeletes = HashSet<String>()

    @Synchronized
    private fun deletePlugin(pluginName: String) {
        // The mark is already gone if a newer insert or save cancelled this deletion, or if an
        // earlier task for the same name already ran, so nothing is removed.
        if (!pendingDeletes.remove(pluginName)) {
            return
        }
        val context = PluginManager.getInstance().adapter().context
        val db = PluginDatabase.getDatabase(context)
        val dao = db.getPluginDao()
        dao?.deleteByName(pluginName)

        // Without a directory path only the database rows are deleted.
        val directory = File(PluginDirectory.getPath(pluginName) ?: return)
        if (directory.exists()) {
            directory.deleteRecursively()
        }
    }

    @Synchronized
    fun insertEntry(entry: PluginEntry) {
        val context = PluginManager.getInstance().adapter().context
        val db = PluginDatabase.getDatabase(context)
        val dao = db.getPluginDao()
        entry.name?.let { pendingDeletes.remove(it) }
        dao?.insert(entry)
    }

    @Synchronized
    fun deletePluginAsync(pluginName: String?) {
        if (pluginName.isNullOrEmpty()) {
            return
        }
        // Deletion runs on the pool under this object's lock, and is skipped if the plugin was
        // saved or inserted again in the meantime.
        pendingDeletes.add(pluginName)
        ThreadPool.getExecutor().execute { deletePlugin(pluginName) }
    }

    @Synchronized
    fun savePlugin(entry: PluginEntry?) {
        val context = PluginManager.getInstance().adapter().context
        if (entry == null || entry.name.isNullOrEmpty()) {
            return
        }
        val db = PluginDatabase.getDatabase(context)
        val dao = db.getPluginDao()
        // Cancels a queued deletion so the task skips this plugin.
        pendingDeletes.remove(entry.name!!)
        dao?.updateVersion(entry.name!!, entry.version)
        PluginDirectory.deleteOtherVersions(entry.name!!, entry.version)
    }

    @Synchronized
    fun queryPlugin(pluginName: String): PluginEntry? {
        val context = PluginManager.getInstance().adapter().context
        val db = PluginDatabase.getDatabase(context)
        val dao = db.getPluginDao()
        val entries = dao?.queryByName(pluginName)
        if (entries.isNullOrEmpty()) {
            return null
        }
        var latestPlugin: PluginEntry? = null
        for (entry in entries) {
            // A version is chosen only if its path exists: with versions 3 and 5 stored and 5's
            // files gone, version 3 is returned.
            if ((latestPlugin == null || latestPlugin.version < entry.version) && PluginDirectory.pathExists(entry.path)) {
                latestPlugin = entry
            }
        }
        // When no stored version has files, only the directory is removed and the database rows
        // stay.
        if (latestPlugin == null) {
            /* 如果所有版本的插件都不存在了，就删除插件目录 */
            val directory = File(PluginDirectory.getPath(pluginName) ?: return null)
            if (directory.exists()) {
                directory.deleteRecursively()
            }
        }
        return latestPlugin
    }

    @Synchronized
    fun queryPluginByVersion(pluginName: String, version: Int): PluginEntry? {
        val context = PluginManager.getInstance().adapter().context
        val db = PluginDatabase.getDatabase(context)
        val dao = db.getPluginDao()
        // Returns null when no DAO is available.
        return dao?.queryByNameAndVersion(pluginName, version)
    }
}

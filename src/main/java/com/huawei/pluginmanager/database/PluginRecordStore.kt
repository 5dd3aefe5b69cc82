package com.huawei.pluginmanager.database

import com.huawei.fastapp.PluginEntry
import com.huawei.fastapp.PluginPathManager
import com.huawei.fastapp.ThreadPools2
import com.huawei.pluginmanager.api.PluginManager
import java.io.File

/**
 * Public methods lock this object so their database and file steps don't interleave with one
 * another.
 */
object PluginRecordStore {

    @Synchronized
    fun savePlugin(entry: PluginEntry) {
        val pluginDatabase: PluginDatabase =
            PluginDatabase.getDatabase(PluginManager.getInstance().adapter().appContext)
        // A null dao skips the insert without any error.
        pluginDatabase.getDao()?.insert(entry)
    }

    @Synchronized
    fun deletePluginAsync(name: String?) {
        // Null or empty names return without scheduling any work.
        if (name == null || name.isEmpty()) {
            return
        }

        // run the delete operation in the thread pool.
        ThreadPools2.getExecutor().execute {
            // Runs on the pool thread after the lock is released; deleteLocalPlugin takes the lock
            // again, so it doesn't interleave with other calls on this object.
            deleteLocalPlugin(name)
        }
    }

    @Synchronized
    fun updateLatest(lasted: PluginEntry?) {
        val context = PluginManager.getInstance().adapter().appContext
        if (lasted == null || lasted.name.isNullOrEmpty()) {
            return
        }
        val pluginName = lasted.name!!

        // delete old plugin version in database
        val pluginDatabase = PluginDatabase.getDatabase(context)
        // Keeps only lasted.version, first in the database, then on disk.
        pluginDatabase.getDao()?.deleteOtherVersions(pluginName, lasted.version)

        // delete old plugin version in file system
        PluginPathManager.deleteOldVersions(pluginName, lasted.version)
    }

    @Synchronized
    fun findLatest(pluginName: String): PluginEntry? {
        val context = PluginManager.getInstance().adapter().appContext
        val pluginDatabase = PluginDatabase.getDatabase(context)

        // query database for plugin records
        val entities = pluginDatabase.getDao()?.findByName(pluginName)
        if (entities.isNullOrEmpty()) {
            return null
        }

        // pick the newest entity whose plugin files exist
        var lastest: PluginEntry? = null
        // Highest version whose files exist wins, e.g. rows 3 (files gone), 2, 1 give 2; equal
        // versions keep the first row seen.
        for (item in entities) {
            if ((lastest == null || lastest.version < item.version) && PluginPathManager
                    .isPathExisting(item.path)
            ) {
                lastest = item
            }
        }

        // if plugin data not exist, delete plugin files in file system.
        if (lastest == null) {
            val pluginPathDirPath = PluginPathManager.getDirPath(pluginName)
            if (pluginPathDirPath == null) {
                return null
            }
            val pluginPathDir = File(pluginPathDirPath)
            if (pluginPathDir.exists()) {
                pluginPathDir.deleteRecursively()
            }
        }
        return lastest
    }

    @Synchronized
    private fun deleteLocalPlugin(name: String) {
        val context = PluginManager.getInstance().adapter().appContext

        // delete plugin records in database.
        val pluginDatabase = PluginDatabase.getDatabase(context)
        pluginDatabase.getDao()?.deleteByName(name)

        // delete plugin files in filesystem.
        val pluginPathDirPath = PluginPathManager.getDirPath(name)
        if (pluginPathDirPath == null) {
            return
        }
        val pluginPathDir = File(pluginPathDirPath)
        if (pluginPathDir.exists()) {
            pluginPathDir.deleteRecursively()
        }
    }

    @Synchronized
    fun findByVersion(pluginName: String, version: Int): PluginEntry? {
        val appContext = PluginManager.getInstance().adapter().appContext
        val database = PluginDatabase.getDatabase(appContext)
        return database.getDao()?.findByNameAndVersion(pluginName, version)
    }
}

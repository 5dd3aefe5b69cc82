/*
 * Resolves plugin directories under a base folder that init sets once, creating each directory as
 * its path is resolved; version folders are named from versionPrefix and pruned by
 * deleteOldVersions.
 */
package com.huawei.fastapp

import android.content.Context
import java.io.File
import java.io.IOException

object PluginPathManager {

    var baseDir: File? = null
    const val versionPrefix = "version-"

    fun getDirPath(name: String) = getPath(name)

    /**
     * The template adds a second dash, so version 3 yields a folder named "version--3".
     */
    fun getVersionDirPath(name: String, pluginVersion: Int) = getPath(name, "$versionPrefix-$pluginVersion")

    @Throws(IOException::class)
    fun getBasePath(name: String, pluginVersion: Int): String? = File(getPath(name, "$versionPrefix-$pluginVersion"), "_base").canonicalPath

    /**
     * Starts at baseDir and skips null or empty segments; resolving also creates the directory
     * through getCanonicalPathOf.
     */
    fun getPath(vararg item: String?): String? {
        var curFile: File? = baseDir
        if (item.isEmpty()) {
            return null
        }
        item.forEach {
            if (!it.isNullOrEmpty()) {
                curFile = File(curFile, it)
            }
        }

        return getCanonicalPathOf(curFile)
    }

    /**
     * Later calls are ignored once baseDir is set.
     */
    fun init(context: Context) {
        if (baseDir != null) {
            return
        }
        baseDir = File(context.filesDir, "plugin")
        getCanonicalPathOf(baseDir)
    }

    fun getCanonicalPathOf(file: File?): String? {
        if (file == null) {
            return null
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.canonicalPath
    }

    /**
     * Keeps children whose names start with the version folder of greaterThan and deletes all
     * others; because this is a prefix match, 1 also keeps "version--12".
     */
    fun deleteOldVersions(name: String, greaterThan: Int) {
        val dirPath = getDirPath(name)
        if (dirPath.isNullOrEmpty()) {
            return
        }
        val dir = File(dirPath)
        dir.listFiles()?.let {
            if (it.isNotEmpty()) {
                for (child in it) {
                    if (child.exists() && !child.name.startsWith("$versionPrefix-$greaterThan")) {
                        child.deleteRecursively()
                    }
                }
            }
        }
    }

    fun isPathExisting(path: String?): Boolean {
        return if (path.isNullOrEmpty()) false else File(path).exists()
    }
}

/*
 * Keeps two string lists, app IDs and package names, each saved as a JSON array under its own
 * integer key in the repository. Reads run on the DB executor while the calling thread waits on a
 * latch. Adding merges new values into the current lists, skips duplicates, and queues a write
 * only when something was appended. Updating replaces both lists with the given values and writes
 * on the caller's thread. Because each list is deduplicated on its own, the same position in the
 * two lists need not belong to the same entry.
 */
package com.huawei.quickgame.quickmodule.api.whitelist

import android.content.Context
import com.alibaba.fastjson.JSON
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.executor.QuickModuleExecutor
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.NetworkLessWhiteListRepository
import java.util.concurrent.CountDownLatch

object NetworkLessWhiteListManager {
    private const val TAG = "NetworkLessWhiteListManager"
    private val repository = NetworkLessWhiteListRepository()
    private const val WHITE_LIST_KEY_APP_ID = 0x01
    private const val WHITE_LIST_KEY_PACKAGE_NAME = 0x02

    fun addNetworkLessWhiteList(networkLessWhiteList: List<NetworkLessWhiteInfo>, context: Context) {
        // Set by the local extension whenever an item is appended, so an unchanged list causes no
        // write.
        var needInsert = false
        fun MutableList<String>.addItemIfAbsent(item: String) {
            if (!this.contains(item)) {
                this.add(item)
                needInsert = true
            }
        }

        // Both reads block until the executor has run them. Calling add from a DB executor task
        // therefore depends on that executor having another thread free.
        val packageNameWhiteList = getPkgNameWhiteList(context).toMutableList()
        val appIdWhiteList = getAppIdWhiteList(context).toMutableList()
        networkLessWhiteList.forEach { info ->
            appIdWhiteList.addItemIfAbsent(info.appId)
            packageNameWhiteList.addItemIfAbsent(info.packageName)
        }
        if (!needInsert) {
            FastLogUtils.iF(TAG, "networkLessWhiteList is not changed")
            return
        }
        val entities = listOf(
            Pair(WHITE_LIST_KEY_APP_ID, JSON.toJSONString(appIdWhiteList)),
            Pair(WHITE_LIST_KEY_PACKAGE_NAME, JSON.toJSONString(packageNameWhiteList)),
        )
        FastLogUtils.iF(TAG, "addNetworkLessWhiteList to db")
        // The write is only queued, so this method can return before the lists are saved.
        QuickModuleExecutor.getDBExecutors().execute { repository.insertOrUpdateWhiteListEntities(context, entities) }
    }

    fun updateNetworkLessWhiteList(networkLessWhiteList: List<NetworkLessWhiteInfo>, context: Context) {
        // Input order and duplicates are kept as given. An empty input stores two empty JSON
        // arrays.
        val pkgNameList = networkLessWhiteList.map { it.packageName }
        val appIdList = networkLessWhiteList.map { it.appId }
        val entities = listOf(
            Pair(WHITE_LIST_KEY_APP_ID, JSON.toJSONString(appIdList)),
            Pair(WHITE_LIST_KEY_PACKAGE_NAME, JSON.toJSONString(pkgNameList)),
        )
        repository.insertOrUpdateWhiteListEntities(context, entities)
    }

    fun getAppIdWhiteList(context: Context): List<String> {
        // This empty list is returned only if the task never assigns a value before counting down.
        var appIdWhiteList: List<String> = ArrayList()
        val countDownLatch = CountDownLatch(1)
        QuickModuleExecutor.getDBExecutors().execute {
            appIdWhiteList = getWhiteList(context, WHITE_LIST_KEY_APP_ID)
            countDownLatch.countDown()
        }
        // The wait has no timeout, so it lasts until the executor runs the task.
        countDownLatch.await()
        return appIdWhiteList
    }

    fun getPkgNameWhiteList(context: Context): List<String> {
        var pkgNameWhiteList: List<String> = ArrayList()
        val countDownLatch = CountDownLatch(1)
        QuickModuleExecutor.getDBExecutors().execute {
            pkgNameWhiteList = getWhiteList(context, WHITE_LIST_KEY_PACKAGE_NAME)
            countDownLatch.countDown()
        }
        countDownLatch.await()
        return pkgNameWhiteList
    }

    private fun getWhiteList(context: Context, entityId: Int): List<String> {
        val whiteListStr = repository.queryWhiteListEntity(context, entityId)
        
        // A missing or blank stored value reads as an empty list.
        if (whiteListStr.isNullOrBlank()) {
            FastLogUtils.wF(TAG, "getWhiteList is null")
            return emptyList()
        }

        // If parsing fails, the result is also an empty list. A later add would then save only the
        // newly given items under that key.
        return try {
            JSON.parseArray(whiteListStr, String::class.java)
        } catch (e: Exception) {
            FastLogUtils.wF(TAG, "getWhiteList failed")
            emptyList()
        }
    }
}

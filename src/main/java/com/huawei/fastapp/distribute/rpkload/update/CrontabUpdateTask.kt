/*
 * Checks the apps stored in the database for updates and keeps two timestamps in a multi-process
 * MMKV store that decide when such runs are due. startBatchUpdate reads the installed list, asks
 * RpkUpdateTask for update infos, writes them back to the database and, when asked, passes a
 * capped batch on for download. The companion object records the current time under one of two
 * keys. It reports a key as expired once more than a day has passed since that record, so callers
 * pair each run with the matching record call.
 */
package com.huawei.fastapp.distribute.rpkload.update

import android.content.Context
import com.huawei.fastapp.RpkUpdateTask
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.utils.FastLogUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit

/**
 * crontab update task manager
 * check update of all installed fastapp.
 * Query fastapp update info and hand the found updates over for download.
 * @param context application context
 */
class CrontabUpdateTask(val context: Context) {
    var dbManager = FastAppDBManager.getInstance(context)

    /**
     * check update
     * @param isDownload pkg download
     */
    fun startBatchUpdate(isDownload: Boolean) {
        FastLogUtils.iF(TAG, "start batch update in background. isDownload:$isDownload")
        // An empty database ends the run before any update query is made.
        val installPkgList = dbManager.queryAllApps()
        if (installPkgList.isEmpty()) {
            FastLogUtils.iF(TAG, "rpk update query list from db is empty.")
            return
        }
        FastLogUtils.iF(TAG, "check num:${installPkgList.size}")

        val updateInfoList = RpkUpdateTask.queryInstalledRpkUpdates(installPkgList, context)

        if (!updateInfoList.isNullOrEmpty()) {
            // Every found info is stored with flag 1, including those beyond the download cap.
            dbManager.updateNeedUpdateInfos(updateInfoList, 1)
            if (isDownload) {
                // Only the first MAX_BATCH_SIZE (20) infos go on; with 35 found, 15 are recorded
                // in the database but not handed over here.
                RpkUpdateTask.onBatchRpkUpdateDetected(installPkgList, updateInfoList.take(MAX_BATCH_SIZE))
            }
        } else {
            FastLogUtils.iF(TAG, "rpk update info list is empty, all package update to latest.")
        }
    }

    /**
     * record and get time
     */
    companion object UpdateTimeHelper {
        private const val TAG = "CrontabUpdateTask"
        private const val STORE_NAME = "crontab_update_task"
        private const val TIME_KEY = "time"
        private const val START_TIME_KEY = "start_time"
        private const val MAX_BATCH_SIZE = 20

        @JvmStatic
        fun isTimeExpired(): Boolean {
            return isExpired(TIME_KEY)
        }

        private fun isExpired(timeKey: String): Boolean {
            // 2: multi-process mode
            val logoutTime = MMKV.mmkvWithID(STORE_NAME, 2).getLong(timeKey, 0)
            val currentTime = System.currentTimeMillis()
            // Expired means strictly more than 86,400,000 ms; a record exactly one day old is not
            // yet expired.
            if (currentTime - logoutTime > TimeUnit.DAYS.toMillis(1)) {
                FastLogUtils.iF(TAG, "check update expired:$timeKey")
                return true
            }
            return false
        }

        @JvmStatic
        fun isStartTimeExpired() = isExpired(START_TIME_KEY)

        /**
         * The day's check run (no download, which records the start time) has finished and the
         * day's download run (which records the time) is still due.
         */
        @JvmStatic
        fun isUpdateFinished() = !isExpired(START_TIME_KEY) && isExpired(TIME_KEY)

        private fun recordTime(timeKey: String) {
            FastLogUtils.iF(TAG, "update check update time:$timeKey")
            val mmkv = MMKV.mmkvWithID(STORE_NAME, 2)
            val currentTime = System.currentTimeMillis()
            mmkv.putLong(timeKey, currentTime)
        }

        @JvmStatic
        fun updateTime() = recordTime(TIME_KEY)

        @JvmStatic
        fun updateStartTime() = recordTime(START_TIME_KEY)

        @JvmStatic
        fun updateTimeWithLog() {
            FastLogUtils.iF(TAG, "update check update time.")
            val mmkv = MMKV.mmkvWithID(STORE_NAME, 2)
            val currentTime = System.currentTimeMillis()
            // Writes the same key as updateTime, differing only in its log line.
            mmkv.putLong(TIME_KEY, currentTime)
        }
    }


}

/*
 * Runs a background start-up pass that does nothing beyond logging until the user agreement is
 * accepted. When the process package equals the host package and the APK loader is off, it
 * schedules strategy, whitelist and app-update checks, may start the installed-app cache service,
 * and refreshes history widgets. It then launches a prefetch feature and, outside the host
 * package, reports storage-hit counters. Counters are read from the r_storage_hit store under keys
 * made of the feature name plus a suffix. onPostExecute then prepares domains on the UI thread,
 * again only for the host package.
 */
package com.huawei.fastapp.app.upgrade

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import com.huawei.fastapp.AppUpdateScheduler
import com.huawei.fastapp.AgreementUtils
import com.huawei.fastapp.DlStrategyUtil
import com.huawei.fastapp.FeatureLauncher
import com.huawei.fastapp.FeatureRegistry
import com.huawei.fastapp.IpUtils
import com.huawei.fastapp.MaintainDataReporter
import com.huawei.fastapp.ReportCacheStore
import com.huawei.fastapp.WhiteListUpdater
import com.huawei.fastapp.WidgetUtil
import com.huawei.fastapp.app.cachemanager.InstalledAppCacheManagerTask
import com.huawei.fastapp.distribute.rpkload.update.CrontabUpdateTask
import com.huawei.fastapp.ruleengine.bean.StorageHitBean
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.fastapp.utils.HostUtil
import com.huawei.quickapp.framework.QAEnvironment
import java.lang.ref.WeakReference
import kotlin.math.abs

class CheckUpdateAsyncTask(context: Context) : AsyncTask<Void?, Void?, Boolean?>() {
    /**
     * Weak so the queued task does not keep a context from being collected; both doInBackground
     * and onPostExecute must handle get() returning null.
     */
    private var contextRef: WeakReference<Context>? = null

    init {
        contextRef = WeakReference(context)
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        val context = contextRef!!.get()
        if (context == null) {
            FastLogUtils.eF("CheckUpdateAsyncTask", "context is null")
            // onPostExecute runs whatever is returned and checks the context again, so the value
            // carries no meaning.
            return true
        }
        if (AgreementUtils.isAgreed(context)) {

            val fastAppId = HostUtil.getPackageName()
            if (context.packageName == fastAppId && !QAEnvironment.isApkLoader()) {
                FastLogUtils.iF("CheckUpdateAsyncTask", "do checkDLStrategyUpdate")
                DlStrategyUtil.scheduleStrategyJob(context)
                WhiteListUpdater.checkWhitelistUpdate(context, false, null)
                AppUpdateScheduler.checkUpdate(context, false)
                // The cache task records its start (updateStartTime), so it starts at most once a day.
                if (CrontabUpdateTask.isStartTimeExpired()) {
                    // startService can throw, for example under Android's background service start
                    // limits; the catch lets the widget refresh and the later steps still run.
                    try {
                        val preloadTaskIntent = Intent(context, InstalledAppCacheManagerTask::class.java)
                        preloadTaskIntent.putExtra("isDownload", false)
                        context.startService(preloadTaskIntent)
                        FastLogUtils.iF("CheckUpdateAsyncTask", "start install app cache manager task.")
                    } catch (e: Exception) {
                        // ignore
                    }
                }
                WidgetUtil.updateAllHistoryWidgets(context)
            }
            val featureRegistry = FeatureRegistry.getInstance()
            // Only the first prefetch feature is launched
            val iterator = featureRegistry.getPreFetchLoadFastCenterFeatures().iterator()
            // An empty feature list launches nothing.
            if (iterator.hasNext()) {
                FeatureLauncher.launch(iterator.next())
            }
            // This test is the opposite of the host check above, so for a given package name only
            // one of the two branches runs.
            if (context.packageName != HostUtil.getPackageName()) {
                reportStorageHits(context)
            }
        } else {
            FastLogUtils.eF("CheckUpdateAsyncTask", "context is null")
        }
        return true
    }

    /**
     * A missing key yields 0, which reportStorageHits treats as nothing to report.
     */
    fun getTotalQueryCount(featureName: String): Long {
        return ReportCacheStore.getLong2(
            "r_storage_hit",
            featureName + "_total_query_count",
            0
        )
    }

    /**
     * Each of the five counters is read on its own with default 0, so a feature that was never
     * counted gives a bean of all zeros.
     */
    fun getStorageHitBean(feature: String): StorageHitBean {
        val storageHitBean = StorageHitBean()
        storageHitBean.totalQueryCount =
            ReportCacheStore.getLong2("r_storage_hit", feature + "_total_query_count", 0)
        storageHitBean.hitTimeInCount =
            ReportCacheStore.getLong2("r_storage_hit", feature + "_hit_time_in_count", 0)
        storageHitBean.hitFetchCount =
            ReportCacheStore.getLong2("r_storage_hit", feature + "_hit_fetch_count", 0)
        storageHitBean.hitTimeoutCount =
            ReportCacheStore.getLong2("r_storage_hit", feature + "_hit_time_out_count", 0)
        storageHitBean.hitDefaultCount =
            ReportCacheStore.getLong2("r_storage_hit", feature + "_hit_default_count", 0)
        return storageHitBean
    }

    /**
     * Example: a last report at 1,000 ms with the clock at 86,400,500 ms gives a gap of
     * 86,399,500, which is not above 86,400,000 (24 hours), so the feature is not due. The stored
     * -1, meaning never reported, is always due. abs also counts a stored time later than the
     * clock as elapsed.
     */
    fun isReportDue(featureName: String): Boolean {
        val lastReportTime =
            ReportCacheStore.getLong2("r_storage_hit", featureName + "_last_report_time", -1)
        val currentTimeMillis = System.currentTimeMillis()
        return -1L == lastReportTime || abs(currentTimeMillis - lastReportTime) > 86400000L
    }

    /**
     * This runs on the UI thread after doInBackground, so prepareDomains is called there.
     */
    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val context = contextRef!!.get() ?: return
        if (context.packageName == HostUtil.getPackageName()) {
            IpUtils.prepareDomains(context)
        }
    }

    /**
     * Applies the same due-and-nonzero test to calcInServerFeatures and then to
     * calcInClientFeatures. The bean is built only for features that pass, so a skipped feature
     * costs at most two store reads.
     */
    private fun reportStorageHits(context: Context) {
        val clientFeatures = FeatureRegistry.getInstance().calcInServerFeatures
        for (feature in clientFeatures) {
            if (isReportDue(feature) && getTotalQueryCount(feature) != 0L) {
                MaintainDataReporter.getInstance()
                    .reportFeatureStorageHit(context, feature, getStorageHitBean(feature))
            }
        }
        val serverFeatures = FeatureRegistry.getInstance().calcInClientFeatures
        for (feature in serverFeatures) {
            if (isReportDue(feature) && getTotalQueryCount(feature) != 0L) {
                MaintainDataReporter.getInstance()
                    .reportFeatureStorageHit(context, feature, getStorageHitBean(feature))
            }
        }
    }
}

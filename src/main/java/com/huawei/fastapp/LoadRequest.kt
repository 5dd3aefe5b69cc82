/*
 * Holds the state of one rpk load request and lets a loading thread block until a needed
 * subpackage is ready. The monitor on lock links waitSubPackageIfNotReady, which waits, with
 * notifySubpackageReady, markReady and reset, which wake it. reset also releases anyone waiting on
 * readyLatch, clears the request's data and marks it cancelled.
 */
package com.huawei.fastapp

import android.content.Context
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase
import com.huawei.fastapp.distribute.bean.QueryInfo
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils
import java.util.concurrent.CountDownLatch

class LoadRequest(
        var loaderTask: RealRpkLoadTask4
) {
    var context: Context? = null
    var rpkInfo: LoaderInfo? = null
    var appInfo: AppInfo2? = null
    var queryInfo: QueryInfo? = null
    var shareData: RpkShareData? = null
    var rpkPackage: RpkLoadListener? = null
    var callback: RpkLoadTask.AppInfoCallback? = null
    var readyLatch: CountDownLatch? = null
    var preloaded: Boolean = false
    /**
     * Set with precheckResult when the pre-checks already ran for this request; PreCheckInterceptor then
     * proceeds at once.
     */
    var isPrechecked: Boolean = false
    var precheckResult: Boolean? = null
    var rpkName = ""
    var sourceTag = ""
    /**
     * Volatile, so a write from one thread is seen by readers on other threads without taking
     * lock.
     */
    @Volatile
    var cancelled = false
    var ready = false
    var subReady = false
    /**
     * Name of the subpackage a thread is blocked on; null when no thread waits for a specific one.
     */
    var waitSubpackageName: String? = null
    val lock = Object()
    /**
     * Set when the loader activity was opened again (rpk_reopen) before this request loads.
     */
    var reopened = false

    fun setResetRequest(reset: Boolean) {
        reopened = reset
    }

    /**
     * Ready only when the status is non-zero and bits 0x1 and 0x10 are both clear: 0x2 gives true,
     * while 0x11 or 0 give false.
     */
    fun updateReadyFromStatus(rpkStatus: Int) {
        ready = ((rpkStatus and 1) == 0
                && (rpkStatus and 0x10) == 0
                && rpkStatus != 0)
    }

    /**
     * Returns true at once for a null name or a stored record whose status is 100. Otherwise it
     * records the name and waits on lock, which releases the monitor so a notifier can enter. It
     * returns true once woken and false if interrupted, and needs context set, since context!!
     * throws otherwise.
     */
    fun waitSubPackageIfNotReady(appInfo: AppInfo2, subpackageName: String?): Boolean {
        synchronized(lock) {
            if (subpackageName == null) {
                return true
            }
            val storageHitEntity = BaseRoomDatabase.getDatabase(context!!).getStorageHitDao()
                    ?.querySubpackage(appInfo.packageName, subpackageName, appInfo.versionCode.toString())
            if (null != storageHitEntity) {
                // debug message, built but not logged
                "waitSubPackageIfNotReady entry" +
                        storageHitEntity.subpackageName +
                        " " +
                        storageHitEntity.status +
                        " " +
                        storageHitEntity.versionCode
                if (storageHitEntity.status == 100) {
                    return true
                }
            }
            FastLogUtils.eF("RealRpkLoadTask", "sub package not ready, start to wait. name:$subpackageName")
            waitSubpackageName = subpackageName
            try {
                (lock as java.lang.Object).wait()
            } catch (e: InterruptedException) {
                return false
            }
            FastLogUtils.iF("RealRpkLoadTask", "sub package is ready, end to wait. name:$subpackageName")
            return true
        }
    }

    /**
     * Wakes any thread waiting in waitSubPackageIfNotReady, whatever subpackage it waits for, then
     * sets ready outside the lock.
     */
    fun markReady() {
        synchronized(lock) {
            (lock as java.lang.Object).notifyAll()
        }
        ready = true
    }

    /**
     * subpackageName may list several names separated by commas: with "a,b", a thread waiting for
     * "b" is woken and waitSubpackageName is cleared. Nothing happens if no one is waiting or the
     * list is null or empty.
     */
    fun notifySubpackageReady(subpackageName: String?) {
        synchronized(lock) {
            if (waitSubpackageName.isNullOrEmpty() || subpackageName.isNullOrEmpty()) {
                return
            }
            // debug message, built but not logged
            "notify subpackage ready. subpackageName:$subpackageName waitSubpackageName:$waitSubpackageName"

            subpackageName?.split(",")?.forEach { subpackage ->
                if (subpackage == waitSubpackageName) {
                    FastLogUtils.iF("RealRpkLoadTask", "Subpackage ready. name:$subpackage")
                    waitSubpackageName = null
                    (lock as Object).notifyAll()
                }
            }
        }
    }

    /**
     * Counts the latch down before dropping it so a thread awaiting it is released, and notifies
     * lock so a subpackage waiter returns true.
     */
    fun reset() {
        context = null
        cancelled = true
        appInfo = null
        shareData = null
        queryInfo = null
        subReady = false
        ready = false
        waitSubpackageName = null
        sourceTag = ""
        readyLatch?.countDown()
        synchronized(lock) {
            (lock as Object).notifyAll()
        }
        readyLatch = null
    }

}

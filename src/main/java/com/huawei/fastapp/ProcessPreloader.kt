/*
 * Picks the first numbered dummy launcher process that no client connection occupies. After a 500
 * ms delay on the main looper, it broadcasts to that index's own preload receiver. preloadIndex
 * records the index last broadcast to and is reset to -1 when every process is taken. A shared
 * instance is exposed through instance.
 */
package com.huawei.fastapp

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.huawei.fastapp.distribute.service.DistributeService
import com.huawei.fastapp.utils.HostUtil
import kotlin.jvm.JvmStatic

class ProcessPreloader {

    companion object {
        const val TAG: String = "ProcessPreload"

        private val INSTANCE = ProcessPreloader()

        @JvmStatic
        val instance: ProcessPreloader
            get() = INSTANCE
    }

    /**
     * Set only when the delayed broadcast actually runs, not when it is scheduled, so it keeps its
     * previous value for the 500 ms in between.
     */
    var preloadIndex = -1

    var handler: Handler = Handler(Looper.getMainLooper())

    fun preloadDummyAppProcess(context: Context, clientBinders: List<DistributeService.ClientConnection>) {
        val maxAppNum = FastAppManager.getInstance().config.maxProcessNum
        Log.d(TAG, "preloadDummyAppProcess maxAppNum :  $maxAppNum")
        var appIndex = -1
        val processNames = arrayOfNulls<String>(maxAppNum)
        // Example: with maxProcessNum 3 and clients bound to LAUNCHER_PACKAGE + 0 and + 1, the
        // search below picks appIndex 2; with all three bound, appIndex stays -1.
        for (index in 0 until maxAppNum) {
            processNames[index] = LauncherConstants.LAUNCHER_PACKAGE + index
        }
        // Pick the first dummy process that no client is bound to yet
        for (index in 0 until maxAppNum) {
            var ownApp = false
            for (i in clientBinders.indices) {
                if (processNames[index] == clientBinders[i].processName) {
                    ownApp = true
                    break
                }
            }
            if (!ownApp) {
                appIndex = index
                break
            }
        }
        Log.d(TAG, "preloadDummyAppProcess appIndex is $appIndex")
        if (appIndex != -1) {
            schedulePreload(context, appIndex)
        } else {
            resetPreloadIndex()
        }
    }

    fun resetPreloadIndex() {
        preloadIndex = -1
    }

    fun schedulePreload(context: Context, appIndex: Int) {
        // Each call posts its own delayed broadcast; earlier posts are not cancelled, so repeated
        // calls send repeated broadcasts.
        handler.postDelayed({ sendPreloadBroadcast(this, appIndex, context) }, 500)
    }

    private fun sendPreloadBroadcast(processPreloader: ProcessPreloader, appIndex: Int, context: Context) {
        processPreloader.preloadIndex = appIndex
        val intent = Intent()
        // The receiver class name ends with appIndex so that each dummy process gets its own
        // receiver; on system hosts the same string is also set as the action.
        intent.setClassName(context.packageName, "com.huawei.fastapp.preload.PreLoaderReceiver\$PreLoaderReceiver$appIndex")
        if (HostUtil.isSystemType()) {
            intent.setAction("com.huawei.fastapp.preload.PreLoaderReceiver\$PreLoaderReceiver$appIndex")
        }
        intent.putExtra("killProcess", false)
        context.sendBroadcast(intent)
    }
}

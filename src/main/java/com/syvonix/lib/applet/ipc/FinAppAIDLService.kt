/*
 * A bound Android service that keeps a RemoteCallbackList of client RemoteCallback objects and
 * forwards events to them. onBind hands out an AppletIpcStub that wraps this service. Each
 * dispatch method sends its event through runCallbacks, which reaches either every callback or
 * only those matching a given FinAppProcess. The query methods and killMatchingCallbacks walk the
 * same list directly. Every access to the list is synchronized on it, because beginBroadcast and
 * finishBroadcast must be paired and may not overlap.
 */
package com.syvonix.lib.applet.ipc

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteCallbackList
import com.syvonix.lib.applet.modules.log.FLog

class FinAppAIDLService : Service() {

    /**
     * RemoteCallbackList drops an entry when its client's binder dies, so an exited client needs
     * no explicit unregister; the list is also the lock for every method here.
     */
    private val callbacks = RemoteCallbackList<RemoteCallback>()
    /**
     * Main-looper handler used only for the one delayed retry in runCallbacks; onDestroy clears
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun registerCallback(callback: RemoteCallback) {
        // Locking here keeps registration from interleaving with a broadcast in progress.
        synchronized(callbacks) {
            callbacks.register(callback)
        }
    }

    fun unregisterCallback(callback: RemoteCallback) {
        synchronized(callbacks) {
            callbacks.unregister(callback)
        }
    }

    /**
     * With process null, every callback is invoked. Otherwise only callbacks whose processId and
     * appId both equal the process's are invoked: with processId 5 and appId "a", a callback with
     * (5, "b") is skipped.
     */
    private fun runCallbacks(
        process: FinAppProcess? = null,
        call: (RemoteCallback) -> Unit
    ) {
        fun syncRunCallbacks() {
            synchronized(callbacks) {
                // beginBroadcast snapshots the current callbacks. The finally block must call
                // finishBroadcast, or the next beginBroadcast on this list throws.
                val count = callbacks.beginBroadcast()
                FLog.d(TAG, "runRemoteCallbacks number : $count")
                try {
                    for (i in 0 until count) {
                        if (process == null) {
                            call(callbacks.getBroadcastItem(i))
                        } else if (callbacks.getBroadcastItem(i)
                                .processId == process.processId
                            && callbacks.getBroadcastItem(i).appId == process.appId
                        ) {
                            call(callbacks.getBroadcastItem(i))
                        }
                    }
                } finally {
                    callbacks.finishBroadcast()
                }
            }
        }

        // If any part of the broadcast throws, the whole broadcast is retried once after 500 ms on
        // the main thread. Callbacks that already ran before the failure run again on the retry.
        try {
            syncRunCallbacks()
        } catch (e: Exception) {
            FLog.e(TAG, "runRemoteCallbacks error:", e)
            handler.postDelayed({
                try {
                    syncRunCallbacks()
                    FLog.d(TAG, "Delay runRemoteCallbacks success")
                } catch (e: Exception) {
                    FLog.e(TAG, "Delay runRemoteCallbacks error:", e)
                }
            }, 500)
        }
    }

    fun dispatchStringCallback(
        process: FinAppProcess,
        s1: String,
        callback: AppletCallback
    ) {
        runCallbacks(process) {
            it.dispatchStringCallback(process, s1, callback)
        }
    }

    fun dispatchCallback(
        process: FinAppProcess,
        callback: AppletCallback
    ) {
        runCallbacks(process) {
            it.dispatchCallback(process, callback)
        }
    }

    fun dispatchGroupCallback(
        process: FinAppProcess,
        callback: AppletCallback
    ) {
        runCallbacks(process) {
            it.dispatchGroupCallback(process, callback)
        }
    }

    fun dispatchIndexedCallback(
        process: FinAppProcess,
        s1: String?,
        s2: String?,
        index: Int,
        callback: AppletCallback
    ) {
        runCallbacks(process) {
            it.dispatchIndexedCallback(process, s1, s2, index, callback)
        }
    }

    fun dispatchOptionalIndex(
        process: FinAppProcess,
        s1: String?,
        s2: String?,
        index: Int?,
        callback: AppletCallback
    ) {
        runCallbacks(process) {
            // A null index is forwarded to the callback as 0.
            it.dispatchOptionalIndex(process, s1, s2, index ?: 0, callback)
        }
    }

    fun dispatchFlagCallback(
        process: FinAppProcess,
        s1: Boolean,
        callback: AppletBitmapCallback
    ) {
        runCallbacks(process) {
            it.dispatchFlagCallback(process, s1, callback)
        }
    }

    fun dispatchClose(process: FinAppProcess) {
        // No process is passed, so every registered callback receives the close, whichever process
        // it belongs to.
        runCallbacks { it.dispatchClose(process) }
    }

    fun dispatchQuad(s1: String?, s2: String?, s3: String?, s4: String?) {
        // No process filter applies here; all callbacks receive the four values.
        runCallbacks { it.dispatchQuad(s1, s2, s3, s4) }
    }

    fun dispatchCallbackOnly(process: FinAppProcess, callback: AppletCallback) {
        runCallbacks(process) {
            it.dispatchCallbackOnly(process, callback)
        }
    }

    /**
     * This method matches on processId alone, ignoring appId, so every callback in that process is
     * killed. A failure on one callback is printed, and the loop goes on to the rest.
     */
    fun killMatchingCallbacks(process: FinAppProcess) {
        synchronized(callbacks) {
            try {
                val count = callbacks.beginBroadcast()
                FLog.d(TAG, "runRemoteCallbacks number : $count")
                try {
                    for (i in 0 until count) {
                        val callback = callbacks.getBroadcastItem(i)
                        try {
                            if (callback.processId == process.processId) {
                                // Each callback is checked on its own, so one failing callback
                                // does not stop the others from being killed.
                                callback.kill()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } finally {
                    callbacks.finishBroadcast()
                }
            } catch (e: Exception) {
                FLog.d(TAG, "moveTaskToFront", e)
            }
        }
    }

    fun dispatchStringsCallback(
        process: FinAppProcess,
        s1: String,
        s2: String?,
        callback: AppletCallback?
    ) {
        runCallbacks(process) {
            it.dispatchStringsCallback(process, s1, s2, callback)
        }
    }

    fun dispatchStringsCallbackAlt(
        process: FinAppProcess,
        s1: String,
        s2: String?,
        callback: AppletCallback?
    ) {
        runCallbacks(process) {
            it.dispatchStringsCallbackAlt(process, s1, s2, callback)
        }
    }

    fun closeAll() {
        // Unfiltered broadcast: every registered callback is asked to close all of its applets.
        runCallbacks {
            it.closeAll()
        }
    }

    fun hasMatchingCallback(process: FinAppProcess): Boolean {
        synchronized(callbacks) {
            try {
                val count = callbacks.beginBroadcast()
                FLog.d(TAG, "runRemoteCallbacks number : $count")
                try {
                    for (i in 0 until count) {
                        // Every registered callback is checked. An empty list or no match gives
                        // false; a callback that throws is skipped.
                        val callback = callbacks.getBroadcastItem(i)
                        try {
                            // All three checks must hold: equal processId, equal appId, and the
                            // callback's own matchesAppId answer for that appId.
                            if (callback.processId == process.processId
                                && callback.appId == process.appId
                                && callback.matchesAppId(process.appId)
                            ) {
                                // Returning from inside the loop still runs the finally block, so
                                // the broadcast is closed.
                                return true
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } finally {
                    callbacks.finishBroadcast()
                }
            } catch (e: Exception) {
                FLog.d(TAG, "removeAllCookies", e)
            }
            return false
        }
    }

    /**
     * Returns appletInfo from the first callback with an equal processId; appId is not compared. A
     * callback that throws ends the search with null instead of moving on to the next one. Both
     * returns pass through finally, so finishBroadcast runs.
     */
    fun getRunningAppletInfo(process: FinAppProcess): String? {
        synchronized(callbacks) {
            try {
                val count = callbacks.beginBroadcast()
                FLog.d(TAG, "runRemoteCallbacks number : $count")
                try {
                    for (i in 0 until count) {
                        val callback = callbacks.getBroadcastItem(i)
                        try {
                            if (callback.processId == process.processId) {
                                return callback.appletInfo
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            return null
                        }
                    }
                } finally {
                    callbacks.finishBroadcast()
                }
            } catch (e: Exception) {
                FLog.d(TAG, "getAppletInfoFromRunning", e)
            }
            // Reached on an empty list, on no match, or when the broadcast itself threw.
            return null
        }
    }

    fun notifyClosed(process: FinAppProcess) {
        // Filtered like the other dispatches: only callbacks matching both the process's processId
        // and its appId are notified.
        runCallbacks(process) {
            it.notifyClosed(process)
        }
    }

    fun dispatchStringPair(process: FinAppProcess, element1: String, element2: String) {
        runCallbacks(process) {
            it.dispatchStringPair(process, element1, element2)
        }
    }

    fun dispatchStringPairAlt(
        process: FinAppProcess,
        element1: String,
        element2: String?
    ) {
        runCallbacks(process) {
            // Unlike dispatchStringPair, the second element may be null.
            it.dispatchStringPairAlt(process, element1, element2)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Every bind creates a new AppletIpcStub around this service, so all stubs share this one
        // callback list.
        return AppletIpcStub(this).asBinder()
    }

    override fun onDestroy() {
        try {
            // Pending retries are removed first, so none can run against the list after it is
            // killed below.
            handler.removeCallbacksAndMessages(null)
            //kill 客户端callBack
            callbacks.kill()
        } catch (e: Exception) {
            FLog.d(TAG, " onDestroy", e)
        }
        // Cleanup failures are logged and not rethrown, so super.onDestroy is always reached.
        super.onDestroy()
    }

    companion object {
        private const val TAG = "FinAppAIDLService"
    }

}

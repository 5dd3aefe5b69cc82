/*
 * Fans DLNA cast results from the DLNACastManager singleton out to registered listeners. init
 * hands the manager five callback objects, one each for cast, play, pause, stop and seek-to. When
 * a result arrives, that callback walks the shared actions list and forwards it only to listeners
 * of the matching listener interface. registerActionCallbacks adds listeners under a lock and
 * skips duplicates. unregisterActionCallbacks empties the list. init must run before any result
 * can reach a listener.
 */
package com.syvonix.mop.cast.apis

import com.syvonix.lib.applet.media.video.cast.listener.DLNACastEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAPauseEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAPlayEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNASeekToEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAStopEventListener
import com.syvonix.lib.applet.media.video.cast.listener.IDLNACastActionCallback
import com.syvonix.mop.cast.apis.dlna.dmc.DLNACastManager
import com.syvonix.mop.cast.apis.dlna.dmc.callback.DLNACastCallback
import com.syvonix.mop.cast.apis.dlna.dmc.callback.DLNAPauseCallback
import com.syvonix.mop.cast.apis.dlna.dmc.callback.DLNAPlayCallback
import com.syvonix.mop.cast.apis.dlna.dmc.callback.DLNASeekToCallback
import com.syvonix.mop.cast.apis.dlna.dmc.callback.DLNAStopCallback

class FinDLNACastActionCallBackHandler {
    /**
     * Holds listeners of mixed types in registration order, and results are delivered in that
     * order.
     */
    private val actions = ArrayList<IDLNACastActionCallback<*>>()
    /**
     * Zero-length array used only as the monitor for synchronized.
     */
    private val mLock = ByteArray(0)

    /**
     * The callbacks read actions when each result arrives, not here, so listeners registered after
     * init still receive results.
     */
    fun init() {
        DLNACastManager.getInstance()
            .registerActionCallbacks(object : DLNACastCallback {
                override fun onFailed(errMsg: String?) {
                    actions.forEach {
                        // The is-check means a listener implementing several interfaces receives
                        // every matching kind of result, while other listeners are skipped.
                        if (it is DLNACastEventListener) {
                            it.onFailed(errMsg)
                        }
                    }
                }

                override fun onSuccess(result: String?) {
                    actions.forEach {
                        if (it is DLNACastEventListener) {
                            it.onSuccess(result)
                        }
                    }
                }
            }, object : DLNAPlayCallback {
                override fun onFailed(errMsg: String?) {
                    actions.forEach {
                        if (it is DLNAPlayEventListener) {
                            it.onFailed(errMsg)
                        }
                    }
                }

                // Play, pause and stop successes carry a Void? result, which is passed on as
                // received.
                override fun onSuccess(result: Void?) {
                    actions.forEach {
                        if (it is DLNAPlayEventListener) {
                            it.onSuccess(result)
                        }
                    }
                }
            }, object : DLNAPauseCallback {
                override fun onFailed(errMsg: String?) {
                    actions.forEach {
                        if (it is DLNAPauseEventListener) {
                            it.onFailed(errMsg)
                        }
                    }
                }

                override fun onSuccess(result: Void?) {
                    actions.forEach {
                        if (it is DLNAPauseEventListener) {
                            it.onSuccess(result)
                        }
                    }
                }
            }, object : DLNAStopCallback {
                override fun onFailed(errMsg: String?) {
                    actions.forEach {
                        if (it is DLNAStopEventListener) {
                            it.onFailed(errMsg)
                        }
                    }
                }

                override fun onSuccess(result: Void?) {
                    actions.forEach {
                        if (it is DLNAStopEventListener) {
                            it.onSuccess(result)
                        }
                    }
                }
            }, object : DLNASeekToCallback {
                override fun onFailed(errMsg: String?) {
                    actions.forEach {
                        if (it is DLNASeekToEventListener) {
                            it.onFailed(errMsg)
                        }
                    }
                }

                // Seek-to success carries a Long? result, forwarded unchanged.
                override fun onSuccess(result: Long?) {
                    actions.forEach {
                        if (it is DLNASeekToEventListener) {
                            it.onSuccess(result)
                        }
                    }
                }
            })
    }

    /**
     * Duplicates are found with contains, which uses equals: registering (a, b, a) stores a and b
     * once each, and a listener that is already present is not added again.
     */
    fun registerActionCallbacks(vararg callback: IDLNACastActionCallback<*>) {
        synchronized(mLock) {
            callback.forEach {
                if (!this.actions.contains(it)) {
                    this.actions.add(it)
                }
            }
        }
    }

    /**
     * Removes every listener at once and leaves the manager registration in place, so later
     * results still arrive but reach no listener.
     */
    fun unregisterActionCallbacks() {
        actions.clear()
    }
}

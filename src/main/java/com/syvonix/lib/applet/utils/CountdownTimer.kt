/*
 * Runs a repeating tick on mainHandler. start clears any pending tick, sets the interval, count
 * and callback, and posts the ticker, which posts itself again each interval until the count runs
 * out or stop is called. stop removes pending ticks, reports onEnd and drops the callback.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.modules.log.FLog

class CountdownTimer {

    private val TAG = "FinTimer"
    private var interval: Long = 1000L
    @Volatile
    private var repeatCount: Int = -1 //<0无限执行；=0结束

    interface TimerCallback {
        fun onRepeat(period: Int)
        fun onEnd(period: Int)
    }

    private val ticker = object : Runnable {
        var callback: TimerCallback? = null
        override fun run() {
            // For start(1000, 2, cb) the calls are onRepeat(2) at 1 s, onRepeat(1) at 2 s, then
            // onEnd(0) at 3 s through stop. A negative count calls onRepeat with that count on
            // every tick until stop.
            if (repeatCount <= -1) {
                callback?.onRepeat(repeatCount)
            }

            if (repeatCount == 0) {
                stop()
            } else {
                if (repeatCount > 0) {
                    callback?.onRepeat(repeatCount)
                    repeatCount--
                }
                mainHandler.postDelayed(this, interval)
            }
        }
    }

    fun start(interval: Long, repeatCount: Int, callback: TimerCallback?) {
        FLog.d(TAG, "hashCode : ${hashCode()} startTimer ")
        mainHandler.removeCallbacks(ticker)
        this.interval = interval
        this.repeatCount = repeatCount
        // A null callback keeps the one set by an earlier start.
        callback?.let {
            ticker.callback = it
        }
        mainHandler.postDelayed(ticker, interval)
    }

    fun stop() {
        FLog.d(TAG, "hashCode : ${hashCode()} stopTimer ")
        mainHandler.removeCallbacks(ticker)
        ticker.callback?.onEnd(repeatCount)
        ticker.callback = null
    }

}

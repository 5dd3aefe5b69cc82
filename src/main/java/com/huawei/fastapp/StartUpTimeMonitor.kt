/*
 * Records how many milliseconds have passed since a start time, under string keys. A start must be
 * set through reset or setStartTime before anything is recorded; while the start is 0,
 * recordTimeTag does nothing. getTimeTag returns the stored value as text, or an empty string when
 * the key is absent or the value is 0.
 */
package com.huawei.fastapp

class StartUpTimeMonitor(monitorId: Int) {
    private val mTimeTagMap = HashMap<String?, Long>()
    private var mStartTime: Long = 0

    init {
        // The message is built but not logged.
        StringBuilder().append("init monitorId：").append(monitorId)
    }

    fun getStartTime(): Long {
        return mStartTime
    }

    /**
     * Example: a tag stored as 250 returns "250", and a tag stored as 0 returns "".
     */
    fun getTimeTag(key: String?): String {
        if (!mTimeTagMap.isEmpty()) {
            if (!mTimeTagMap.containsKey(key)) {
                StringBuilder().append("mTimeTagMap not containsKey：").append(key)
                return ""
            }
            if (mTimeTagMap[key] != 0L) {
                return mTimeTagMap[key].toString()
            }
        }
        return ""
    }

    fun recordTimeTag(key: String?) {
        if (mStartTime == 0L) {
            return
        }
        if (key == null) {
            return
        } else {
            if (mTimeTagMap[key] != null) {
                mTimeTagMap.remove(key)
            }
            // Example: a start time of 1000 and a current time of 1250 store 250. Recording a key
            // again replaces its earlier value.
            val time = System.currentTimeMillis() - mStartTime
            mTimeTagMap[key] = time
        }
    }

    fun setStartTime(startTime: Long) {
        mStartTime = startTime
    }

    fun reset() {
        if (!mTimeTagMap.isEmpty()) {
            mTimeTagMap.clear()
        }
        // Clears every tag and restarts timing from the current time.
        mStartTime = System.currentTimeMillis()
    }

    companion object {
        private const val TAG = "AppStartUpTimeMonitor"
    }
}

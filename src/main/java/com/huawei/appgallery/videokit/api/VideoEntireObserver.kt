/*
 * Stores the last reported playback state per video key, such as play state, view state, mute
 * state, progress, error code, current position and duration, in one shared singleton. Setters
 * overwrite the value for a key, and getters read it back with a fallback when the key has no
 * entry.
 */
package com.huawei.appgallery.videokit.api

import java.util.LinkedHashMap

class VideoEntireObserver {

    /**
     * Each map is keyed independently by videoKey. A null key is accepted because LinkedHashMap
     * permits it.
     */
    private var playMap = LinkedHashMap<String?, Int?>()
    private var viewMap = LinkedHashMap<String?, Int?>()
    private var muteMap = LinkedHashMap<String?, Int?>()
    private var progressMap = LinkedHashMap<String?, Int?>()
    private var errorCodeMap = LinkedHashMap<String?, String?>()
    private var currentPositionMap = LinkedHashMap<String?, Long?>()
    private var durationMap = LinkedHashMap<String?, Long?>()

    /**
     * Drops state for every key at once. There is no per-key removal.
     */
    fun clear() {
        playMap.clear()
        viewMap.clear()
        muteMap.clear()
        progressMap.clear()
        errorCodeMap.clear()
        currentPositionMap.clear()
        durationMap.clear()
    }

    /**
     * Returns 0 both when the key was never set and when null was stored. For example,
     * setCurrentPosition("a", null) followed by getCurrentPosition("a") yields 0L.
     */
    fun getCurrentPosition(videoKey: String?): Long {
        return if (currentPositionMap.containsKey(videoKey)) {
            currentPositionMap[videoKey] ?: 0L
        } else {
            0L
        }
    }

    fun getDuration(videoKey: String?): Long {
        return if (durationMap.containsKey(videoKey)) {
            durationMap[videoKey] ?: 0L
        } else {
            0L
        }
    }

    /**
     * Returns an empty string, not null, for a key that was never set.
     */
    fun getErrorCode(videoKey: String?): String? {
        return if (errorCodeMap.containsKey(videoKey)) {
            errorCodeMap[videoKey]
        } else {
            ""
        }
    }

    /**
     * The numeric getters share one rule: a missing key or a stored null both read as 0. For
     * example, getPlayState("a") returns 0 before setPlayState("a", 3) and 3 after it.
     */
    fun getMuteState(videoKey: String?): Int {
        return if (muteMap.containsKey(videoKey)) {
            muteMap[videoKey] ?: 0
        } else {
            0
        }
    }

    fun getPlayState(videoKey: String?): Int {
        return if (playMap.containsKey(videoKey)) {
            playMap[videoKey] ?: 0
        } else {
            0
        }
    }

    fun getProgress(videoKey: String?): Int {
        return if (progressMap.containsKey(videoKey)) {
            progressMap[videoKey] ?: 0
        } else {
            0
        }
    }

    fun getViewState(videoKey: String?): Int {
        return if (viewMap.containsKey(videoKey)) {
            viewMap[videoKey] ?: 0
        } else {
            0
        }
    }

    /**
     * Stores null as given instead of removing the entry, so containsKey stays true for that key.
     */
    fun setCurrentPosition(videoKey: String?, currentPosition: Long?) {
        currentPositionMap[videoKey] = currentPosition
    }

    fun setDuration(videoKey: String?, duration: Long?) {
        durationMap[videoKey] = duration
    }

    fun setErrorCode(videoKey: String?, errorCode: String) {
        errorCodeMap[videoKey] = errorCode
    }

    fun setMuteState(videoKey: String?, muteState: Int) {
        muteMap[videoKey] = muteState
    }

    fun setPlayState(videoKey: String?, playState: Int) {
        playMap[videoKey] = playState
    }

    fun setProgress(videoKey: String?, progress: Int) {
        progressMap[videoKey] = progress
    }

    fun setViewState(videoKey: String?, viewState: Int) {
        viewMap[videoKey] = viewState
    }

    companion object {
        /**
         * The synchronized lazy delegate creates one shared store on first access. The maps
         * themselves are not synchronized.
         */
        val instance: VideoEntireObserver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoEntireObserver()
        }
    }
}

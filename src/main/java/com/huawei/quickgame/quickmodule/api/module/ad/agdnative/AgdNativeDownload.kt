/*
 * Wraps the AGD DownloadApi in one process-wide instance. Start, pause, resume and cancel are
 * forwarded directly, while status and progress events are fanned out to listeners kept per
 * AgdNativeModule. The SDK listener installed by setDownloadListener reads the two maps as each
 * event arrives, so listeners registered or removed afterwards are reflected. Each module holds at
 * most one status listener and one progress listener, and registering again replaces the earlier
 * one.
 */
package com.huawei.quickgame.quickmodule.api.module.ad.agdnative

import android.app.Activity
import android.content.Context
import com.huawei.appgallery.agd.nativead.api.DownloadApi
import com.huawei.appgallery.agd.nativead.api.INativeAd

/**
 * download module for agd native ad
 *
 */
class AgdNativeDownload private constructor() {
    /**
     * Receives the event value together with the adId reported by the SDK. Every registered
     * listener gets every event, so any filtering by ad has to happen inside the listener.
     */
    fun interface OnChangeListener<T> {
        fun invoke(value: T, adId: String?)
    }

    private val mStatusMap: MutableMap<AgdNativeModule, OnChangeListener<String?>> = mutableMapOf()
    private val mProgressMap: MutableMap<AgdNativeModule, OnChangeListener<Int>> = mutableMapOf()

    /**
     * cancel download
     *
     */
    fun cancel(context: Context, nativeAd: INativeAd) {
        // The context must be an Activity here, as in pause, resume and start; any other Context
        // fails the cast with a ClassCastException.
        DownloadApi.cancel(context as Activity, nativeAd)
    }

    /**
     * get Download Progress
     *
     */
    fun getDownloadProgress(context: Context, nativeAd: INativeAd): Int {
        return DownloadApi.getDownloadProgress(context, nativeAd)
    }

    /**
     * get Download Status
     *
     */
    fun getDownloadStatus(context: Context, nativeAd: INativeAd): String {
        return DownloadApi.getAppStatus(context, nativeAd)
    }

    /**
     * pause download
     *
     */
    fun pause(context: Context, nativeAd: INativeAd) {
        DownloadApi.pause(context as Activity, nativeAd)
    }

    /**
     * remove Download Progress Listener
     *
     */
    fun removeDownloadProgressListener(adModule: AgdNativeModule) {
        mProgressMap.remove(adModule)
    }

    /**
     * remove Status Change Listener
     *
     */
    fun removeOnStatusChangeListener(adModule: AgdNativeModule) {
        mStatusMap.remove(adModule)
    }

    /**
     * resume download
     *
     */
    fun resume(context: Context, nativeAd: INativeAd): Int {
        return DownloadApi.resume(context as Activity, nativeAd)
    }

    /**
     * set Download Listener
     *
     */
    fun setDownloadListener(context: Context, nativeAd: INativeAd) {
        // Each call hands the SDK a new listener object. App-open events are ignored; only status
        // and progress are forwarded to the maps.
        DownloadApi.setAppDownloadListener(context, object : DownloadApi.IAppDownloadListener {
            override fun onStatusChanged(status: String?, adId: String?) {
                val iterator: Iterator<OnChangeListener<String?>> = mStatusMap.values.iterator()
                while (iterator.hasNext()) {
                    iterator.next().invoke(status, adId)
                }
            }
            override fun onAppOpen(packageName: String?, adId: String?) { }
            override fun onDownloadProgress(progress: Int, adId: String?) {
                val iterator: Iterator<OnChangeListener<Int>> = mProgressMap.values.iterator()
                while (iterator.hasNext()) {
                    iterator.next().invoke(progress, adId)
                }
            }
        }, nativeAd)
    }

    /**
     * set OnDownload Progress Listener
     *
     */
    fun setOnDownloadProgressListener(
        adModule: AgdNativeModule,
        listener: OnChangeListener<Int>
    ) {
        mProgressMap[adModule] = listener
    }

    /**
     * set OnStatus Change Listener
     *
     */
    fun setOnStatusChangeListener(
        adModule: AgdNativeModule,
        listener: OnChangeListener<String?>
    ) {
        mStatusMap[adModule] = listener
    }

    /**
     * start download
     *
     */
    fun start(context: Context, nativeAd: INativeAd): Int {
        return DownloadApi.start(context as Activity, nativeAd)
    }

    companion object {
        const val TAG = "AgdNativeDownload"

        @Volatile
        private var instance: AgdNativeDownload? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked first check see an instance
         * already published, and the second check inside synchronized stops two threads from each
         * creating one.
         */
        fun getInstance(): AgdNativeDownload {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AgdNativeDownload()
                    }
                }
            }
            return instance!!
        }
    }
}

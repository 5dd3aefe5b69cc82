package com.huawei.fastapp.api.module.ad.agdnative

import android.app.Activity
import android.content.Context
import com.huawei.appgallery.agd.nativead.api.DownloadApi
import com.huawei.appgallery.agd.nativead.api.INativeAd
import java.util.Collections
import java.util.LinkedHashSet

/**
 * The type Agd native download manager.
 *
 */
class AgdNativeDownloadManager {
    /**
     * The Instance provider.
     */
    companion object {
        const val TAG = "AgdNativeDownload"

        /**
         * Volatile so a thread that skips the synchronized block in get() still sees a fully
         * constructed instance.
         */
        @Volatile
        private var instance: AgdNativeDownloadManager? = null

        /**
         * Get instance of agd native download manager
         *
         */
        fun get() =
                // 设定 get() 的行为
                // 检查实例是否已被创建，如果已被创建则返回实例，否则创建新实例
                instance ?: synchronized(this) {
                    // 如果实例尚未创建，则进入同步块，再次检查以确定实例是否已创建
                    instance ?: AgdNativeDownloadManager().also { instance = it }
                    // 如果实例尚未创建，则创建新实例
                }

    }

    /**
     * Listener sets keep registration order and ignore duplicate adds. They are synchronized so
     * add and remove can come from any thread, but iteration must hold the set's own lock, as the
     * notify paths do.
     */
    private val statusChangedListeners: MutableSet<StatusListener<String>> =
            Collections.synchronizedSet(LinkedHashSet<StatusListener<String>>())

    private val downloadProgressListeners: MutableSet<StatusListener<Int>> =
            Collections.synchronizedSet(LinkedHashSet<StatusListener<Int>>())

    private val appRewardListeners: MutableSet<StatusListener<String>> =
            Collections.synchronizedSet(LinkedHashSet<StatusListener<String>>())

    /**
     * Set nativeAd as param to setAppRewardListener
     *
     * @param nativeAd The native ad object.
     */
    fun setAppRewardListener(nativeAd: INativeAd) {
        // Attaches to this one ad. Each reward it reports goes to every registered reward
        // listener, so registering listeners and attaching ads are separate steps.
        DownloadApi.setAppRewardListener({ adId ->
            notifyAppRewardListeners(adId)
        }, nativeAd)
    }

    /**
     * Unregister app reward listener
     *
     * @param listener The App Status listener.
     */
    fun unregisterAppRewardListener(listener: StatusListener<String>) {
        // Removing a listener that was never registered does nothing.
        appRewardListeners.remove(listener)
    }

    /**
     * Register app reward listener
     *
     * @param listener The status listener.
     */
    fun registerAppRewardListener(listener: StatusListener<String>) {
        appRewardListeners.add(listener)
    }

    /**
     * Remove app reward listener
     *
     * @param nativeAd The native ad object.
     */
    fun removeAppRewardListener(nativeAd: INativeAd?) {
        DownloadApi.removeAppRewardListener(nativeAd)
    }

    /**
     * Notify app reward listeners
     *
     * @param adId The ad id.
     */
    private fun notifyAppRewardListeners(adId: String?) {
        "setAppRewardListener adId : $adId"
        // Holding the set's monitor keeps a concurrent register or unregister from breaking the
        // iteration.
        synchronized(appRewardListeners) {
            // Reward events carry no status value, so listeners always get null for it.
            appRewardListeners.forEach { it.onChanged(null, adId) }
        }
    }

    /**
     * Get download progress
     *
     * @param context The context
     * @param nativeAd The native ad object.
     */
    fun getDownloadProgress(
        context: Context, nativeAd: INativeAd): Int {
        return DownloadApi.getDownloadProgress(context, nativeAd)
    }

    /**
     * Unregister download progress listener
     *
     * @param listener The download progress listener
     */
    fun unregisterDownloadProgressListener(listener: StatusListener<Int>) {
        downloadProgressListeners.remove(listener)
    }

    /**
     * Register download progress listener
     *
     * @param listener The download progress listener
     */
    fun registerDownloadProgressListener(listener: StatusListener<Int>) {
        downloadProgressListeners.add(listener)
    }

    /**
     * Get app status
     *
     * @param context The context
     * @param nativeAd The native ad object.
     */
    fun getAppStatus2(context: Context, nativeAd: INativeAd): String {
        return DownloadApi.getAppStatus(context, nativeAd)
    }

    /**
     * Unregister status change listeners
     *
     * @param listener The status listener
     */
    fun unregisterStatusChangedListener(listener: StatusListener<String>) {
        statusChangedListeners.remove(listener)
    }

    /**
     * Register status change listeners
     *
     * @param listener The status listener
     */
    fun registerStatusChangedListener(listener: StatusListener<String>) {
        statusChangedListeners.add(listener)
    }

    /**
     * Cancel the download of the ad's app.
     *
     * @param context The activity context
     * @param nativeAd The native ad object.
     */
    fun cancelDownload(context: Context, nativeAd: INativeAd) {
        // Throws ClassCastException if the context is not an Activity. The same holds for start,
        // pause and resume.
        DownloadApi.cancel(context as Activity, nativeAd)
    }

    /**
     * Starting the agdnative download service.
     *
     * @param context The activity context
     * @param nativeAd The native ad object.
     * @return The download service status
     */
    fun startDownload(context: Context, nativeAd: INativeAd): Int {
        return DownloadApi.start(context as Activity, nativeAd)
    }

    /**
     * Pause the download of the ad's app.
     *
     * @param context The activity context
     * @param nativeAd The native ad object.
     */
    fun pauseDownload(context: Context, nativeAd: INativeAd) {
        DownloadApi.pause(context as Activity, nativeAd)
    }

    /**
     * Resume download service from pausing download process
     *
     * @param context The activity context
     * @param nativeAd The native ad object.
     * @return The download service status
     */
    fun resumeDownload(context: Context, nativeAd: INativeAd): Int {
        return DownloadApi.resume(context as Activity, nativeAd)
    }


    /**
     * Set app download listener
     * 
     * @param context The context.
     * @param nativeAd The native ad object.
     */
    fun setAppDownloadListener(context: Context, nativeAd: INativeAd) {
        // Each call adds a new bridge for this ad that forwards progress and status events to
        // every listener registered here, whichever ad they belong to.
        DownloadApi.setAppDownloadListener(
                context,
                object : DownloadApi.IAppDownloadListener {
                    // App-open events are ignored and reach no listener.
                    override fun onAppOpen(packageName: String?, adId: String?) {
                    }

                    override fun onDownloadProgress(progress: Int, adId: String?) {

                        // Iterate under the set's lock, for the same reason as the reward
                        // notification.
                        synchronized(downloadProgressListeners) {
                            downloadProgressListeners.forEach { listener ->
                                listener.onChanged(progress, adId)
                            }
                        }
                    }

                    override fun onStatusChanged(status: String?, adId: String?) {
                        synchronized(statusChangedListeners) {
                            statusChangedListeners.forEach { listener ->
                                listener.onChanged(status, adId)
                            }
                        }
                    }
                },
                nativeAd)
    }

    /**
     * Status Listener
     *
     * @param < T >  the status to be received
     */
    fun interface StatusListener<T> {
        /**
         * Native ad status change notification
         *
         * @param status The status to be changed
         * @param adId The ad id
         */
        fun onChanged(status: T?, adId: String?)
    }
}

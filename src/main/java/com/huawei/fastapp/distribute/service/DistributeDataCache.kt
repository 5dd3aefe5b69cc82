package com.huawei.fastapp.distribute.service

import android.os.IBinder
import android.os.RemoteException
import com.huawei.fastapp.DownloadCallback2
import com.huawei.fastapp.RpkInfoManager
import com.huawei.fastapp.ShareInfoBean
import com.huawei.fastapp.distribute.bean.QueryInfo
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils

/**
 * distribute data cache manager
 * Store RPKShareData,QueryInfo and remote `DownloadCallback2` AIDL object.
 */
class DistributeDataCache {
    /**
     * The query-info and install-result maps are keyed by requestId. The listener and
     * death-recipient maps are keyed by the caller's listener id, so several ids can wait on one
     * requestId.
     */
    private val mQueryInfoMap = HashMap<String, ShareInfoBean>()
    private val mRPKShareDataInfo = HashMap<String, MutableList<RpkShareData>>()
    private val mListenerMap = HashMap<String, TransferShareData>()
    private val mDeathRecipientMap = HashMap<String, ListenerDeathRecipient>()

    /**
     * holder of the lazily created singleton instance
     */
    companion object Holder {
        private const val TAG = "DistributeDataCache"

        // One shared instance, created on first access; concurrent first callers get the same
        // object.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DistributeDataCache()
        }
    }

    /**
     * core data class, using for data transfer in distribute sdk
     *
     * @param requestId Request id of installing app
     * @param transferShareData Remote callback object
     */
    data class TransferShareData(private val requestId: String, private val transferShareData: DownloadCallback2) {
        fun getRequestIdCopy() : String {
            return requestId
        }
        fun getListener() = transferShareData
    }

    inner class ListenerDeathRecipient(var listenerId: String) : IBinder.DeathRecipient {
        override fun binderDied() {
            FastLogUtils.eF(TAG,"client has died, callbacks.remove :${listenerId}")
            synchronized(this@DistributeDataCache) {
                mListenerMap.remove(listenerId)
                mDeathRecipientMap.remove(listenerId)
            }
        }
    }

    /**
     * save install result RPKShareData, waiting for listener registering
     *
     * @param requestId Request id of installing app
     * @param rpkShareData Install result data class
     */
    private fun cacheInstallResult(
        requestId: String,
        rpkShareData: RpkShareData) {
        FastLogUtils.iF(TAG, "open&load cacheInstallResult: ${requestId}")
        // Results accumulate per requestId in arrival order, so a listener that registers later is
        // replayed all of them in that order.
        val tempInstallResult = mRPKShareDataInfo[requestId] ?: mutableListOf()
        tempInstallResult.add(rpkShareData)
        mRPKShareDataInfo[requestId] = tempInstallResult
    }

    private fun cachePreviewInfo(requestId: String, previewInfo: ShareInfoBean) {
        FastLogUtils.iF(TAG, "open&load cachePreviewInfo: ${requestId}")
        // Only the latest preview per requestId is kept; a new one replaces the old.
        mQueryInfoMap[requestId] = previewInfo
    }

    fun getListenersOfRequestId(requestId: String?) : List<DownloadCallback2> {
        if (requestId.isNullOrEmpty()) {
            return emptyList()
        }
        val listeners = mutableListOf<DownloadCallback2>()
        // Every listener id registered for this requestId is collected, so each receives the
        // callback.
        mListenerMap.entries.forEach {
            if (it.value.getRequestIdCopy() == requestId) {
                listeners.add(it.value.getListener())
            }
        }
        return listeners
    }

    /**
     * getter for QueryInfo of `requestId`
     *
     * @param requestId installation request id of app, which queryInfo requesting for.
     */
    @Synchronized
    fun getQueryInfo(requestId: String) : ShareInfoBean? {
        return mQueryInfoMap[requestId]
    }

    /**
     * receiver register and transfer previous cache queryInfo/install result data first
     *
     * @param id Participants involved in multiprocess communication should have a shared unique id
     * @param requestId Installation request id of app, as the key for queryInfo/install result data
     * @param listener aidl object for data communication
     */
    @Synchronized
    fun registerListener(id: String, requestId: String, listener: DownloadCallback2) {
        FastLogUtils.iF(TAG,"open&load receive listener register event. id:$id requestId:$requestId")
        // The previous recipient for this id must be unlinked before its entry is replaced.
        // Otherwise the old binder's death would remove the new listener stored under the same id.
        unlinkDeathRecipient(id)
        mListenerMap[id] = TransferShareData(requestId, listener)
        // Cached data is replayed first, preview and then install results, so a listener that
        // registers after the events still receives them.
        mQueryInfoMap.entries.forEach {
            if (it.key == requestId) {
                sendPreviewInfo(listener, it.value)
            }
        }
        mRPKShareDataInfo.entries.forEach {
            if (it.key == requestId) {
                it.value.forEach { rpkdata ->
                    sendInstallResult(listener, rpkdata)
                }
            }
        }

        val recipient = ListenerDeathRecipient(id)
        try {
            listener.asBinder().linkToDeath(recipient, 0)
        } catch (e: RemoteException) {
            // the remote listener is already dead, the recipient is still recorded
        }
        mDeathRecipientMap[id] = recipient

        FastLogUtils.iF(TAG,"open&load onListenerConnect end")
    }

    /**
     * unregister the listener of `id`
     *
     * @param id Participants involved in multiprocess communication should have a shared unique id
     */
    @Synchronized
    fun unregisterListener(id: String) {
        FastLogUtils.iF(TAG,"receive listener unregister event. id:$id")
        // Unlinking has to come first because it looks the id up in both maps that are cleared
        // next.
        unlinkDeathRecipient(id)
        mDeathRecipientMap.remove(id)
        mListenerMap.remove(id)
    }

    /**
     * remove query info and install result data of installation of `requestId`
     */
    @Synchronized
    fun removeData(requestId: String?) {
        FastLogUtils.iF(TAG, "open&load removeData: $requestId")
        // Clearing a requestId also drops its entry in RpkInfoManager's cache.
        RpkInfoManager.getInstance().removeCache(requestId)
        mRPKShareDataInfo.remove(requestId)
        mQueryInfoMap.remove(requestId)
    }

    /**
     * receive app install result, cache and notify the listener those registered preview interface
     *
     * @param requestId id of app installation
     * @param rpkShareData data containing app installation result
     */
    @Synchronized
    fun saveInstallResult(
        requestId: String,
        rpkShareData: RpkShareData) {
        // Results stay cached after delivery, until removeData(), so listeners registering later
        // still get them.
        notifyInstallResult(requestId, rpkShareData)
        cacheInstallResult(requestId, rpkShareData)
    }

    @Synchronized
    fun savePreviewResult(
        requestId: String,
        responseBean: ShareInfoBean?
    ) {
        // A null preview is neither sent nor cached.
        if (responseBean == null) {
            FastLogUtils.iF(TAG, "open&load responseBean is null")
            return
        }
        notifyPreviewResult(requestId, responseBean)
        cachePreviewInfo(requestId, responseBean)
    }

    /**
     * send the app install result to all listeners registered for `requestId`
     *
     * @param requestId id of app installation
     * @param rpkShareData data containing app installation result
     */
    @Synchronized
    fun notifyInstallResult(
        requestId: String?,
        rpkShareData: RpkShareData
    ) {
        val listeners = getListenersOfRequestId(requestId)
        // With no listener the result is not sent here; saveInstallResult() still caches it for
        // later replay.
        if (listeners.isEmpty()) {
            FastLogUtils.eF(
                TAG, "open&load send install result " +
                    "failed for listener is not register cache install result. id = " + requestId
            )
            return
        }
        listeners.forEach {
            sendInstallResult(it, rpkShareData)
        }
    }


    @Synchronized
    private fun sendInstallResult(listener: DownloadCallback2, rpkShareData: RpkShareData) {
        try {
            listener.onTransferShareData(rpkShareData)
            FastLogUtils.iF(TAG, "open&load send install result:$rpkShareData")
        } catch (e: RemoteException) {
            // the remote listener is gone, the result stays cached
        }
    }

    @Synchronized
    fun notifyPreviewResult(requestId: String, rpkShareData: ShareInfoBean) {
        val listeners = getListenersOfRequestId(requestId)
        if (listeners.isEmpty()) {
            FastLogUtils.eF(TAG, "send preview result failed " +
                    "for listener is not register cache install result. id = $requestId")
            return
        }
        listeners.forEach {
            sendPreviewInfo(it, rpkShareData)
        }
    }

    @Synchronized
    private fun sendPreviewInfo(listener: DownloadCallback2, rpkShareData: ShareInfoBean) {
        try {
            // If toInt() cannot parse versionCode, the NumberFormatException is caught below and
            // this listener gets no preview. A null versionCode is passed on as null.
            val tempInfo = QueryInfo(
                rpkShareData.pkgName,
                rpkShareData.appName,
                rpkShareData.icon,
                rpkShareData.versionCode?.toInt(),
                rpkShareData.versionName,
                rpkShareData.appId,
                rpkShareData.state,
                rpkShareData.nonAdaptType,
                rpkShareData.isGame,
                rpkShareData.showDetailUrl,
                rpkShareData.detailType,
                rpkShareData.exemptionType,
                rpkShareData.sha256,
                rpkShareData.leagueAppId,
                rpkShareData.splashAdSlotId,
                rpkShareData.url,
                rpkShareData.tagIdL2,
                rpkShareData.tagIdL3)
            listener.onTransferPreviewInfo(tempInfo)
            FastLogUtils.iF(TAG, "open&load send install result:$tempInfo")
        } catch (e: RemoteException) {
            FastLogUtils.eF(TAG,"sendPreviewInfo failed for remote exception:${e.message}")
        } catch (e: NumberFormatException) {
            FastLogUtils.eF(TAG,"sendPreviewInfo failed for NumberFormatException exception")
        }
    }

    /**
     * unlink death recipient when listener approach final
     *
     * @param id Participants involved in multiprocess communication should have a shared unique id
     */
    private fun unlinkDeathRecipient(id: String) {
        // Returns when either entry is missing, for example on an id's first registration.
        if (mListenerMap[id] == null || mDeathRecipientMap[id] == null){
            return
        }
        val listener = mListenerMap[id]
        val recipient = mDeathRecipientMap[id]
        if (recipient != null) {
            listener!!.getListener().asBinder().unlinkToDeath(recipient, 0)
        }
    }
}

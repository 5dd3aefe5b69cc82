/*
 * Connects a quick-game JS native-ad API to the AGD native ad SDK for one ad unit. The first load
 * starts SDK init and builds a creator. Once init succeeds, the creator sends a request, and its
 * listener stores each accepted ad in mNativeAdMap and sends JS a JSON description keyed by the
 * ad's unique id. Later JS calls pass that id back as "adId" to report shows or clicks, or to
 * start, pause, resume, cancel or query an app download through the shared AgdNativeDownload. JS
 * progress and status callbacks are kept in lists and fed by single listeners this module
 * registers with that downloader, and destroy releases all of it.
 */
package com.huawei.quickgame.quickmodule.api.module.ad.agdnative

import android.app.Activity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.agd.core.api.AgdAdApi
import com.huawei.appgallery.agd.core.api.AgdAdConfig
import com.huawei.appgallery.agd.core.api.InitCallback
import com.huawei.appgallery.agd.nativead.api.INativeAd
import com.huawei.appgallery.agd.nativead.api.NativeAdCreator
import com.huawei.appgallery.agd.nativead.api.NativeAdLoadListener
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.hms.ads.nativead.NativeAd
import com.huawei.quickapp.framework.annotation.JSMethod
import com.huawei.quickapp.framework.bridge.JSCallback
import com.huawei.quickgame.quickmodule.api.AppInfoManager
import com.huawei.quickgame.quickmodule.api.module.ad.AbstractAdvertisement
import com.huawei.quickgame.quickmodule.api.module.ad.AdModuleManager
import com.huawei.quickgame.quickmodule.api.module.ad.AdvertisementFactoryModule
import com.huawei.quickgame.quickmodule.api.module.ad.BaseNativeAdModule

/**
 * adUnitId goes to the creator builder and is also the key passed to AdModuleManager when this
 * module is removed on destroy.
 */
class AgdNativeModule(val adUnitId: String) : BaseNativeAdModule() {
    /** 初始化原生广告 */
    private var mAdCreator: NativeAdCreator? = null

    /** 广告ID */
    private var mAdId: String? = null

    /** 当前原生广告 */
    private var mNativeAd: INativeAd? = null

    /** 原生广告Map */
    private val mNativeAdMap = mutableMapOf<String, INativeAd>()

    /** 下载状态回到监听器 */
    private val mStatusListeners = mutableListOf<JSCallback>()

    /** 下载进度回到监听器 */
    private val mDownloadListeners = mutableListOf<JSCallback>()

    /**
     * Returns whatever mAdCreator holds right after init is requested. It is assigned only in
     * onInitSuccess, which also sends the first ad request, and later loads reuse that creator.
     */
    private fun buildAdCreator(): NativeAdCreator? {
        // Without an SDK instance or its context no creator is built, so load ends with no request
        // and no error callback.
        val sdkInstance = mQASDKInstance ?: return null
        val context = sdkInstance.context ?: return null

        val builder = NativeAdCreator.Builder(context, adUnitId).apply {
            setNativeAdListener(object : NativeAdLoadListener {
                /**
                 * 原生广告加载失败
                 */
                override fun onAdFailed(errorCode: Int) {
                    // JS receives the transformed code, while the BI report gets the raw code,
                    // with its last flag true only when the raw code is 3.
                    callbackOnError(transformErrorCode(errorCode))
                    reportErrorToBI(errorCode, "init native ad error", mQASDKInstance, TAG, errorCode == 3)
                }

                /**
                 * 原生广告加载成功
                 */
                override fun onNativeAdLoaded(nativeAd: INativeAd?) {
                    if (nativeAd == null) {
                        FastLogUtils.eF(TAG, "native ad is null.")
                        return
                    }
                    // An ad is accepted if either its own uniqueId or the wrapped PPS ad's
                    // uniqueId exists; otherwise it is dropped and JS gets neither a load nor an
                    // error callback.
                    if (nativeAd.uniqueId == null && nativeAd.ppsNativeAd?.uniqueId == null) {
                        FastLogUtils.eF(TAG, "uniqueId is null.")
                        return
                    }
                    mNativeAd = nativeAd
                    // For platform type 2 with a wrapped PPS ad, the map key and the JSON come
                    // from the PPS ad, and the return skips the generic path below; if ppsNativeAd
                    // is null, run does nothing and the ad falls through to that path.
                    if (nativeAd.platformType == 2) {
                        nativeAd.ppsNativeAd?.run {
                            mNativeAdMap[uniqueId] = nativeAd
                            callbackLoad()
                            callbackOnLoad(getPpsAdInfo(this))
                            return
                        }
                    }
                    // An ad whose id is already in the map replaces the earlier entry.
                    mNativeAdMap[nativeAd.uniqueId] = nativeAd
                    callbackLoad()
                    callbackOnLoad(getAdInfo(nativeAd))
                }
            })
        }

        // The started app's package name and certificate identify the media to the SDK; both are
        // null when there is no start app info.
        val appInfo = AppInfoManager.getInstance().startAppInfo
        val adConfig = AgdAdConfig.Builder()
            .setMediaPkgName(appInfo?.packageName)
            .setMediaPkgSign(appInfo?.certificate)
            .build()
        // On success the creator is cached, and a first request is sent only if AgdGlobalConfig
        // yields a request option. On failure only a log is written, so mAdCreator stays null and
        // the next load tries init again.
        AgdAdApi.init(context, adConfig, object : InitCallback {
            override fun onInitSuccess() {
                mAdCreator = builder.build()
                FastLogUtils.iF(TAG, "agd init success.")
                AgdGlobalConfig.buildRequestOption()?.let {
                    // Location is switched off in the request config here and again before every
                    // later load.
                    it.setRequestLocation(false)
                    AgdAdApi.setRequestConfig(it.build())
                    mAdCreator?.loadAd()
                }
            }

            override fun onInitFail(code: Int, message: String?) {
                FastLogUtils.eF(TAG, "agd init failed. reason:$code-$message")
            }
        })
        return mAdCreator
    }

    /**
     * Unregisters this module from the shared downloader before clearing the JS callbacks, so no
     * late event reaches a cleared list. Every loaded ad is destroyed and removed.
     */
    private fun destroyNativeAd() {
        AgdNativeDownload.getInstance().run {
            removeDownloadProgressListener(this@AgdNativeModule)
            removeOnStatusChangeListener(this@AgdNativeModule)
        }
        mStatusListeners.clear()
        mDownloadListeners.clear()
        mNativeAdMap.values.forEach { it.destroy() }
        mNativeAdMap.clear()
        AdModuleManager.getInstance().removeModule(adUnitId)
    }

    /**
     * Builds the onLoad payload: an "adList" with one entry whose adId is the key the JS-callable
     * methods look up. Setting mAdId also makes this ad the one onDownloadProgress and
     * onStatusChanged bind to. A missing video or missing images give empty arrays, logoUrl is
     * always empty and interactionType is always 0.
     */
    private fun getAdInfo(ad: INativeAd): JSONObject {
        val adInfo = JSONObject()
        mAdId = ad.uniqueId
        adInfo["adId"] = ad.uniqueId
        adInfo["title"] = ad.title
        adInfo["desc"] = ad.description
        adInfo["source"] = ad.adSource
        adInfo["icon"] = ad.icon?.uri?.toString()
        adInfo["logoUrl"] = ""
        val videoUrl = JSONArray()
        ad.video?.uri?.let {
            videoUrl.add(it.toString())
        }
        adInfo["videoUrlList"] = videoUrl
        val videoRatio = JSONArray()
        ad.video?.aspectRatio?.let {
            videoRatio.add(it)
        }
        adInfo["videoRatio"] = videoRatio
        adInfo["clickBtnTxt"] = ad.callToAction
        adInfo["creativeType"] = ad.creativeType
        adInfo["interactionType"] = 0
        val imageUrl = JSONArray()
        ad.images?.forEach {
            it.uri?.let { uri ->
                imageUrl.add(uri.toString())
            }
        }
        adInfo["imgUrlList"] = imageUrl
        val adList = JSONArray()
        adList.add(adInfo)
        val finalAd = JSONObject()
        finalAd["adList"] = adList
        return finalAd
    }

    /**
     * Same layout as getAdInfo but read from the PPS ad, so JS sees one shape from both load
     * paths.
     */
    private fun getPpsAdInfo(ad: NativeAd): JSONObject {
        val adInfo = JSONObject()
        mAdId = ad.uniqueId
        adInfo["adId"] = ad.uniqueId
        adInfo["title"] = ad.title
        adInfo["desc"] = ad.description
        adInfo["source"] = ad.adSource
        adInfo["icon"] = ad.icon?.uri?.toString()
        adInfo["logoUrl"] = ""
        val videoUrl = JSONArray()
        ad.video?.uri?.let {
            videoUrl.add(it.toString())
        }
        adInfo["videoUrlList"] = videoUrl
        val videoRatio = JSONArray()
        ad.video?.aspectRatio?.let {
            videoRatio.add(it)
        }
        adInfo["videoRatio"] = videoRatio
        adInfo["clickBtnTxt"] = ad.callToAction
        adInfo["creativeType"] = ad.creativeType
        adInfo["interactionType"] = 0
        val imageUrl = JSONArray()
        ad.images?.forEach {
            it.uri?.let { uri ->
                imageUrl.add(uri.toString())
            }
        }
        adInfo["imgUrlList"] = imageUrl
        val adList = JSONArray()
        adList.add(adInfo)
        val finalAd = JSONObject()
        finalAd["adList"] = adList
        return finalAd
    }

    @JSMethod(promise = false, uiThread = false)
    override fun cancelDownload(params: JSONObject) {
        // Invalid params, an adId not in the map, or a missing instance or context each make this
        // call return without doing anything.
        if (paramInvalid(params)) return

        val adId = params.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return
        mQASDKInstance ?: return
        val context = mQASDKInstance.context ?: return
        AgdNativeDownload.getInstance().cancel(context, selectAd)
    }

    @JSMethod(promise = false, uiThread = false)
    override fun getAppStatus(params: JSONObject): String? {
        // Returns null in the same cases where cancelDownload would do nothing; otherwise it
        // returns the downloader's status string.
        if (paramInvalid(params)) return null

        val adId = params.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return null
        mQASDKInstance ?: return null
        val context = mQASDKInstance.context ?: return null
        return AgdNativeDownload.getInstance().getDownloadStatus(context, selectAd)
    }

    @JSMethod(promise = false, uiThread = false)
    override fun getDownloadProgress(params: JSONObject): Int {
        // -1 means the request could not be resolved to a loaded ad and a context; any other value
        // comes from the downloader.
        if (paramInvalid(params)) return -1

        val adId = params.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return -1
        mQASDKInstance ?: return -1
        val context = mQASDKInstance.context ?: return -1
        return AgdNativeDownload.getInstance().getDownloadProgress(context, selectAd)
    }

    @JSMethod(uiThread = false)
    override fun load(callback: JSCallback?) {
        super.load(callback)
        // Uses the cached creator, otherwise starts building one; the request is then sent once
        // init succeeds.
        val adLoader = mAdCreator ?: run {
            buildAdCreator()
            return
        }
        // A load made while the creator is still loading is not queued: JS gets error 1100 and the
        // event is reported to BI.
        if (adLoader.isLoading()) {
            callbackOnError(1100)
            reportErrorToBI(1100, "standard too often", mQASDKInstance, TAG, true)
            return
        }

        // Without a request option the load stops here, with no request and no callback to JS.
        val builder = AgdGlobalConfig.buildRequestOption() ?: return
        builder.setRequestLocation(false)
        AgdAdApi.setRequestConfig(builder.build())
        adLoader.loadAd()
    }

    @JSMethod(promise = false, uiThread = false)
    override fun offDownloadProgress(callback: JSCallback?) {
        // Every stored progress callback is dropped, not only the one passed in, and this module
        // stops receiving progress from the downloader.
        mDownloadListeners.clear()
        AgdNativeDownload.getInstance().removeDownloadProgressListener(this)
    }

    @JSMethod(promise = false, uiThread = false)
    override fun offStatusChanged(callback: JSCallback?) {
        // Like offDownloadProgress, this clears all status callbacks whatever callback is passed.
        mStatusListeners.clear()
        AgdNativeDownload.getInstance().removeOnStatusChangeListener(this)
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // The same cleanup as a JS destroy call, so the SDK ads do not outlive the activity.
        destroyNativeAd()
    }

    @JSMethod(promise = false, uiThread = false)
    override fun onDownloadProgress(callback: JSCallback?) {
        callback ?: return
        // The callback is stored even when no ad is loaded yet; it gets no events until a later
        // call finds an ad and registers the downloader listener.
        mDownloadListeners.add(callback)
        val selectAd: INativeAd = mNativeAdMap[mAdId] ?: return
        mQASDKInstance ?: return
        val context = mQASDKInstance.context ?: return
        // The downloader is bound to the ad under mAdId, which is the last ad whose info was
        // built, not an ad chosen by JS.
        AgdNativeDownload.getInstance().setDownloadListener(context, selectAd)
        // One module-level listener fans each event out to every stored callback.
        // invokeAndKeepAlive keeps each callback usable for later events, and uniqueId tells JS
        // which ad the progress belongs to.
        AgdNativeDownload.getInstance().setOnDownloadProgressListener(this) { progress, uniqueId ->
            val resultDownload = JSONObject()
            resultDownload["progress"] = progress
            resultDownload["uniqueId"] = uniqueId
            mDownloadListeners.forEach {
                it.invokeAndKeepAlive(resultDownload)
            }
        }
    }

    @JSMethod(promise = false, uiThread = false)
    override fun onStatusChanged(callback: JSCallback?) {
        callback ?: return
        mStatusListeners.add(callback)
        val selectAd: INativeAd = mNativeAdMap[mAdId] ?: return
        mQASDKInstance ?: return
        val context = mQASDKInstance.context ?: return
        AgdNativeDownload.getInstance().setDownloadListener(context, selectAd)
        // Mirrors onDownloadProgress: a single status listener forwards each status with its
        // uniqueId to every stored callback.
        AgdNativeDownload.getInstance().setOnStatusChangeListener(this) { status, uniqueId ->
            val resultStatus = JSONObject()
            resultStatus["status"] = status
            resultStatus["uniqueId"] = uniqueId
            mStatusListeners.forEach {
                it.invokeAndKeepAlive(resultStatus)
            }
        }
    }

    @JSMethod(promise = false, uiThread = false)
    override fun pauseDownload(params: JSONObject) {
        if (paramInvalid(params)) return

        val adId = params.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return
        mQASDKInstance ?: return
        val context = mQASDKInstance.context ?: return
        AgdNativeDownload.getInstance().pause(context, selectAd)
    }

    @JSMethod(uiThread = false)
    override fun reportAdClick(input: JSONObject) {
        if (paramInvalid(input)) return

        val adId = input.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return
        // The click is forwarded to the SDK with the instance's context cast to an Activity.
        selectAd.triggerClick(qasdkInstance.context as Activity?)
    }

    @JSMethod(uiThread = false)
    override fun reportAdShow(params: JSONObject) {
        if (paramInvalid(params)) return

        val adId = params.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return
        // Each show report records both a show-start event and an exposure event on the ad, in
        // that order.
        selectAd.recordShowStartEvent()
        selectAd.recordExposureEvent()
    }

    @JSMethod(promise = false, uiThread = false)
    override fun resumeDownload(params: JSONObject): Int {
        if (paramInvalid(params)) return -1

        val adId = params.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return -1
        mQASDKInstance ?: return -1
        val context = mQASDKInstance.context ?: return -1
        // Returns the downloader's result, or -1 when the ad or context cannot be resolved.
        return AgdNativeDownload.getInstance().resume(context, selectAd)
    }

    @JSMethod(uiThread = false)
    override fun setAdContentClassification(adContentClassification: String?) {
        // Each of the four setters writes its value both to AgdGlobalConfig, whose
        // buildRequestOption supplies the request config before each load, and to the base class
        // under the matching tag.
        AgdGlobalConfig.updateRequestOptions(AdvertisementFactoryModule.UpdateTag.CONTENT_CLASSIFICATION, adContentClassification)
        super.updateRequestOptions(AbstractAdvertisement.UpdateTag.CONTENT_CLASSIFICATION, adContentClassification)
    }

    @JSMethod(uiThread = false)
    override fun setNonPersonalizedAd(personalizedAdStr: String?) {
        AgdGlobalConfig.updateRequestOptions(AdvertisementFactoryModule.UpdateTag.PERSONALIZED_AD, personalizedAdStr)
        super.updateRequestOptions(AbstractAdvertisement.UpdateTag.PERSONALIZED_AD, personalizedAdStr)
    }

    @JSMethod(uiThread = false)
    override fun setTagForChildProtection(childProtectionStr: String?) {
        AgdGlobalConfig.updateRequestOptions(AdvertisementFactoryModule.UpdateTag.CHILD_PROTECTION, childProtectionStr)
        super.updateRequestOptions(AbstractAdvertisement.UpdateTag.CHILD_PROTECTION, childProtectionStr)
    }

    @JSMethod(uiThread = false)
    override fun setTagForUnderAgeOfPromise(underAgeOfPromiseStr: String?) {
        AgdGlobalConfig.updateRequestOptions(AdvertisementFactoryModule.UpdateTag.UNDER_AGE, underAgeOfPromiseStr)
        super.updateRequestOptions(AbstractAdvertisement.UpdateTag.UNDER_AGE, underAgeOfPromiseStr)
    }

    @JSMethod(promise = false, uiThread = false)
    override fun startDownload(params: JSONObject): Int {
        if (paramInvalid(params)) return -1

        val adId = params.getString("adId")
        val selectAd = mNativeAdMap[adId] ?: return -1
        mQASDKInstance ?: return -1
        val context = mQASDKInstance.context ?: return -1
        // Returns the downloader's start result, or -1 for the same lookup failures as the other
        // download calls.
        return AgdNativeDownload.getInstance().start(context, selectAd)
    }

    @JSMethod(uiThread = false)
    override fun destroy() {
        // Shares the cleanup path with onActivityDestroy, so after either one the module holds no
        // ads or callbacks.
        destroyNativeAd()
    }

    companion object {
        /**
         * Used as the log tag and passed to every BI error report from this module.
         */
        const val TAG = "AgdNativeModule"
    }
}

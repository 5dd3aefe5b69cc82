/*
 * Exposes one native-ad slot, keyed by adUnitId, to quick-app JavaScript. load builds a
 * NativeAdCreator once, applies the consent request config and initialises the SDK;
 * NativeAdInitCallback then starts the actual load. The load listener stores each loaded INativeAd
 * under its uniqueId in mNativeAdMap, keeps its JSON material in mAdMaterialMap, points mAdId at
 * it and hands the material to callbackOnLoad. Later JS calls name an ad by the "adId" they pass.
 * Show, click and detail-page calls first check a cached rule-engine status and refuse ads bound
 * to a native view or registered as templates. Status, progress and reward callbacks fan out from
 * one AgdNativeDownloadManager listener per kind, and destroy or activity destruction unregisters
 * them and destroys the ad.
 */
package com.huawei.fastapp.api.module.ad.agdnative

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.agd.core.api.AgdAdApi
import com.huawei.appgallery.agd.nativead.api.INativeAd
import com.huawei.appgallery.agd.nativead.api.NativeAdCreator
import com.huawei.appgallery.agd.nativead.api.NativeAdLoadListener
import com.huawei.fastapp.AdCheatSwitch
import com.huawei.fastapp.AdIdManager
import com.huawei.fastapp.AdSlotInfoManager
import com.huawei.fastapp.AgdConsentHelper
import com.huawei.fastapp.AgdInitHelper
import com.huawei.fastapp.AppOperationReporter
import com.huawei.fastapp.BiReportUtils
import com.huawei.fastapp.DynaTypeModuleRegistry
import com.huawei.fastapp.FastBridgeManager
import com.huawei.fastapp.ForegroundStartChecker
import com.huawei.fastapp.MaintainDataReporter
import com.huawei.fastapp.NativeAdDialogs
import com.huawei.fastapp.NativeAdInfo
import com.huawei.fastapp.NetworkSettingsUtil
import com.huawei.fastapp.QuickAppInfo2
import com.huawei.fastapp.RuleEngineHolder
import com.huawei.fastapp.StringUtils2
import com.huawei.fastapp.TrialModeChecker2
import com.huawei.fastapp.ValueCallback3
import com.huawei.fastapp.api.module.ad.AbstractAdvertisement
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule
import com.huawei.fastapp.AdExtraUtils
import com.huawei.fastapp.core.FastSDKInstance
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.hms.ads.nativead.NativeAd
import com.huawei.quickapp.annotations.JSMethod
import com.huawei.quickapp.framework.bridge.JSCallback
import com.huawei.quickapp.framework.utils.QAViewUtils
import com.huawei.secure.android.common.anonymization.Anonymizer
import java.util.Collections
import java.util.IllegalFormatException

/**
 * One instance serves one ad slot. adUnitId is also the key of mAdTemplateUnitAdidMap and the name
 * under which destroyNativeAd unregisters the module from DynaTypeModuleRegistry.
 */
class AgdNativeModule(val adUnitId: String) : AbstractAdvertisement() {

    /**
     * Cached status of the "nativeAd" rule. It stays STATUS_NOT_SET until getAdFeatureStatus gets
     * its first answer, and after that this instance never queries the rule engine again.
     */
    private var adFeatureStatus = STATUS_NOT_SET

    /**
     * Built lazily by buildAdCreator on the first load and reused afterwards, so extras and
     * supportTemplate from later load params are not applied.
     */
    private var mAdCreator: NativeAdCreator? = null

    /**
     * Most recently loaded ad; destroyNativeAd destroys only this one.
     */
    private var mNativeAd: INativeAd? = null

    /**
     * Loaded ads keyed by uniqueId, which is the PPS ad's uniqueId for platformType 2. JS calls
     * pass this value as "adId". synchronizedMap makes single get/put calls synchronized, and
     * LinkedHashMap keeps insertion order.
     */
    private val mNativeAdMap: MutableMap<String, INativeAd> =
        Collections.synchronizedMap<String, INativeAd>(LinkedHashMap())

    /**
     * JSON material built for each ad, under the same keys as mNativeAdMap, read back through
     * getAdMaterial.
     */
    private val mAdMaterialMap: MutableMap<String, JSONObject> =
        Collections.synchronizedMap<String, JSONObject>(LinkedHashMap())

    /**
     * Bind flags set through setAdBindMap; a true entry blocks the call that checks it. destroy
     * looks up adUnitId here, while the show, click and detail-page paths look up the adId they
     * receive.
     */
    private val mBindNativeViewMap: MutableMap<String?, Boolean> =
        Collections.synchronizedMap<String?, Boolean>(LinkedHashMap())

    /**
     * uniqueId of the latest ad whose material was built. The on* listener methods use it to
     * choose the ad, and destroyNativeAd removes it from AdIdManager.
     */
    private var mAdId: String? = null

    /**
     * JS callbacks for app status changes. They all share the single mStatusChangedListener and
     * are invoked with invokeAndKeepAlive, so each can fire many times.
     */
    private val mStatusListeners: MutableList<JSCallback> = Collections.synchronizedList(ArrayList())

    /**
     * JS callbacks for download progress, fed by the single mDownloadProgressListener.
     */
    private val mDownloadListeners: MutableList<JSCallback> = Collections.synchronizedList(ArrayList())

    /**
     * JS callbacks for reward activation, fed by the single mRewardActiveListener.
     */
    private val mRewardActiveCallbacks: MutableList<JSCallback> = Collections.synchronizedList(ArrayList())

    /**
     * Listener currently registered with AgdNativeDownloadManager. It is kept so it can be
     * unregistered before being replaced and on destroy.
     */
    private var mDownloadProgressListener: AgdNativeDownloadManager.StatusListener<Int>? = null

    private var mStatusChangedListener: AgdNativeDownloadManager.StatusListener<String>? = null

    private var mRewardActiveListener: AgdNativeDownloadManager.StatusListener<String>? = null

    /**
     * Time of the last accepted click, shared by all ads of this slot.
     */
    private var mLastClickTime = 0L

    /**
     * Maps adUnitId to the uniqueId of a loaded template ad (creativeType NATIVE_TEMPLATE_AD).
     * destroy uses it to refuse destruction while that template is registered.
     */
    private val mAdTemplateUnitAdidMap: MutableMap<String, String> =
        Collections.synchronizedMap<String, String>(LinkedHashMap())

    companion object {
        const val TAG = "AgdNativeModule"

        // Returned by startDownload and resumeDownload.
        const val BLOCK_CODE = -1000 // 禁用广告等接口

        const val CLICK_INTERVAL = 500L // 按钮点击时间间隔,毫秒

        const val STATUS_NOT_SET = "statusNotSet" // 策略未就绪

        // Compared with INativeAd.creativeType in onNativeAdLoaded to detect template ads.
        const val NATIVE_TEMPLATE_AD = 99 // 原生模板广告

        // Keys read from the clickInfo object in getClickInfoBundle and reused as keys of the
        // Bundle passed to triggerClick.
        const val DENSITY = "density"

        const val SLD = "sld"

        const val CLICK_X = "clickX"            // 点击事件在控件上的横坐标

        const val CLICK_Y = "clickY"            // 点击事件在控件上的纵坐标

        const val UP_X = "upX"                  // 触摸手势抬起时横坐标

        const val UP_Y = "upY"                  // 触摸手势抬起时纵坐标

        // Nested object with width and height, sent on as one "W*H" pixel string.
        const val CREATIVE_SIZE = "creativeSize"

        const val AD_WIDTH = "width"            // 广告物料图片的宽

        const val AD_HEIGHT = "height"          // 广告物料图片的高

        const val CLICK_INFO = "clickInfo"
    }

    /**
     * Starts loading one ad for the slot; the result arrives later through the
     * NativeAdLoadListener set in buildAdCreator, once NativeAdInitCallback sees SDK init succeed.
     * It returns without any callback when there is no context, no creator or no request config
     * builder. It reports error 1004 in trial mode and 1100 while a load on the same creator is
     * still running.
     */
    @JSMethod(uiThread = false)
    override fun load(params: Any?, callback: JSCallback?) {
        super.load(params, callback)
        var jsonObject: JSONObject? = null
        if (params is JSONObject) {
            jsonObject = params
        }
        // Reuse the cached creator; buildAdCreator runs only while no creator has been built.
        var adCreator = mAdCreator
        if (adCreator == null) {
            adCreator = buildAdCreator(jsonObject)
        }
        // Checked after building the creator, although buildAdCreator itself returns null without
        // a context.
        if (mQASDKInstance?.context == null) {
            return
        }
        if(TrialModeChecker2.isTrialMode(mQASDKInstance.context)) {
            FastLogUtils.iF(TAG, "trial mode not load AgdNativeAd")
            callbackOnError(1004)
            reportErrorToBI(3, "trial mode not load AgdNativeAd", mQASDKInstance, TAG, true)
            return
        }
        if (adCreator == null) {
            return
        }
        if (adCreator.isLoading) {
            callbackOnError(1100)
            reportErrorToBI(
                1100,
                "standard too often",
                mQASDKInstance,
                TAG,
                true
            )
            return
        }
        // Location is turned off and the config is applied globally through AgdAdApi before init,
        // so the loadAd that NativeAdInitCallback runs on success uses it.
        val builder = AgdConsentHelper.createRequestConfigBuilder()
            ?: return
        builder.setRequestLocation(false)
        AgdAdApi.setRequestConfig(builder.build())
        // The instance must be a FastSDKInstance; its package name and signature are needed to
        // initialise the SDK.
        val fastInstance = mQASDKInstance as FastSDKInstance
        AgdInitHelper.initAgdProSdk(
            mQASDKInstance.context, fastInstance.packageInfo.packageName,
            fastInstance.packageInfo.signature, NativeAdInitCallback(adCreator)
        )
    }

    /**
     * Destroys the ad only when no native view is bound to the slot, no template ad is registered
     * for it in AdIdManager, and the cached rule status is neither "1" nor "3". Otherwise it only
     * logs, and all listeners stay registered. isTemplateAd returns false for a null id, so slots
     * without a template ad pass the second check.
     */
    @JSMethod(uiThread = false)
    override fun destroy() {
        // 如果有bindview的就直接跳过不让destroy
        if (getAdBindMap(adUnitId)) {
            FastLogUtils.iF(TAG, "ad object is bind with ad-native-view,do not allow destroy")
            return
        }

        // 如果有adid绑定模板 就直接跳过不让destroy
        if (isTemplateAd(mAdTemplateUnitAdidMap[adUnitId])) {
            FastLogUtils.iF(TAG, "ad object is bind with ad-template,do not allow destroy")
            return
        }

        getAdFeatureStatus { value ->
            if ("1" == value || "3" == value) {
                FastLogUtils.iF(TAG, "policy not support destroy")
            } else {
                destroyNativeAd()
            }
        }
    }

    /**
     * 获取原生广告位是否已被绑定
     */
    fun getAdBindMap(adId: String?): Boolean {
        // Missing keys and null keys both give false.
        return mBindNativeViewMap[adId] ?: false
    }

    /**
     * Runs when a click arrives while the app is not in the foreground. It always reports to BI.
     * Only if AdCheatSwitch is on does it show a toast on the UI thread, containing the last four
     * characters of the slot id formatted into a resource string. For example, slot "abcdef12"
     * gives "ef12". Contexts that are not an Activity get no toast.
     */
    private fun cheatingDetection() {
        reportAdCheatingToBI()
        if (!AdCheatSwitch.isEnabled()) {
            return
        }
        var adid: String? = adUnitId
        if (adid != null) {
            if (adid.length > 4) {
                adid = adid.substring(adid.length - 4)
            }
        }
        // If formatting fails, adid keeps the bare four characters, and the toast shows those.
        try {
            val message =
                getQASDKInstance().context.resources.getString(1897005165)
            adid = String.format(message, adid)
        } catch (exception: IllegalFormatException) {
            FastLogUtils.eF(
                TAG,
                "cheatingDetection throw IllegalFormatException"
            )
        }
        val context = getQASDKInstance().context
        if (context is Activity) {
            context.runOnUiThread {
                Toast.makeText(
                    getQASDKInstance().context,
                    adid,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun reportAdCheatingToBI() {
        val pagePath = BiReportUtils.getPagePath2(getQASDKInstance())
        val packageName = BiReportUtils.resolvePackageName(getQASDKInstance())
        MaintainDataReporter.getInstance()
            .reportAdCheat(getQASDKInstance().context, packageName, pagePath, adUnitId)
    }

    /**
     * Checks run in this order: parameters, native-view binding, template registration, known
     * adId, the CLICK_INTERVAL debounce, then network. Only after all of these does the foreground
     * check choose between proClickReport and cheatingDetection.
     */
    private fun doReportAdClick(params: JSONObject) {
        if (paramInvalid(params)) {
            return
        }
        if (mBindNativeViewMap[params.getString("adId")] == true){
            FastLogUtils.iF(TAG,"ad object is bind with ad-native-view,do not allow reportAdClick")
            return
        }
        // 如果有adid绑定模板 就直接跳过
        if (isTemplateAd(params.getString("adId"))) {
            FastLogUtils.iF(TAG, "ad object is bind with ad-template,do not allow reportAdClick")
            return
        }
        val adItem = mNativeAdMap[params.getString("adId")] ?: return

        // Example: clicks at 1000 and 1300 ms differ by 300, which is under 500, so the second is
        // dropped. mLastClickTime is set before the network check, so a click refused for lack of
        // network still starts a new interval.
        val curTimeMillis = System.currentTimeMillis()
        if (curTimeMillis - mLastClickTime < CLICK_INTERVAL) {
            FastLogUtils.wF(TAG, "reportAdClick: repeat click")
            return
        }
        mLastClickTime = curTimeMillis

        val context = mQASDKInstance.context
        // With a null context the network check is skipped and the click goes ahead.
        context?.run {
            if (!NetworkSettingsUtil.isNetworkAvailable(this)) {
                if (context is Activity) {
                    context.runOnUiThread {
                        Toast.makeText(context, 1897005791, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                FastLogUtils.wF(TAG, "reportAdClick: network is not available")
                return
            }
        }

        FastLogUtils.iF(
            TAG,
            "report ad click is called,slot id is: " + Anonymizer.maskCommonString(adUnitId, 4, 4)
        )

        // A null answer from the checker is treated like background.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "reportAdClick",
            false) { isForeground ->
            if (isForeground == null || false == isForeground) {
                cheatingDetection()
                FastLogUtils.iF(TAG, "reportAdClick background restrict.")
            } else {
                proClickReport(params, adItem)
            }
        }
    }

    /**
     * Records the show-start event and then the exposure event on the ad, after the same
     * parameter, binding and template checks as clicks; there is no debounce and no foreground
     * check.
     */
    private fun doReportAdShow(params: JSONObject) {
        if (paramInvalid(params)) {
            return
        }
        if (mBindNativeViewMap[params.getString("adId")] == true) {
            FastLogUtils.iF(TAG,"ad object is bind with ad-native-view,do not allow reportAdShow")
            return
        }
        // 如果有adid绑定模板 就直接跳过
        if (isTemplateAd(params.getString("adId"))) {
            FastLogUtils.iF(TAG, "ad object is bind with ad-template,do not allow reportAdShow")
            return
        }
        val adItem = mNativeAdMap[params.getString("adId")] ?: return
        adItem.recordShowStartEvent()
        adItem.recordExposureEvent()
    }

    /**
     * Unregisters the three manager listeners and clears the JS callback lists, so nothing fires
     * after destroy. It then removes mAdId from AdIdManager, detaches reward tracking from
     * mNativeAd, destroys that ad and unregisters the module under adUnitId.
     */
    private fun destroyNativeAd() {
        mDownloadProgressListener?.run {
            AgdNativeDownloadManager.get().unregisterDownloadProgressListener(this)
        }
        mDownloadProgressListener = null
        mStatusChangedListener?.run {
            AgdNativeDownloadManager.get().unregisterStatusChangedListener(this)
        }
        mStatusChangedListener = null
        mRewardActiveListener?.run {
            AgdNativeDownloadManager.get().unregisterAppRewardListener(this)
        }
        mRewardActiveListener = null
        mStatusListeners.clear()
        mDownloadListeners.clear()
        mRewardActiveCallbacks.clear()
        mAdId?.run {
            deleteAdIdInfo(this)
        }
        AgdNativeDownloadManager.get().removeAppRewardListener(mNativeAd)
        mNativeAd?.destroy()
        DynaTypeModuleRegistry.getInstance().unregisterModule(adUnitId)
    }

    private fun deleteAdIdInfo(adid: String) {
        val adIdManager = AdIdManager.getInstance()
        adIdManager.removeAdIdInfo(adid)
    }

    /**
     * Runs only in the foreground, and a null answer from the checker counts as background. The
     * rule-status gate is applied afterwards in procShowAppDetailPage.
     */
    @JSMethod(uiThread = false)
    override fun showAppDetailPage(params: JSONObject) {
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "showAppDetailPage",
            true) { isForeground ->
            if (isForeground == null || false == isForeground) {
                FastLogUtils.iF(TAG, "showAppDetailPage background restrict.")
            } else {
                procShowAppDetailPage(params)
            }
        }
    }

    /**
     * When the rule status is "1" or "3", the click is not processed; an "adApiDisable" event
     * naming reportAdClick is reported asynchronously instead.
     */
    @JSMethod(uiThread = false)
    override fun reportAdClick(input: JSONObject) {
        getAdFeatureStatus { value ->
            if ("1" == value || "3" == value) {
                FastLogUtils.iF(TAG, "policy not support reportAdClick")
                val fastInstance = mQASDKInstance as FastSDKInstance
                MaintainDataReporter.getInstance()
                    .reportEventAsync(
                        mQASDKInstance.context,
                        "adApiDisable",
                        fastInstance.packageInfo.packageName,
                        "reportAdClick"
                    )
            } else {
                doReportAdClick(input)
            }
        }
    }

    /**
     * Second gate after the foreground check: the cached rule status decides whether
     * doShowAppDetailPage runs.
     */
    private fun procShowAppDetailPage(params: JSONObject) {
        getAdFeatureStatus { value ->
            if ("1" == value || "3" == value) {
                FastLogUtils.iF(TAG, "policy not support showAppDetailPage")
            } else {
                doShowAppDetailPage(params)
            }
        }
    }

    /**
     * Stores the JS callback, then rewires a single status listener for the ad named by mAdId. The
     * callback is kept even if no ad is loaded yet, but then no listener is registered, so it
     * fires only after a later onStatusChanged call registers one.
     */
    @JSMethod(promise = false, uiThread = false)
    fun onStatusChanged(callback: JSCallback?) {
        callback ?: return
        mStatusListeners.add(callback)
        val nativeAdItem = mNativeAdMap[mAdId] ?: return
        if (mQASDKInstance?.context == null) {
            return
        }
        AgdNativeDownloadManager.get().setAppDownloadListener(
            mQASDKInstance.context,
            nativeAdItem
        )
        // The previous listener is unregistered first, so each event reaches each callback once
        // rather than once per registration.
        mStatusChangedListener?.run {
            AgdNativeDownloadManager.get().unregisterStatusChangedListener(this)
        }
        // Forwards the status and uniqueId the manager reports to every stored callback. Iterating
        // a synchronizedList requires holding the list's own lock, hence the synchronized block.
        val statusChangedListener = AgdNativeDownloadManager.StatusListener<String> { status, uniqueId ->
            val resultMap = JSONObject()
            resultMap["status"] = status
            resultMap["uniqueId"] = uniqueId
            synchronized(mStatusListeners) {
                mStatusListeners.forEach { callback ->
                    callback.invokeAndKeepAlive(resultMap)
                }
            }
        }
        AgdNativeDownloadManager.get().registerStatusChangedListener(statusChangedListener)
        mStatusChangedListener = statusChangedListener
    }

    /**
     * Same pattern as onStatusChanged, for integer progress values.
     */
    @JSMethod(promise = false, uiThread = false)
    fun onDownloadProgress(callback: JSCallback?) {
        callback ?: return
        mDownloadListeners.add(callback)
        val nativeAdItem = mNativeAdMap[mAdId] ?: return
        if (mQASDKInstance?.context == null) {
            return
        }
        AgdNativeDownloadManager.get().setAppDownloadListener(
            mQASDKInstance.context,
            nativeAdItem
        )
        mDownloadProgressListener?.run {
            AgdNativeDownloadManager.get().unregisterDownloadProgressListener(this)
        }
        val downloadProgressListener = AgdNativeDownloadManager.StatusListener<Int> { progress, uniqueId ->
            val resultMap = JSONObject()
            resultMap["progress"] = progress
            resultMap["uniqueId"] = uniqueId
            synchronized(mDownloadListeners) {
                mDownloadListeners.forEach { callback ->
                    callback.invokeAndKeepAlive(resultMap)
                }
            }
        }
        AgdNativeDownloadManager.get().registerDownloadProgressListener(downloadProgressListener)
        mDownloadProgressListener = downloadProgressListener
    }

    /**
     * Opens the app detail page for the ad named by adId, only from an Activity context. If the
     * app name is non-empty and NativeAdDialogs asks for a dialog, the page opens only after the
     * user confirms. The dialog being shown is reported with action 2, confirm with 1 and cancel
     * with 0.
     */
    private fun doShowAppDetailPage(params: JSONObject) {
        if (paramInvalid(params)) {
            return
        }
        if (getQASDKInstance()?.context == null) {
            return
        }
        if (mBindNativeViewMap[params.getString("adId")] == true) {
            FastLogUtils.iF(TAG,"ad object is bind with ad-native-view,do not allow showAppDetailPage")
            return
        }
        // 如果有adid绑定模板 就直接跳过
        if (isTemplateAd(params.getString("adId"))) {
            FastLogUtils.iF(TAG, "ad object is bind with ad-template,do not allow showAppDetailPage")
            return
        }
        val nativeAdItem = mNativeAdMap[params.getString("adId")] ?: return
        if (getQASDKInstance().context !is Activity) {
            return
        }
        NativeAdDialogs.queryAdStatus(
            NativeAdDialogs.AdCondition.AD_API
        ) { isShowDialog ->
            if (!StringUtils2.isEmpty(getAppName(nativeAdItem)) && isShowDialog == true) {
                val okListener = DialogInterface.OnClickListener { _, _ ->
                    FastLogUtils.iF(TAG, "showAppDetailPage ok")
                    AppOperationReporter.getInstance().reportAdDialogActionAsync(
                        mQASDKInstance.context,
                        "showAppDetailPage", adUnitId, mAdId, 1
                    )
                    nativeAdItem.showAppDetailPage(getQASDKInstance().context as Activity)
                }
                val cancelListener = DialogInterface.OnClickListener { _, _ ->
                    FastLogUtils.iF(TAG, "showAppDetailPage cancel")
                    AppOperationReporter.getInstance().reportAdDialogActionAsync(
                        mQASDKInstance.context,
                        "showAppDetailPage", adUnitId, mAdId, 0
                    )
                }
                NativeAdDialogs.showAdDialog(
                    mQASDKInstance.context,
                    NativeAdDialogs.AdCondition.AD_API, getAppName(nativeAdItem), okListener, cancelListener
                )
                // Reported as soon as the dialog is requested, before the user answers.
                AppOperationReporter.getInstance().reportAdDialogActionAsync(
                    mQASDKInstance.context,
                    "showAppDetailPage", adUnitId, mAdId, 2
                )
            } else {
                nativeAdItem.showAppDetailPage(getQASDKInstance().context as Activity)
            }
        }
    }

    /**
     * Destroys the ad when the host Activity goes away, without the binding, template and policy
     * checks that destroy applies.
     */
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        destroyNativeAd()
    }

    /**
     * Answers from the cache once it is set. Otherwise it asks the rule engine about "nativeAd",
     * caches the returned status and passes it on. Each call made before the first answer starts
     * its own query.
     */
    private fun getAdFeatureStatus(result: ValueCallback3<String>) {
        if (STATUS_NOT_SET != adFeatureStatus) {
            result.onResult(adFeatureStatus)
            return
        }
        RuleEngineHolder.getEngine().queryRuleCallback("nativeAd") { engineRestriction ->
            val status = engineRestriction!!.status
            adFeatureStatus = status
            result.onResult(status)
        }
    }

    /**
     * Returns -1 for invalid params, an unknown adId or a missing context; otherwise the manager's
     * progress for that ad.
     */
    @JSMethod(promise = false, uiThread = false)
    fun getDownloadProgress(params: JSONObject): Int {
        if (paramInvalid(params)) {
            return -1
        }
        val nativeAdItem = mNativeAdMap[params.getString("adId")] ?: return -1
        if (mQASDKInstance?.context == null) {
            return -1
        }
        return AgdNativeDownloadManager.get().getDownloadProgress(
            mQASDKInstance.context,
            nativeAdItem
        )
    }

    /**
     * Returns null in the same cases where getDownloadProgress returns -1.
     */
    @JSMethod(promise = false, uiThread = false)
    fun getAppStatus(params: JSONObject): String? {
        if (paramInvalid(params)) {
            return null
        }
        val nativeAdItem = mNativeAdMap[params.getString("adId")] ?: return null
        if (mQASDKInstance?.context == null) {
            return null
        }
        return AgdNativeDownloadManager.get().getAppStatus2(
            mQASDKInstance.context,
            nativeAdItem
        )
    }

    /**
     * Records the click for the current quick-app package first. It then triggers the SDK click
     * either directly or after the user confirms a dialog, with the same 2/1/0 dialog reporting as
     * doShowAppDetailPage. Unlike there, the dialog is shown whenever NativeAdDialogs asks for it,
     * even if the app name is empty.
     */
    private fun proClickReport(params: JSONObject, nativeAdItem: INativeAd) {
        FastBridgeManager.getInstance().recordAdClick(QuickAppInfo2.getInstance().packageName)
        NativeAdDialogs.queryAdStatus(
            NativeAdDialogs.AdCondition.AD_API
        ) { isShowDialog ->
            if (isShowDialog == true) {
                val okListener = DialogInterface.OnClickListener { _, _ ->
                    FastLogUtils.iF(TAG, "reportAdClick ok")
                    AppOperationReporter.getInstance().reportAdDialogActionAsync(
                        mQASDKInstance.context,
                        "reportAdClick", adUnitId, mAdId, 1
                    )
                    nativeAdItem.triggerClick(
                        getQASDKInstance().context as Activity?,
                        getClickInfoBundle(params)
                    )
                }
                val cancelListener = DialogInterface.OnClickListener { _, _ ->
                    AppOperationReporter.getInstance().reportAdDialogActionAsync(
                        mQASDKInstance.context,
                        "reportAdClick", adUnitId, mAdId, 0
                    )
                    FastLogUtils.iF(TAG, "reportAdClick cancel")
                }
                NativeAdDialogs.showAdDialog(
                    mQASDKInstance.context,
                    NativeAdDialogs.AdCondition.AD_API, getAppName(nativeAdItem), okListener, cancelListener
                )
                AppOperationReporter.getInstance().reportAdDialogActionAsync(
                    mQASDKInstance.context,
                    "reportAdClick", adUnitId, mAdId, 2
                )
            } else {
                nativeAdItem.triggerClick(
                    getQASDKInstance().context as Activity?,
                    getClickInfoBundle(params)
                )
            }
        }
    }

    /**
     * Builds the Bundle given to triggerClick from params.clickInfo. Coordinates and creative size
     * are converted to real pixels with getRealPxByWidth, density and sld are copied as given, and
     * absent keys are left out. It returns null without clickInfo; after a parse error the partly
     * filled Bundle is still returned.
     */
    private fun getClickInfoBundle(params: JSONObject?): Bundle? {
        val clickInfo = params?.getJSONObject(CLICK_INFO)
        if (clickInfo == null) {
            FastLogUtils.wF(TAG, "click info is null")
            return null
        }
        val clickInfoBundle = Bundle()
        try {
            clickInfo.toString()

            if (clickInfo[CLICK_X] != null) {  // 如果点击控件为空，就没必要传递
                clickInfoBundle.putInt(
                    CLICK_X,
                    QAViewUtils.getRealPxByWidth(
                        getQASDKInstance(),
                        clickInfo.getIntValue(CLICK_X).toFloat()
                    ).toInt()
                )
            }

            if (clickInfo[CLICK_Y] != null) {
                clickInfoBundle.putInt(
                    CLICK_Y,
                    QAViewUtils.getRealPxByWidth(
                        getQASDKInstance(),
                        clickInfo.getIntValue(CLICK_Y).toFloat()
                    ).toInt()
                )
            }

            if (clickInfo[UP_X] != null) {
                clickInfoBundle.putInt(
                    UP_X,
                    QAViewUtils.getRealPxByWidth(
                        getQASDKInstance(),
                        clickInfo.getIntValue(UP_X).toFloat()
                    ).toInt()
                )
            }

            if (clickInfo[UP_Y] != null) {
                clickInfoBundle.putInt(
                    UP_Y,
                    QAViewUtils.getRealPxByWidth(
                        getQASDKInstance(),
                        clickInfo.getIntValue(UP_Y).toFloat()
                    ).toInt()
                )
            }

            if (clickInfo[DENSITY] != null) {
                clickInfoBundle.putFloat(
                    DENSITY,
                    clickInfo.getFloatValue(DENSITY)
                )
            }

            if (clickInfo[SLD] != null) {
                clickInfoBundle.putInt(
                    SLD,
                    clickInfo.getIntValue(SLD)
                )
            }

            // Written only when both width and height are present. For example, if
            // getRealPxByWidth maps 100 to 300.0 and 50 to 150.0, the value is "300*150".
            val creativeSize = clickInfo.getJSONObject(CREATIVE_SIZE)
            if (creativeSize != null && creativeSize[AD_WIDTH] != null && creativeSize[AD_HEIGHT] != null) {
                val creativeSizeValue = QAViewUtils.getRealPxByWidth(
                    getQASDKInstance(),
                    creativeSize.getIntValue(AD_WIDTH).toFloat()
                ).toInt().toString() + "*" +
                        QAViewUtils.getRealPxByWidth(
                            getQASDKInstance(),
                            creativeSize.getIntValue(AD_HEIGHT).toFloat()
                        ).toInt().toString()
                clickInfoBundle.putString(
                    CREATIVE_SIZE,
                    creativeSizeValue
                )
            }
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "parse click info error")
        }
        return clickInfoBundle
    }

    /**
     * None of the four download control methods is supported: start and resume return BLOCK_CODE,
     * while pause and cancel only log.
     */
    @JSMethod(promise = false, uiThread = false)
    fun startDownload(params: JSONObject): Int {
        FastLogUtils.iF(TAG, "startDownload is unsupported")
        return BLOCK_CODE
    }

    @JSMethod(promise = false, uiThread = false)
    fun pauseDownload(params: JSONObject) {
        FastLogUtils.iF(TAG, "pauseDownload is unsupported")
    }

    @JSMethod(promise = false, uiThread = false)
    fun cancelDownload(params: JSONObject) {
        FastLogUtils.iF(TAG, "cancelDownload is unsupported")
    }

    @JSMethod(promise = false, uiThread = false)
    fun resumeDownload(params: JSONObject): Int {
        FastLogUtils.iF(TAG, "resumeDownload is unsupported")
        return BLOCK_CODE
    }

    /**
     * Gated by the cached rule status like reportAdClick, but a blocked show only logs and reports
     * no event.
     */
    @JSMethod(uiThread = false)
    override fun reportAdShow(params: JSONObject) {
        getAdFeatureStatus { value ->
            if ("1" == value || "3" == value) {
                FastLogUtils.iF(TAG, "policy not support reportAdShow")
            } else {
                doReportAdShow(params)
            }
        }
    }

    /**
     * Each consent setter puts the same raw string into the AgdConsentHelper request tag and the
     * base class request options. load later builds its request config through AgdConsentHelper.
     */
    @JSMethod(uiThread = false)
    override fun setNonPersonalizedAd(personalizedAdStr: String?) {
        AgdConsentHelper.applyRequestTag(AdvertisementFactoryModule.AdConsentKey.PERSONALIZED_AD, personalizedAdStr)
        super.updateRequestOptions(AbstractAdvertisement.RequestOptionType.PERSONALIZED_AD, personalizedAdStr)
    }

    @JSMethod(uiThread = false)
    override fun setTagForChildProtection(childProtectionStr: String?) {
        AgdConsentHelper.applyRequestTag(AdvertisementFactoryModule.AdConsentKey.CHILD_PROTECTION, childProtectionStr)
        super.updateRequestOptions(AbstractAdvertisement.RequestOptionType.CHILD_PROTECTION, childProtectionStr)
    }

    @JSMethod(uiThread = false)
    override fun setTagForUnderAgeOfPromise(underAgeOfPromiseStr: String?) {
        AgdConsentHelper.applyRequestTag(AdvertisementFactoryModule.AdConsentKey.UNDER_AGE, underAgeOfPromiseStr)
        super.updateRequestOptions(AbstractAdvertisement.RequestOptionType.UNDER_AGE, underAgeOfPromiseStr)
    }

    @JSMethod(uiThread = false)
    override fun setAdContentClassification(adContentClassification: String?) {
        AgdConsentHelper.applyRequestTag(
            AdvertisementFactoryModule.AdConsentKey.CONTENT_CLASSIFICATION,
            adContentClassification
        )
        super.updateRequestOptions(
            AbstractAdvertisement.RequestOptionType.CONTENT_CLASSIFICATION,
            adContentClassification
        )
    }

    /**
     * Creates and caches the NativeAdCreator for this slot. The channel id comes from the slot's
     * AdSlotInfo title when known, extras and the supportTemplate flag come from the load params,
     * and the listener turns load results into JS callbacks. Returns null only without a context.
     */
    private fun buildAdCreator(jsonParam: JSONObject?): NativeAdCreator? {
        if (mQASDKInstance?.context == null) {
            return null
        }
        val builder = NativeAdCreator.Builder(mQASDKInstance.context, adUnitId)
        val adSlotInfoManager = AdSlotInfoManager.getInstance()
        val adSlotInfo = adSlotInfoManager.getSlotInfo(adUnitId)
        if (adSlotInfo != null) {
            builder.setChannelId(adSlotInfo.title)
        }
        jsonParam?.run {
            val map = AdExtraUtils.parseExtraFromJson(this)
            if (map != null) {
                builder.setExtras(map)
            }
            builder.setSupportTemplate(parseSuppTemplateFromJSONObject(this))
        }
        builder.setNativeAdListener(object : NativeAdLoadListener() {

            // JS gets the code translated by transformErrorCode, while BI gets the raw code; the
            // last flag is true only for code 3.
            override fun onAdFailed(code: Int) {
                callbackOnError(transformErrorCode(code))
                reportErrorToBI(
                    code,
                    "init native ad error",
                    mQASDKInstance,
                    TAG,
                    code == 3
                )
            }

            override fun onNativeAdLoaded(nativeAd: INativeAd?) {
                if (nativeAd == null) {
                    FastLogUtils.eF(TAG, "native ad is null.")
                    return
                }
                // Ads with neither their own uniqueId nor a PPS uniqueId are dropped, because
                // every map here is keyed by that id.
                if (nativeAd.uniqueId == null && nativeAd.ppsNativeAd?.uniqueId == null) {
                    FastLogUtils.eF(TAG, "uniqueId is null.")
                    return
                }
                mNativeAd = nativeAd
                // For platformType 2 the PPS ad's uniqueId is the key, and template ads are also
                // registered with AdIdManager. If ppsNativeAd is null, nothing is stored or
                // reported, although mNativeAd is already set.
                if (nativeAd.platformType == 2) {
                    nativeAd.ppsNativeAd?.let {
                        mNativeAdMap[it.uniqueId] = nativeAd
                        if (nativeAd.creativeType == NATIVE_TEMPLATE_AD) {
                            mAdTemplateUnitAdidMap[adUnitId] = it.uniqueId
                            proAdIdInfo(it.uniqueId, nativeAd.ppsNativeAd)
                        }
                        // callbackLoad runs before callbackOnLoad receives the material as
                        // {adList:[adInfo]}.
                        callbackLoad()
                        callbackOnLoad(getPpsAdInfo(it, nativeAd))
                    }
                } else {
                    // Other platforms are keyed by the ad's own uniqueId and are never registered
                    // as template ads.
                    mNativeAdMap[nativeAd.uniqueId] = nativeAd
                    callbackLoad()
                    callbackOnLoad(getAdInfo(nativeAd))
                }
            }
        })
        mAdCreator = builder.build()
        return mAdCreator
    }

    /**
     * Any failure, including a missing or non-boolean value, falls back to false.
     */
    private fun parseSuppTemplateFromJSONObject(jsonParam: JSONObject): Boolean {
        var supportTemplate = false
        try {
            supportTemplate = jsonParam.getBoolean("supportTemplate")
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "parseSuppTemplateFromJSONObject throw Exception")
        }
        return supportTemplate
    }

    /**
     * 检测广告请求类型
     *
     * @param adid 广告id
     * @return 是否为模板广告
     */
    fun isTemplateAd(adid: String?): Boolean {
        // Looks the id up in the AdIdManager singleton; a null or unknown id gives false.
        val nativeAdInfo = AdIdManager.getInstance().getAdIdInfo(adid) ?: return false
        return nativeAdInfo.isTemplateAd
    }

    /**
     * Registers a template ad only once; an existing entry for the id is left untouched, so the
     * first slot id recorded stays.
     */
    private fun proAdIdInfo(adid: String, ppsNativeAd: NativeAd) {
        val adIdManager = AdIdManager.getInstance()
        if (adIdManager.getAdIdInfo(adid) == null) {
            val nativeAdInfo = NativeAdInfo()
            nativeAdInfo.nativeAd = ppsNativeAd
            nativeAdInfo.slotId = adUnitId
            nativeAdInfo.setTemplateAd(true)
            adIdManager.addAdIdInfo(adid, nativeAdInfo)
        }
    }

    /**
     * 获取ad相关信息对象
     */
    private fun getAdInfo(ppsAd: INativeAd): JSONObject {
        // Builds the JS material for an ad without the PPS path. App fields come from
        // getAdInfoFromAgd and ad fields are added on top; the result goes into mAdMaterialMap.
        // Setting mAdId makes this ad the target of the on* listener methods. ext is always empty
        // here, since getExtObject gets null.
        val data = JSONObject()
        val dataItems = JSONArray()
        val adInfo = getAdInfoFromAgd(ppsAd)

        mAdId = ppsAd.uniqueId
        adInfo["adId"] = ppsAd.uniqueId
        adInfo["desc"] = ppsAd.description

        // 创意类型
        adInfo["creativeType"] = ppsAd.creativeType

        adInfo["title"] = ppsAd.title

        // 来源
        adInfo["source"] = ppsAd.adSource

        // 图标地址
        adInfo["icon"] = ppsAd.icon?.uri?.toString()

        // logo地址
        adInfo["logoUrl"] = ""

        // 如果为视频类型,那么获取视频相关信息
        val videoUrlList = JSONArray()
        ppsAd.video?.run {
            uri?.run {
                videoUrlList.add(this.toString())
            }
        }
        adInfo["videoUrlList"] = videoUrlList

        // 视频宽高比
        val videoRatio = JSONArray()
        ppsAd.video?.run {
            videoRatio.add(aspectRatio)
        }
        adInfo["videoRatio"] = videoRatio

        // 行动点名称
        adInfo["clickBtnTxt"] = ppsAd.callToAction

        // 跳转类型
        adInfo["interactionType"] = 0

        // 图片地址列表
        val imageUrlList = JSONArray()
        if (ppsAd.images != null) {
            for (mPpsImage in ppsAd.images) {
                if (mPpsImage.uri != null) {
                    imageUrlList.add(mPpsImage.uri.toString())
                }
            }
        }
        adInfo["imgUrlList"] = imageUrlList

        adInfo["ext"] = getExtObject(null)

        dataItems.add(adInfo)
        mAdMaterialMap[ppsAd.uniqueId] = adInfo
        data["adList"] = dataItems
        return data
    }

    private fun getAdInfoFromAgd(ppsAd: INativeAd?): JSONObject {
        val appInfo = JSONObject()
        ppsAd?.let {
            appInfo["appName"] = it.adAppName
            appInfo["appVersion"] = it.versionName
            appInfo["appPermissionUrl"] = it.appPermissionUrl
            appInfo["appPrivacyUrl"] = it.privacyUrl
            appInfo["appCompany"] = it.company
        }
        return appInfo
    }

    /**
     * Same layout as getAdInfo, but the ad fields and ext come from the PPS ad, while the app
     * fields come from the INativeAd wrapper.
     */
    private fun getPpsAdInfo(ppsAd: NativeAd, agdAd: INativeAd): JSONObject {
        val data = JSONObject()
        val dataItems = JSONArray()
        val adInfo = getAdInfoFromAgd(agdAd)

        mAdId = ppsAd.uniqueId
        adInfo["adId"] = ppsAd.uniqueId
        adInfo["desc"] = ppsAd.description

        // 创意类型
        adInfo["creativeType"] = ppsAd.creativeType

        adInfo["title"] = ppsAd.title

        // 来源
        adInfo["source"] = ppsAd.adSource

        // 图标地址
        adInfo["icon"] = ppsAd.icon?.uri?.toString()

        // logo地址
        adInfo["logoUrl"] = ""

        // 如果为视频类型,那么获取视频相关信息
        val videoUrlList = JSONArray()
        ppsAd.video?.run {
            uri?.run {
                videoUrlList.add(this.toString())
            }
        }
        adInfo["videoUrlList"] = videoUrlList

        // 视频宽高比
        val videoRatio = JSONArray()
        ppsAd.video?.run {
            videoRatio.add(aspectRatio)
        }
        adInfo["videoRatio"] = videoRatio

        // 行动点名称
        adInfo["clickBtnTxt"] = ppsAd.callToAction

        // 跳转类型
        adInfo["interactionType"] = 0

        // 图片地址列表
        val imageUrlList = JSONArray()
        ppsAd.images?.forEach { image ->
            image.uri?.run {
                imageUrlList.add(this.toString())
            }
        }
        adInfo["imgUrlList"] = imageUrlList

        adInfo["ext"] = getExtObject(ppsAd)

        dataItems.add(adInfo)
        mAdMaterialMap[ppsAd.uniqueId] = adInfo

        data["adList"] = dataItems
        return data
    }


    /**
     * Copies every ext entry; a null ad or a null ext gives an empty object.
     */
    private fun getExtObject(ppsAd: NativeAd?): JSONObject {
        val ext = JSONObject()
        if (null != ppsAd?.ext) {
            for ((key, value) in ppsAd.ext) {
                ext[key] = value
            }
        }
        return ext
    }

    /**
     * Removes every status callback, not only the one passed, and unregisters the shared listener.
     */
    @JSMethod(promise = false, uiThread = false)
    fun offStatusChanged(callback: JSCallback?) {
        mStatusListeners.clear()
        mStatusChangedListener?.run {
            AgdNativeDownloadManager.get().unregisterStatusChangedListener(this)
        }
        mStatusChangedListener = null
    }

    /**
     * Removes every progress callback, whatever is passed, and unregisters the shared listener.
     */
    @JSMethod(promise = false, uiThread = false)
    fun offDownloadProgress(callback: JSCallback?) {
        mDownloadListeners.clear()
        mDownloadProgressListener?.run {
            AgdNativeDownloadManager.get().unregisterDownloadProgressListener(this)
        }
        mDownloadProgressListener = null
    }

    /**
     * Removes every reward callback, whatever is passed, and unregisters the shared listener.
     */
    @JSMethod(promise = false, uiThread = false)
    fun offRewardActive(callback: JSCallback?) {
        mRewardActiveCallbacks.clear()
        mRewardActiveListener?.run {
            AgdNativeDownloadManager.get().unregisterAppRewardListener(this)
        }
        mRewardActiveListener = null
    }

    /**
     * Same pattern as onStatusChanged, but it needs no context and sends only uniqueId; the
     * reported status value is ignored.
     */
    @JSMethod(promise = false, uiThread = false)
    fun onRewardActive(callback: JSCallback?) {
        callback ?: return
        mRewardActiveCallbacks.add(callback)
        val nativeAdItem = mNativeAdMap[mAdId] ?: return
        AgdNativeDownloadManager.get().setAppRewardListener(nativeAdItem)
        mRewardActiveListener?.run {
            AgdNativeDownloadManager.get().unregisterAppRewardListener(this)
        }
        val rewardActiveListener = AgdNativeDownloadManager.StatusListener<String> { _, uniqueId ->
            val resultMap = JSONObject()
            resultMap["uniqueId"] = uniqueId
            synchronized(mRewardActiveCallbacks) {
                mRewardActiveCallbacks.forEach { callback ->
                    callback.invokeAndKeepAlive(resultMap)
                }
            }
        }
        AgdNativeDownloadManager.get().registerAppRewardListener(rewardActiveListener)
        mRewardActiveListener = rewardActiveListener
    }

    /**
     * 获取原生广告对象。
     */
    fun getNativeAd(adId: String?): INativeAd? {
        // Null for unknown or null ids.
        return mNativeAdMap[adId]
    }

    /**
     * Returns the JSON stored by getAdInfo or getPpsAdInfo for that id, or null.
     */
    fun getAdMaterial(adId: String?): JSONObject? {
        return mAdMaterialMap[adId]
    }

    /**
     * Prefers the app name from the PPS app info and falls back to the wrapper's adAppName; a null
     * ad gives an empty string.
     */
    private fun getAppName(nativeAd: INativeAd?): String? {
        if (nativeAd == null) {
            return ""
        }
        val ppsNativeAd = nativeAd.ppsNativeAd
        return if (ppsNativeAd?.appInfo != null) ppsNativeAd.appInfo.appName else nativeAd.adAppName
    }

    /**
     * Stores false entries instead of removing them; getAdBindMap treats them like absent ones.
     */
    fun setAdBindMap(adId: String?, isBindAdView: Boolean) {
        mBindNativeViewMap[adId] = isBindAdView
    }
}

/*
 * Shows a banner-style template ad as an overlay on the current page, exposed to JavaScript as the
 * app_box_banner_ad module. Construction parses the style block of params into left, top, width,
 * height and orientation. show() re-reads and validates those values, initializes the AGD SDK,
 * picks a root ViewGroup, shrinks the requested size to fit the screen and starts a load;
 * AdLoadListener hands the ad back, and the render callback adds the view with margins. The
 * isShowInvoking flag blocks overlapping show() calls, hide() only changes visibility, and
 * destroy(), activity destruction or a dislike click tear everything down.
 */
package com.huawei.fastapp.api.module.ad.agdnative

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ComponentActivity
import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.agd.agdpro.api.ITemplateAd
import com.huawei.appgallery.agd.agdpro.api.InteractionListener
import com.huawei.fastapp.AdManager2
import com.huawei.fastapp.AdPageManager
import com.huawei.fastapp.AdSlotInfoManager
import com.huawei.fastapp.AgdInitCallback
import com.huawei.fastapp.AgdInitHelper
import com.huawei.fastapp.DynaTypeModuleRegistry
import com.huawei.fastapp.PageManager
import com.huawei.fastapp.TargetType
import com.huawei.fastapp.TemplateAdManager
import com.huawei.fastapp.TrialModeChecker2
import com.huawei.fastapp.UiMetricsHelper
import com.huawei.fastapp.api.module.ad.AbstractAdvertisement
import com.huawei.fastapp.app.BaseLoaderActivity
import com.huawei.fastapp.core.FastSDKInstance
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.annotations.JSField
import com.huawei.quickapp.annotations.JSMethod
import com.huawei.quickapp.annotations.Module
import com.huawei.quickapp.framework.bridge.JSCallback
import com.huawei.quickapp.framework.utils.QAViewUtils
import kotlin.math.roundToInt

@Module(name = "app_box_banner_ad")
class AppBoxBannerAdModule(slotId: String, params: JSONObject) : AbstractAdvertisement() {

    companion object {
        const val TAG = "AppBoxBannerAdModule"
        const val STYLE = "style"
        const val LEFT = "left"
        const val TOP = "top"
        const val WIDTH = "width"
        const val HEIGHT = "height"
        const val REAL_WIDTH = "realWidth"
        const val REAL_HEIGHT = "realHeight"
        const val ORIENTATION = "orientation"
        const val ORIENTATION_HORIZONTAL = "horizontal"
        const val DEFAULT_ORIENTATION = ORIENTATION_HORIZONTAL
        const val ORIENTATION_VERTICAL = "vertical"
        /**
         * These are sentinels for the position and size fields. INVALID_VALUE means reading the
         * style value threw, and NOT_SET_VALUE means style was absent or the value empty;
         * checkParam rejects both.
         */
        const val INVALID_VALUE = Integer.MAX_VALUE
        const val NOT_SET_VALUE = Integer.MAX_VALUE - 1
        /**
         * This is the lower bound, in the same units as top, applied before converting top to
         * pixels, so a top of 10 is placed as 52.
         */
        const val MIN_TOP = 52f
    }

    /**
     * Holds the rendered ad view, set in onRenderSuccess and cleared on teardown; while it is set,
     * show() only toggles visibility instead of loading again.
     */
    private var aAdView: View? = null
    /**
     * Holds the root view the ad is added to: the current mini-program page view when that is a
     * ViewGroup, otherwise the activity window's decor view.
     */
    private var decorView: ViewGroup? = null
    private var left = 0
    private var top = 0
    private var width = 0
    private var height = 0
    /**
     * Must be horizontal or vertical to pass checkParam; an empty or missing style value falls
     * back to horizontal.
     */
    private var orientation: String = ""
    /**
     * Exposed to JavaScript as read-only; it stays null when params has no style object, which
     * makes checkParam fail with code 202.
     */
    @JSField(alias = STYLE, readonly = true, target = "app_box_banner_ad", targetType = TargetType.MODULE, uiThread = false)
    private var style: JSONObject? = null
    /**
     * 传入的参数
     */
    var params: JSONObject = params
    /**
     * Guards against overlapping show() calls. It is set at the start of a show attempt and
     * cleared on the failure branches, when an existing view is reused, and after the rendered
     * view is added. Volatile makes a write on one thread visible to show() on another.
     */
    @Volatile
    internal var isShowInvoking = false
    internal var templateAd: ITemplateAd? = null
    /**
     * Click callbacks are keyed by callbackId, so registering the same callback twice keeps a
     * single entry.
     */
    private val onAdClickMap = HashMap<String, JSCallback>()
    private val orientationSupport: List<String> = listOf(ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL)

    /**
     * adUnitId is assigned before parsing so later registry lookups use the slot id. Any exception
     * while parsing is logged and swallowed, leaving unparsed fields at their initial values.
     */
    init {
        try {
            adUnitId = slotId
            initParams()
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "AppBoxBannerAdModule Exception: ")
        }
    }

    /**
     * 调用错误回调
     *
     * @param errCode
     */
    internal fun callBannerError(message: String, errCode: Int) {
        // Each registered error handler gets its own JSON object with errCode and errMsg; with no
        // handlers registered, nothing is reported.
        for (h in onErrorMap.values) {
            val map = JSONObject()
            map["errCode"] = errCode
            map["errMsg"] = message
            h.invoke(map)
        }
    }

    /**
     * 调用广告点击接口
     *
     * @param callback 回调数据
     */
    private fun callbackAdClicked(callback: JSONObject?) {
        for (h in onAdClickMap.values) {
            h.invoke(callback)
        }
    }

    /**
     * 调用广告消失接口
     *
     * @param jsCallback jsCallback
     * @param isSuccess  isSuccess
     */
    private fun callbackHide(jsCallback: JSCallback?, isSuccess: Boolean) {
        // A null callback gets no reply; otherwise the result is sent under the method key as
        // success or fail.
        jsCallback ?: return
        val map = JSONObject()
        if (isSuccess) {
            map["method"] = "success"
        } else {
            map["method"] = "fail"
        }
        jsCallback.invoke(map)
    }

    /**
     * 检查传参范围
     *
     * @return
     */
    private fun checkParam(): Boolean {
        // Checks style, position, size and orientation in that order, and stops at the first
        // failure after reporting show-fail plus error 202.
        if (style == null) {
            callbackShowFail()
            callBannerError("style is null", 202)
            return false
        }
        // Left and top may be zero or negative; only the two sentinels are rejected here.
        if (left == INVALID_VALUE || left == NOT_SET_VALUE || top == INVALID_VALUE || top == NOT_SET_VALUE) {
            FastLogUtils.eF(TAG, "left or top param error: left = $left,top = $top")
            callbackShowFail()
            callBannerError("left or top param error", 202)
            return false
        }
        // Size must be a readable positive int, so for example width 0 or an empty height fails
        // here.
        if (width == INVALID_VALUE || width == NOT_SET_VALUE || width <= 0 || height == INVALID_VALUE
            || height == NOT_SET_VALUE || height <= 0
        ) {
            FastLogUtils.eF(TAG, "width or height param error: width = $width,height = $height")
            callbackShowFail()
            callBannerError("width or height param error", 202)
            return false
        }
        if (!orientationSupport.contains(orientation)) {
            FastLogUtils.eF(TAG, "orientation param error, orientation = $orientation")
            callbackShowFail()
            callBannerError("orientation param error, orientation = $orientation", 202)
            return false
        }
        return true
    }

    /**
     * 销毁广告视图
     */
    private fun destroyBannerBox() {
        FastLogUtils.iF(TAG, "AppBoxBanner destroy.")
        // Destroys the SDK ad and detaches its view before dropping the references. It then
        // unregisters the module and removes the slot entries keyed by adUnitId from both slot
        // managers.
        templateAd?.destroy()
        if (decorView != null && aAdView != null) {
            decorView!!.removeView(aAdView)
        }
        templateAd = null
        aAdView = null
        DynaTypeModuleRegistry.getInstance().unregisterModule(adUnitId)
        AdManager2.getInstance().removeSlotInfo(adUnitId)
        AdSlotInfoManager.getInstance().removeSlotInfo(adUnitId)
    }

    /**
     * 获取int类型参数
     *
     * @param jsonObject jsonobject
     * @param key        key
     * @return int
     */
    private fun getParamInt(jsonObject: JSONObject?, key: String?): Int {
        // Returns NOT_SET_VALUE when style is null or the value is empty, the int value otherwise,
        // and INVALID_VALUE if reading throws. For example, "12" gives 12 and "" gives
        // NOT_SET_VALUE.
        if (jsonObject == null) {
            return NOT_SET_VALUE
        }
        try {
            val attrValue = jsonObject.getString(key)
            return if (!TextUtils.isEmpty(attrValue)) {
                jsonObject.getIntValue(key)
            } else {
                NOT_SET_VALUE
            }
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "isInvalidParam Exception: ")
        }
        return INVALID_VALUE
    }

    /**
     * 获取string类型参数
     *
     * @param jsonObject jsonobject
     * @param key        key
     * @param defValue   defValue
     * @return string
     */
    private fun getParamString(jsonObject: JSONObject?, key: String, defValue: String): String? {
        // Returns defValue when style is null, the value is empty or reading throws, so initParams
        // gets horizontal whenever orientation is omitted.
        if (jsonObject == null) {
            return defValue
        }
        try {
            val attrValue = jsonObject.getString(key)
            return if (!TextUtils.isEmpty(attrValue)) {
                attrValue
            } else {
                defValue
            }
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "isInvalidParam Exception: ")
        }
        return defValue
    }

    /**
     * 小程序情况下获取根视图
     *
     * @param mPageManager pagemanager
     */
    private fun getRootViewFromMiniProgram(mPageManager: PageManager) {
        // Only a current page whose view is a ViewGroup is used, and then the module is registered
        // with AdPageManager for that page; otherwise decorView is left as it was.
        val page = mPageManager.currentPage
        if (page != null) {
            val view = page.pageView
            if (view is ViewGroup) {
                decorView = view
                AdPageManager.getInstance().registerModule(page, this)
            }
        }
    }

    /**
     * 初始化参数
     */
    private fun initParams() {
        // Without a style key the previous style is kept. If style is still null, every int field
        // becomes NOT_SET_VALUE and orientation becomes horizontal.
        val styleKey = "style"
        if (params.containsKey(styleKey)) {
            style = params.getJSONObject(styleKey)
        }
        left = getParamInt(style, LEFT)
        top = getParamInt(style, TOP)
        width = getParamInt(style, WIDTH)
        height = getParamInt(style, HEIGHT)
        orientation = getParamString(style,ORIENTATION, DEFAULT_ORIENTATION).toString()
        FastLogUtils.iF(
            TAG, "origin style: " + style + " , after getValue---> left: " + left
                    + " , top: " + top + " , width: " + width + ", height: " + height + ", orientation: " + orientation
        )
    }

    /**
     * 设置不喜欢弹窗侦听
     */
    internal fun setDislikeClickListener(mAd: ITemplateAd) {
        // A dislike click reports close to JavaScript and then tears the banner down entirely, so
        // a later show() has no view to reuse.
        mAd.setDislikeClickListener {
            FastLogUtils.iF(TAG, "onDislikeClick")
            callbackOnClose(null)
            destroyBannerBox()
        }
    }

    /**
     * 设置广告交互回调监听器
     */
    internal fun setInteractionListener(mAd: ITemplateAd) {
        mAd.setInteractionListener(object : InteractionListener {
            override fun onAdShow(view: View?) {
                FastLogUtils.iF(TAG, "onAdShow.")
            }

            override fun onAdClicked(view: View?) {
                FastLogUtils.iF(TAG, "onAdClicked.")
                callbackAdClicked(null)
            }

            // A render failure clears the show guard and reports show-fail plus the SDK code; a
            // null message is sent as an empty string.
            override fun onRenderFail(view: View?, code: Int, message: String?) {
                FastLogUtils.eF(TAG, "onRenderFail code:$code message:$message.")
                isShowInvoking = false
                callbackShowFail()
                callBannerError(message ?: "", code)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                FastLogUtils.iF(TAG, "onRenderSuccess width:$width height:$height.")
                // A null view is reported as a 202 failure, and the let block below then does
                // nothing.
                if (view == null) {
                    isShowInvoking = false
                    callbackShowFail()
                    callBannerError("onRenderSuccess but view is null", 202)
                }
                view?.let {
                    aAdView = view
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    // If the margins cannot be set, setMargin has already reported the failure and
                    // the view is not added.
                    val isSetMarginSuccess = setMargin(layoutParams)
                    if (!isSetMarginSuccess) return
                    // The view is added at wrap-content size with the computed start and top
                    // margins inside decorView, and then show success is reported.
                    decorView!!.addView(view, layoutParams)
                    callbackShow()
                    isShowInvoking = false
                }
            }
        })
    }

    /**
     * 设置部件位置，主要是margin信息
     */
    private fun setMargin(layoutParams: FrameLayout.LayoutParams): Boolean {
        try {
            // left and top are converted with the same width-based scale, with top first raised to
            // MIN_TOP; for example, left 20 and top 30 become margins for 20 and 52. Conversion
            // errors are reported as 202 failures.
            if (left != INVALID_VALUE && top != INVALID_VALUE) {
                layoutParams.setMarginStart(QAViewUtils.getRealPxByWidth(mQASDKInstance, left.toFloat()).roundToInt())
                layoutParams.topMargin = QAViewUtils.getRealPxByWidth(
                    mQASDKInstance, Math.max(top.toFloat(), MIN_TOP)
                ).roundToInt()
                return true
            } else {
                FastLogUtils.eF(TAG, "setMarginSuccess fail: left = $left,top = $top")
                callbackShowFail()
                callBannerError("left or top param error", 202)
                return false
            }
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "setMargin Exception ")
            callbackShowFail()
            callBannerError("setMargin Exception ", 202)
            return false
        }
    }

    /**
     * 更新参数
     */
    private fun updateParams() {
        // Prefers the slot info held by AdManager2 for adUnitId when it is non-empty, so values
        // stored there after construction are picked up before re-parsing.
        val oldParams = AdManager2.getInstance().getSlotInfo(adUnitId)
        if (oldParams != null && !oldParams.isEmpty()) {
            params = oldParams
        }
        initParams()
    }

    /**
     * 更新style信息
     */
    private fun updateStyle(style: JSONObject?): JSONObject? {
        try {
            // These elvis expressions only log; execution continues either way.
            style ?: FastLogUtils.eF(TAG, "parse style error: style is null")
            mQASDKInstance ?: FastLogUtils.eF(TAG, "parse style error: mQASDKInstance is null")
            // Writes the rendered view's current pixel width and height into the style object
            // itself, so later reads of style also contain them; a null style or view is only
            // logged.
            if (style != null) {
                val adView = aAdView
                if (adView != null) {
                    style.put(REAL_WIDTH, adView.width)
                    style.put(REAL_HEIGHT, adView.height)
                } else {
                    FastLogUtils.eF(TAG, "parse style error: aAdView is null")
                }
            }
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "parseStyle exception " + e.message)
        }
        return style
    }

    // ===================== JS 接口 ================================

    /**
     * 销毁接口
     */
    @JSMethod
    override fun destroy() {
        super.destroy()
        FastLogUtils.iF(TAG, "destroy.")
        // JS destroy and activity destruction run the same teardown, releasing the ad, the view
        // and the slot registrations.
        destroyBannerBox()
    }

    /**
     * 获取布局、样式的接口
     *
     * @return styleJson
     */
    fun getStyle(): JSONObject? {
        // Re-reads params before returning, so the result reflects the latest slot info plus the
        // rendered size.
        updateParams()
        return updateStyle(style)
    }

    /**
     * 隐藏接口
     *
     * @param callback callback
     */
    @JSMethod
    fun hide(callback: JSCallback?) {
        FastLogUtils.iF(TAG, "AppBoxBanner hide.")
        // Hiding keeps the ad and its view and only changes visibility; fail is reported when
        // nothing has rendered yet.
        if (aAdView != null) {
            aAdView!!.visibility = View.GONE
            callbackHide(callback, true)
        } else {
            callbackHide(callback, false)
        }
    }

    /**
     * 注销点击接口
     *
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    fun offClick(callback: JSCallback?) {
        // Removes every click callback, whichever callback is passed.
        onAdClickMap.clear()
    }

    /**
     * 当页面关闭时，释放资源
     */
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        FastLogUtils.iF(TAG, "onActivityDestroy.")
        destroyBannerBox()
    }

    /**
     * 监听点击事件
     *
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    fun onClick(callback: JSCallback?) {
        // A null callback is ignored.
        callback?.let { onAdClickMap[it.callbackId] = it }
    }

    /**
     * 展示接口
     *
     * @param callback callback
     */
    @JSMethod
    override fun show(callback: JSCallback?) {
        super.show(callback)
        FastLogUtils.iF(TAG, "AppBoxBanner show.")
        //check trial mode
        if (mQASDKInstance != null && TrialModeChecker2.isTrialMode(mQASDKInstance!!.context)) {
            FastLogUtils.iF(TAG, "trial mode not show AppBoxBannerAdModule")
            callbackShowFail()
            callBannerError("trial mode not show AppBoxBannerAdModule", 200)
            return
        }
        // While a show is already in progress, this call returns silently without any callback.
        if (isShowInvoking) {
            FastLogUtils.eF(TAG, "AppBoxBanner is showing, return.")
            return
        }
        isShowInvoking = true

        // Package info supplies the package name and app id for the SDK init below; failure here
        // is reported as 202.
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.wF(TAG, "showBannerAd fail: quick app package info is null.")
            isShowInvoking = false
            callbackShowFail()
            callBannerError("showBannerAd fail: quick app package info is null.", 202)
            return
        }
        // Parameters are re-read and checked on every call that gets past the guard, even when a
        // view already exists.
        updateParams()
        if (!checkParam()) {
            isShowInvoking = false
            return
        }
        // 控制部件显示
        if (aAdView != null) {
            if (aAdView!!.visibility != View.VISIBLE) {
                FastLogUtils.iF(TAG, "AppBoxBanner call show.")
                aAdView!!.visibility = View.VISIBLE
            } else {
                FastLogUtils.iF(TAG, "AppBoxBanner is already show.")
            }
            isShowInvoking = false
            return
        }

        // 加载新广告
        // The slot's CardInfo keeps the width (dp) in type and the height in total, as
        // AdvertisementFactoryModule stores it.
        val templateAdSlotInfo = AdSlotInfoManager.getInstance().getSlotInfo(adUnitId)
        // Without slot info there is nothing to load, so the call fails with 202.
        if (templateAdSlotInfo == null) {
            FastLogUtils.eF(TAG, "templateAdSlotInfo is null")
            isShowInvoking = false
            callbackShowFail()
            callBannerError("templateAdSlotInfo is null", 202)
            return
        }
        // The SDK init needs the package name and app id from a FastSDKInstance, so any other
        // instance type fails with 200.
        if (mQASDKInstance != null && mQASDKInstance!!.context != null) {
            if (mQASDKInstance !is FastSDKInstance) {
                FastLogUtils.eF(TAG, "init AppBoxBannerAdModule fail: mQASDKInstance is not FastSDKInstance")
                isShowInvoking = false
                callbackShowFail()
                callBannerError("mQASDKInstance is not FastSDKInstance", 200)
                return
            }
            // init agd sdk
            AgdInitHelper.initAgdProSdk((mQASDKInstance!!.context)!!, ((mQASDKInstance!! as FastSDKInstance).packageInfo.packageName), ((mQASDKInstance!! as FastSDKInstance).packageInfo.appId), object : AgdInitCallback {
                override fun onFailed(code: Int, message: String?) {
                    FastLogUtils.eF(
                        TAG,
                        "banner box init failed,error code is: $code  message is: $message"
                    )
                    isShowInvoking = false
                    callbackShowFail()
                    callBannerError(message ?: "", code)
                }

                override fun onSuccess() {
                    FastLogUtils.iF(TAG, "banner box ad init success")
                    val mContext: Context? = mQASDKInstance!!.context
                    // Mini-program hosts try the current page view first. If that leaves decorView
                    // null and the context is a ComponentActivity, the window decor view is used.
                    if (mContext is BaseLoaderActivity) {
                        // 小程序
                        val mPageManager = BaseLoaderActivity.getPageController(mContext as BaseLoaderActivity)
                        if (mPageManager != null) {
                            getRootViewFromMiniProgram(mPageManager)
                        }
                    }
                    if (decorView == null && mContext is ComponentActivity) {
                        decorView = mContext.window.decorView as ViewGroup
                    }
                    if (decorView != null) {
                        val mTemplateAdManager = TemplateAdManager()
                        // Slot width and height are in dp and converted to px. Left and top are
                        // converted the same way as in setMargin, so the fit check matches the
                        // final placement.
                        val pxWidth = UiMetricsHelper.dpToPx(mQASDKInstance!!.context, templateAdSlotInfo.getType())
                        val pxHeight = UiMetricsHelper.dpToPx(mQASDKInstance!!.context, templateAdSlotInfo.getTotal())
                        val screenWidth = QAViewUtils.getScreenWidth()
                        val screenHeight = QAViewUtils.getScreenHeight()
                        val realLeft = QAViewUtils.getRealPxByWidth(mQASDKInstance, left.toFloat()).roundToInt()
                        val realTop = QAViewUtils.getRealPxByWidth(mQASDKInstance, Math.max(top.toFloat(), MIN_TOP)).roundToInt()
                        FastLogUtils.iF(
                            TAG, "compute width:" + pxWidth + ",height:" + pxHeight + ",left:" + left
                                    + ",top:" + top + ",realLeft:" + realLeft + ",realTop:" + realTop
                                    + ",screenWidth:" + screenWidth + ",screenHeight:" + screenHeight
                        )
                        // 根据屏幕宽度设置nativeAd拉取的宽度
                        if (pxWidth + realLeft > screenWidth) {
                            // When the ad would run past the right edge, the width is cut to the
                            // space left and written back into the slot info as dp. For example, a
                            // 1080 px screen, realLeft 100 and width 1000 px give 980 px.
                            val fitWidth = screenWidth - realLeft
                            templateAdSlotInfo.setType(UiMetricsHelper.pxToDp(mQASDKInstance!!.context, fitWidth.toFloat()))
                            FastLogUtils.eF(
                                TAG, "width exceed screenWidth, change to fit screen width px = " + fitWidth
                                        + ", width dp = " + templateAdSlotInfo.getType()
                            )
                        }
                        // 根据屏幕高度设置nativeAd拉取的高度
                        if (pxHeight + realTop > screenHeight) {
                            // The same fit is applied downward: for example, a 2340 px screen,
                            // realTop 156 and height 2300 px give 2184 px.
                            val fitHeight = screenHeight - realTop
                            templateAdSlotInfo.setTotal(UiMetricsHelper.pxToDp(mQASDKInstance!!.context, fitHeight.toFloat()))
                            FastLogUtils.eF(
                                TAG, "height exceed screenHeight, change to fit screen height px = " + fitHeight
                                        + ", height dp = " + templateAdSlotInfo.getTotal()
                            )
                        }
                        // The load result arrives in AdLoadListener, which renders the ad; the
                        // view is then attached in onRenderSuccess, where the guard is cleared.
                        mTemplateAdManager.loadAd(
                            templateAdSlotInfo, mQASDKInstance!!.context, AdLoadListener(this@AppBoxBannerAdModule)
                        )
                    } else {
                        // The guard is cleared and the show failure is reported.
                        FastLogUtils.eF(TAG, "decorView is not initial")
                        isShowInvoking = false
                        callbackShowFail()
                        callBannerError("decorView is not initial", 200)
                    }
                }
            })
        } else {
            // A missing instance or context fails with code 200 and clears the guard.
            FastLogUtils.eF(TAG, "init AppBoxBannerAdModule fail: mWXSDKInstance null")
            isShowInvoking = false
            callbackShowFail()
            callBannerError("context is null", 200)
        }
    }
}

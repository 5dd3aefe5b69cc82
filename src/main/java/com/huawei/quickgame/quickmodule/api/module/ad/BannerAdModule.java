/*
 * Shows a banner ad for a quick app or quick game by building an HMS BannerView and adding it to
 * the activity's decor view at a position read from the script-supplied style. Both show and
 * showGameBanner go through showBannerAd. It checks trial mode, the SDK instance and ad blocking,
 * then calls initBannerView to rebuild the view from the style's width, height, left and top.
 * Listener events for load, close, failure and click are forwarded to the registered script
 * callbacks and to BI reporting. bannerView and decorView are shared state, and destroy and
 * onActivityDestroy detach the view and unregister the module.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.quickapp.framework.annotation.JSField;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

/**
 * Banner ad module that places a banner view on the activity's decor view.
 */
public class BannerAdModule extends AbstractAdvertisement {
    private static final String TAG = "BannerAdModule";

    /**
     * Keys read from the constructor params and the style object; realWidth and realHeight are
     * written back into style by parseStyle.
     */
    private static final String STYLE = "style";
    private static final String LEFT = "left";
    private static final String TOP = "top";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String REAL_WIDTH = "realWidth";
    private static final String REAL_HEIGHT = "realHeight";
    private static final String AD_INTERVALS = "adIntervals";

    /**
     * Also the key under which AdModuleManager registers this module, so destroyBanner removes the
     * module by it.
     */
    private String adUnitId;
    /**
     * Rebuilt on each initBannerView; its start and top margins hold the banner's top-left
     * position in pixels.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Null until initBannerView succeeds, and again after a failed rebuild or destroyBanner; most
     * methods check it before use.
     */
    private BannerView bannerView = null;
    private ViewGroup decorView = null;
    private JSONObject params;
    /**
     * Set in onAdLoaded and subtracted from the close time to give the exposure duration reported
     * to BI.
     */
    private long mAdLoadedTime;

    /**
     * Read-only to scripts; stays null when params has no style or reading it throws, and
     * parseStyle adds realWidth and realHeight into this same object.
     */
    @JSField(alias = "style", readonly = true, uiThread = false)
    public JSONObject style;

    /**
     * Reading style inside the try means a missing or malformed style is only logged, and the
     * later size and margin parsing then reports the error.
     */
    public BannerAdModule(String adUnitId, JSONObject params) {
        this.adUnitId = adUnitId;
        this.params = params;
        try {
            if (params.containsKey(STYLE)) {
                style = params.getJSONObject(STYLE);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "BannerAdModule Exception: " + e.getMessage());
        }
        setRequestAdSource();
    }

    /**
     * Uses invokeAndKeepAlive so each registered close callback fires again on every later close.
     */
    private void callbackOnCloseBanner(JSONObject jsonObject) {
        for (JSCallback jsCallback : onCloseMap.values()) {
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * Sends one result object through a plain invoke: method is "success" when a banner existed to
     * hide and "fail" otherwise.
     */
    private void callbackHide(JSCallback jsCallback, boolean hide) {
        if (jsCallback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        if (hide) {
            jsonObject.put("method", "success");
        } else {
            jsonObject.put("method", "fail");
        }
        jsCallback.invoke(jsonObject);
    }

    /**
     * Each error callback gets its own object with errCode and errMsg; this class uses 200 for a
     * missing context or decor view and 202 for bad size or position values.
     */
    private void callBannerError(String message, int code) {
        for (JSCallback callback : onErrorMap.values()) {
            JSONObject temp = new JSONObject();
            temp.put("errCode", code);
            temp.put("errMsg", message);
            callback.invoke(temp);
        }
    }

    /**
     * Every call tears down any existing banner first, so each show builds a fresh view. Each
     * failure path reports itself through show-fail and error callbacks and leaves bannerView
     * null, which showBannerAd then detects.
     */
    private void initBannerView(final Context context, final String adUnitId, JSONObject params, boolean isGame) {
        if (bannerView != null && decorView != null) {
            if (bannerView.getParent() != null) {
                decorView.removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
        // Only an Activity has a window whose decor view can host the banner.
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(TAG, "initBannerView fail: get context fail");
            callbackShowFail();
            callBannerError("get context fail", 200);
            return;
        }

        // Size comes from the style field, not from the params argument.
        BannerAdSize bannerAdSize = parseSize(this.style);
        if (bannerAdSize == null) {
            FastLogUtils.eF(TAG, "initBannerView fail: bannerAdSize null");
            callbackShowFail();
            callBannerError("width or height param error", 202);
            return;
        }
        View view = ((Activity) context).getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            this.decorView = (ViewGroup) view;
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Set the position of the top left corner of bannerView.
            if (!setMarginSuccess(layoutParams, this.style, isGame, context)) {
                // setMarginSuccess has already sent the failure callbacks; decorView is set but
                // bannerView stays null, so no ad is loaded.
                return;
            }
            this.bannerView = new BannerView(context);
            try {
                // adIntervals is optional, and a value that cannot be read is logged while the
                // view keeps its default refresh.
                if (params.containsKey(AD_INTERVALS)) {
                    this.bannerView.setBannerRefresh(params.getLongValue(AD_INTERVALS));
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "initBannerView get adIntervals Exception " + e.getMessage());
            }
            this.bannerView.setAdId(adUnitId);
            this.bannerView.setBannerAdSize(bannerAdSize);
            // Add bannerView to the set position of the page. layoutParams indicates
            // layoutParams of bannerView.
            decorView.addView(this.bannerView, layoutParams);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    GameBiReportUtil.reportAdMaintain(context, "1420100501", "1");
                    reportAdRevenueChannel(adUnitId, "1");
                    GameBiReportUtil.reportAdInfo(context, "1");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callbackOnCloseBanner(null);
                    AdModuleManager.setAdClosedTime("1", System.currentTimeMillis());
                    if (AdModuleManager.isShouldBlockAd("1")) {
                        bannerView.setVisibility(View.GONE);
                    }
                    GameBiReportUtil.reportAdExposureTimeOrClosed(context,
                            System.currentTimeMillis() - mAdLoadedTime, "1");
                }

                @Override
                public void onAdFailed(int errorCode) {
                    super.onAdFailed(errorCode);
                    FastLogUtils.iF(TAG, "banner onAdFailed errorCode =" + errorCode + " style =" + style);
                    callbackShowFail();
                    callbackOnError(transformErrorCode(errorCode));
                    reportErrorToBI(errorCode, "BannerAd Failed To Load", mQASDKInstance, TAG,
                            3 == errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    callbackShow();
                    callbackOnLoad(null);
                    mAdLoadedTime = System.currentTimeMillis();
                }
            });
        } else {
            FastLogUtils.eF(TAG, "initBannerView fail: get decorView fail");
            callbackShowFail();
            callBannerError("get decorView fail", 200);
            return;
        }
    }

    /**
     * Uses Integer.MAX_VALUE to mean "no usable value": a missing key or empty string returns it
     * directly. An unreadable value or a null object throws, and the catch also yields MAX_VALUE.
     * A genuine 2147483647 is therefore treated as invalid.
     */
    private int getParamInt(JSONObject params, String key) {
        try {
            if (TextUtils.isEmpty(params.getString(key))) {
                return Integer.MAX_VALUE;
            }
            return params.getIntValue(key);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "isInvalidParam Exception: " + e.getMessage());
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Both dimensions must be usable; for example width 360 and height 57 give BannerAdSize(360,
     * 57), while a missing height gives null and error 202.
     */
    private BannerAdSize parseSize(JSONObject style) {
        try {
            int width = getParamInt(style, WIDTH);
            int height = getParamInt(style, HEIGHT);
            if (width == Integer.MAX_VALUE || height == Integer.MAX_VALUE) {
                FastLogUtils.iF(TAG, "parseSize width = " + width + "; height = " + height);
                return null;
            }
            BannerAdSize bannerAdSize = new BannerAdSize(width, height);
            return bannerAdSize;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parseSize Exception " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads left and top and converts them to pixel margins. Any failure sends show-fail and error
     * 202 itself and returns false, so callers only need to return.
     */
    private boolean setMarginSuccess(FrameLayout.LayoutParams layoutParams, JSONObject style, boolean isGame,
            Context context) {
        try {
            int left = getParamInt(style, LEFT);
            int top = getParamInt(style, TOP);
            if (left == Integer.MAX_VALUE || top == Integer.MAX_VALUE) {
                FastLogUtils.eF(TAG, "setMarginSuccess fail: left = " + left + ",top = " + top);
                callbackShowFail();
                callBannerError("left or top param error", 202);
                return false;
            }
            // Game mode scales by screen density, so left 20 at density 3.0 becomes a 60 px start
            // margin; otherwise the value is converted by QAViewUtils.getRealPxByWidth against the
            // SDK instance.
            if (isGame) {
                layoutParams.setMarginStart(Math.round(left * QAViewUtils.getScreenDensity(context)));
                layoutParams.topMargin = Math.round(top * QAViewUtils.getScreenDensity(context));
            } else {
                layoutParams.setMarginStart(Math.round(QAViewUtils.getRealPxByWidth(mQASDKInstance, left)));
                layoutParams.topMargin = Math.round(QAViewUtils.getRealPxByWidth(mQASDKInstance, top));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "setMargin Exception " + e.getMessage());
            callbackShowFail();
            callBannerError("setMargin Exception ", 202);
            return false;
        }
        return true;
    }

    @JSMethod
    public void hide(JSCallback jsCallback) {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
            callbackHide(jsCallback, true);
        } else {
            callbackHide(jsCallback, false);
        }
    }

    @JSMethod
    public void onResize(JSCallback jsCallback) {

    }

    @JSMethod
    public void offResize(JSCallback jsCallback) {

    }

    /**
     * Adds the current banner's pixel size to the shared style field and returns that same object.
     */
    public JSONObject getStyle() {
        return parseStyle(this.style);
    }

    /**
     * Writes realWidth and realHeight only when style, the SDK instance and the banner all exist;
     * otherwise it logs each missing one and returns style unchanged, possibly null.
     */
    private JSONObject parseStyle(JSONObject style) {
        try {
            if (null != style && null != mQASDKInstance && null != bannerView) {
                BannerAdSize bannerAdSize = bannerView.getBannerAdSize();
                if (bannerAdSize != null) {
                    style.put(REAL_WIDTH, bannerAdSize.getWidthPx(mQASDKInstance.getContext()));
                    style.put(REAL_HEIGHT, bannerAdSize.getHeightPx(mQASDKInstance.getContext()));
                } else {
                    FastLogUtils.eF(TAG, "parse style bannerAdSize is null");
                }
            } else {
                if (style == null) {
                    FastLogUtils.eF(TAG, "parse style error: style is null");
                }
                if (mQASDKInstance == null) {
                    FastLogUtils.eF(TAG, "parse style error: mQASDKInstance is null");
                }
                if (bannerView == null) {
                    FastLogUtils.eF(TAG, "parse style error: bannerView is null");
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parseStyle exception " + e.getMessage());
        }
        return style;
    }

    @Override
    @JSMethod
    public void show(JSCallback jsCallback) {
        super.show(jsCallback);
        showBannerAd(false);
    }

    /**
     * Game entry point, which positions the banner by screen density and takes no callback of its
     * own.
     */
    public void showGameBanner() {
        showBannerAd(true);
    }

    /**
     * The order of checks matters: trial mode and ad blocking both end with error 1004. A missing
     * instance or context ends with error 200. BI records one maintenance event when a request is
     * blocked and another when a show is attempted.
     */
    private void showBannerAd(boolean isGame) {
        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF(TAG, "trial mode not show banner ad");
            callbackShowFail();
            callbackOnError(1004);
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "showBannerAd fail: mQASDKInstance null");
            callbackShowFail();
            callBannerError("context is null", 200);
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (AdModuleManager.isShouldBlockAd("1")) {
            callbackShowFail();
            callbackOnError(1004);
            GameBiReportUtil.reportAdMaintain(context, "1420100201", "1");
            return;
        }

        GameBiReportUtil.reportAdMaintain(context, "1420100101", "1");

        // Stops before any view is built.
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.wF(TAG, "showBannerAd fail: quick app package info is null.");
            return;
        }

        initBannerView(context, adUnitId, params, isGame);
        if (bannerView != null) {
            // A hidden banner is made visible again without a new request; otherwise a default
            // AdParam starts loading.
            if (bannerView.getVisibility() == View.GONE) {
                bannerView.setVisibility(View.VISIBLE);
            } else {
                AdParam adParam = new AdParam.Builder().build();
                bannerView.loadAd(adParam);
            }
        } else {
            FastLogUtils.iF(TAG, "show bannerAd but bannerView is null .");
        }
    }

    @Override
    @JSMethod
    public void destroy() {
        destroyBanner();
    }

    /**
     * Destroys and detaches the view only when both it and the decor view exist, but always
     * unregisters the module by adUnitId.
     */
    private void destroyBanner() {
        if (decorView != null && bannerView != null) {
            bannerView.destroy();
            decorView.removeView(bannerView);
            bannerView = null;
        }
        AdModuleManager.getInstance().removeModule(adUnitId);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        destroyBanner();
    }
}

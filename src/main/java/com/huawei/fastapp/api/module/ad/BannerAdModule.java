/*
 * Shows a banner ad from the ads SDK on top of the host activity's window for a quick app script.
 * show goes through showBannerAd, which refreshes the slot config from AdManager2, then
 * initBannerView, which replaces any earlier BannerView, reads size, margins and refresh interval
 * from the slot, and adds a new view to the decor view before loadAd runs. The fields mBannerView,
 * mDecorView, style and mParams carry state between these steps, and the SDK listener sends load,
 * failure and close events to script callbacks. destroy and activity teardown remove the view and
 * unregister the ad unit.
 */
package com.huawei.fastapp.api.module.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdExtraUtils;
import com.huawei.fastapp.AdManager2;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.Collection;
import java.util.Map;

@Module(name = "banner_ad")
public class BannerAdModule extends AbstractAdvertisement {
    private static final String TAG = "BannerAdModule";
    /**
     * Keys for the style and slot JSON: getParamInt reads WIDTH, HEIGHT, TOP and LEFT, parseStyle
     * writes REAL_WIDTH and REAL_HEIGHT, and AD_INTERVALS is read from the slot object itself
     * rather than its style.
     */
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String TOP = "top";
    private static final String LEFT = "left";
    private static final String REAL_WIDTH = "realWidth";
    private static final String REAL_HEIGHT = "realHeight";
    private static final String AD_INTERVALS = "adIntervals";
    private static final String STYLE = "style";

    /**
     * Ad unit id used for the BannerView, for AdManager2 slot lookups and for unregistering the
     * module on destroy.
     */
    private String mAdUnitId;

    /**
     * Slot configuration; starts as the constructor's params and is replaced by AdManager2 slot
     * info whenever showBannerAd finds a non-empty one.
     */
    private JSONObject mParams;

    /**
     * Current banner; null before the first successful init, and also after an init that fails
     * once the old view has been destroyed.
     */
    private BannerView mBannerView;

    /**
     * Style exposed to script; overwritten from the constructor params, from slot info in
     * initBannerView and getStyle, and given realWidth and realHeight by parseStyle.
     */
    @JSField(readonly = true, alias = ("style"), target = ("banner_ad"), targetType = TargetType.MODULE,
        uiThread = false)
    public JSONObject style;

    /**
     * Window root the banner is added to; kept so that a later init or destroyBanner can remove
     * the view from it.
     */
    private ViewGroup mDecorView;

    /**
     * Used to set Margin
     */
    private FrameLayout.LayoutParams mLayoutParams;

    /**
     * A null params, or a style that cannot be read as an object, throws inside the try and is
     * only logged, leaving style null.
     */
    public BannerAdModule(String adUnitId, JSONObject params) {
        mBannerView = null;
        mDecorView = null;
        mAdUnitId = adUnitId;
        mParams = params;
        try {
            if (params.containsKey(STYLE)) {
                style = params.getJSONObject(STYLE);
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "BannerAdModule Exception: " + exception.getMessage());
        }
    }

    /**
     * show banner ad in the front
     */
    @Override
    @JSMethod
    public void show(Object adParams, JSCallback bannerCallback) {
        super.show(bannerCallback);
        // In trial mode nothing is loaded; the show fails and onError receives the code
        // transformed from 3.
        if (mQASDKInstance != null && TrialModeChecker2.isTrialMode(mQASDKInstance.getContext())) {
            FastLogUtils.iF(TAG, "trial mode not show BannerAd");
            callbackShowFail();
            callbackOnError(transformErrorCode(3));
            return;
        }
        JSONObject param;
        // Anything other than a JSON object counts as no request parameters, so the ad request
        // gets no extras.
        if (adParams instanceof JSONObject) {
            param = (JSONObject) adParams;
        } else {
            param = null;
        }
        // false selects the non-game margin conversion in setMarginSuccess.
        showBannerAd(false, param);
    }

    /**
     * Destroy the banner ad
     */
    @Override
    @JSMethod
    public void destroy() {
        destroyBanner();
    }

    /**
     * Obtains the style object of the banner ad object.
     */
    public JSONObject getStyle() {
        try {
            // Prefers the style in the current AdManager2 slot info; when there is none or the
            // lookup throws, the last known style is kept.
            JSONObject object = AdManager2.getInstance().getSlotInfo(mAdUnitId);
            if (object != null && !object.isEmpty()) {
                if (object.containsKey(STYLE)) {
                    style = object.getJSONObject(STYLE);
                }
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "getStyle Exception");
        }
        // parseStyle changes the same object in place, so the returned style carries realWidth and
        // realHeight in pixels once a banner view exists.
        parseStyle(style);
        return style;
    }

    /**
     * Hide the advertisement bar.
     */
    @JSMethod
    public void hide(JSCallback hideCallback) {
        // Hiding only sets GONE; the view stays attached and is not destroyed. With no banner the
        // callback reports fail.
        if (mBannerView != null) {
            mBannerView.setVisibility(View.GONE);
            callbackHide(hideCallback, true);
        } else {
            callbackHide(hideCallback, false);
        }
    }

    /**
     * Intentionally empty.
     */
    @JSMethod
    public void offResize(JSCallback offResizeCallback) {

    }

    @Override
    public void onActivityDestroy() {
        // After the base teardown, removes and destroys the banner and unregisters the ad unit,
        // exactly as destroy does.
        super.onActivityDestroy();
        destroyBanner();
    }

    /**
     * Intentionally empty.
     */
    @JSMethod
    public void onResize(JSCallback onResizeCallback) {

    }

    /**
     * Initialize the banner and load or re-show the ad.
     */
    private void showBannerAd(boolean isGame, JSONObject adParam) {
        // Stops with only a log and no script callback when the package info cannot be updated.
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.wF(TAG, "showBannerAd fail: quick app package info is null.");
            return;
        }
        try {
            // Slot info from AdManager2 wins over the constructor params; a null or empty result
            // leaves mParams unchanged.
            JSONObject slot = AdManager2.getInstance().getSlotInfo(mAdUnitId);
            if (slot != null && !slot.isEmpty()) {
                mParams = slot;
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "showBannerAd get params exception");
        }
        // initBannerView sends its own show-fail and onError callbacks on failure, so the null
        // branch below only logs.
        initBannerView(mAdUnitId, mParams, isGame);

        if (mBannerView != null) {
            // A hidden banner is made visible again; otherwise a new ad is loaded.
            if (mBannerView.getVisibility() == View.GONE) {
                mBannerView.setVisibility(View.VISIBLE);
            } else {
                // Extras parsed from the script's request params are attached when present; the
                // result comes back through the AdListener set in initBannerView.
                AdParam.Builder builder = new AdParam.Builder();
                Map<String, Bundle> extra = AdExtraUtils.parseExtraFromJson(adParam);
                if (extra != null) {
                    builder.setExtras(extra);
                }
                AdParam adParam1 = builder.build();
                mBannerView.loadAd(adParam1);
            }
        } else {
            FastLogUtils.iF(TAG, "show bannerAd but bannerView is null .");
        }
    }

    /**
     * Initialize the banner advertisement bar
     */
    private void initBannerView(String adUnitId, JSONObject slotInfo, boolean isGame) {
        new StringBuilder("initBannerView adUnitId:").append(adUnitId).append(",isGame:").append(isGame);
        // Environment failures report errCode 200, while missing or unreadable size and margin
        // values report 202.
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "initBannerView fail: mQASDKInstance null");
            callbackShowFail();
            callBannerError("context is null", 200);
            return;
        }

        // Remove the previous banner advertisement bar
        if (mBannerView != null && mDecorView != null) {
            if (mBannerView.getParent() != null) {
                mDecorView.removeView(mBannerView);
            }
            mBannerView.destroy();
            mBannerView = null;
        }

        Context context = mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(TAG, "initBannerView fail: get context fail");
            callbackShowFail();
            callBannerError("get context fail", 200);
            return;
        }

        try {
            // A style absent from slotInfo keeps the previous style value, which may come from the
            // constructor; a null slotInfo throws here and is only logged.
            if (slotInfo.containsKey(STYLE)) {
                style = slotInfo.getJSONObject(STYLE);
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "initBannerView get style Exception " + exception.getMessage());
        }
        // Size is checked before the decor view and margins, so a bad width or height fails before
        // any view is added.
        BannerAdSize bannerAdSize = parseSize(style);
        if (bannerAdSize == null) {
            FastLogUtils.eF(TAG, "initBannerView fail: bannerAdSize null");
            callbackShowFail();
            callBannerError("width or height param error", 202);
            return;
        }
        new StringBuilder("initBannerView bannerAdSize:").append(bannerAdSize.getWidth())
            .append("*").append(bannerAdSize.getHeight());

        Activity activity = (Activity) context;
        // The banner goes straight into the activity's decor view, so it overlays the whole window
        // instead of sitting in the page layout.
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            mDecorView = (ViewGroup) decorView;
        } else {
            FastLogUtils.eF(TAG, "initBannerView fail: get decorView fail");
            callbackShowFail();
            callBannerError("get decorView fail", 200);
            return;
        }

        // WRAP_CONTENT lets the BannerAdSize decide the bounds; only the start and top margins set
        // below position the banner.
        mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        // setMarginSuccess has already sent the show-fail and error callbacks, so a failure here
        // just returns.
        if (!setMarginSuccess(mLayoutParams, style, isGame, context)) {
            return;
        }

        mBannerView = new BannerView(context);

        try {
            // adIntervals sets the SDK refresh interval when present; a value that cannot be read
            // as a long is logged and the banner is still created.
            if (slotInfo.containsKey(AD_INTERVALS)) {
                mBannerView.setBannerRefresh(slotInfo.getLongValue(AD_INTERVALS));
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "initBannerView get adIntervals Exception " + exception.getMessage());
        }

        mBannerView.setAdId(adUnitId);
        mBannerView.setBannerAdSize(bannerAdSize);
        // The view is attached and the listener set before this method returns, and loadAd is
        // called only afterwards by showBannerAd, so the listener is in place for the load result.
        mDecorView.addView(mBannerView, mLayoutParams);

        // Set up menu
        if (context instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) context).showPerformanceMenu();
        }

        // Maps SDK events to script callbacks: loaded to show success plus onLoad, failed to
        // show-fail plus onError and an error report, closed to every onClose callback.
        mBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                callbackShow();
                callbackOnLoad(null);
            }

            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                FastLogUtils.iF(TAG, "banner onAdFailed errorCode =" + errorCode + " style =" + style);
                callbackShowFail();
                callbackOnError(transformErrorCode(errorCode));
                // The script sees the transformed code while the report gets the raw SDK code; the
                // last argument is true only for SDK code 3.
                reportErrorToBI(errorCode, "BannerAd Failed To Load", mQASDKInstance, TAG,
                    3 == errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callbackOnCloseBanner(null);
            }
        });
    }

    /**
     * Destroy the advertisement bar
     */
    private void destroyBanner() {
        // The view is removed only when both it and the decor view are known, but slot info and
        // module registration are dropped even if no banner was created.
        if (mDecorView != null && mBannerView != null) {
            mBannerView.destroy();
            mDecorView.removeView(mBannerView);
        }

        AdManager2.getInstance().removeSlotInfo(mAdUnitId);
        DynaTypeModuleRegistry.getInstance().unregisterModule(mAdUnitId);
    }

    /**
     * Does nothing for a null callback; otherwise one plain invoke passes {"method": "success"} or
     * {"method": "fail"}.
     */
    private void callbackHide(JSCallback bannerCallback, boolean success) {
        if (bannerCallback == null) {
            return;
        }

        JSONObject callBack = new JSONObject();
        if (success) {
            callBack.put("method", "success");
        } else {
            callBack.put("method", "fail");
        }
        bannerCallback.invoke(callBack);
    }

    private void callbackOnCloseBanner(JSONObject cbParam) {
        // invokeAndKeepAlive lets each registered onClose callback fire again on later closes.
        for (JSCallback callback : onCloseMap.values()) {
            callback.invokeAndKeepAlive(cbParam);
        }
    }

    /**
     * Each onError callback gets its own object, e.g. {errCode: 202, errMsg: "width or height
     * param error"}, through a plain invoke rather than keep-alive.
     */
    private void callBannerError(String errMsg, int errCode) {
        Collection<JSCallback> callbacks = onErrorMap.values();
        for (JSCallback h : callbacks) {
            JSONObject callBackJsonObject = new JSONObject();
            callBackJsonObject.put("errCode", errCode);
            callBackJsonObject.put("errMsg", errMsg);
            h.invoke(callBackJsonObject);
        }
    }

    /**
     * Set banner margins
     *
     * @return setStyle success or fail
     */
    private boolean setMarginSuccess(FrameLayout.LayoutParams layoutParams, JSONObject style, boolean isGame,
        Context context) {
        try {
            int left = getParamInt(style, LEFT);
            int top = getParamInt(style, TOP);

            // Integer.MAX_VALUE from getParamInt marks a missing, empty or unreadable value, so
            // both left and top must be given for the banner to show.
            if (left == Integer.MAX_VALUE || top == Integer.MAX_VALUE) {
                FastLogUtils.eF(TAG,
                    "setMarginSuccess fail: left = " + left + ",top = " + top);
                callbackShowFail();
                callBannerError("left or top param error", 202);
                return false;
            }
            new StringBuilder().append("setMarginSuccess").append(" isGame = ").append(isGame);
            // Game mode multiplies by screen density, e.g. left 10 at density 3 gives a 30 px
            // start margin; otherwise QAViewUtils.getRealPxByWidth converts the value for this
            // instance. Both are rounded to whole pixels, and the start margin follows layout
            // direction, so in right-to-left layouts it offsets from the right.
            if (isGame) {
                layoutParams.setMarginStart(
                    Math.round(left * QAViewUtils.getScreenDensity(context)));
                layoutParams.topMargin =
                    Math.round(top * QAViewUtils.getScreenDensity(context));
            } else {
                layoutParams.setMarginStart(
                    Math.round(QAViewUtils.getRealPxByWidth(mQASDKInstance, left)));
                layoutParams.topMargin =
                    Math.round(QAViewUtils.getRealPxByWidth(mQASDKInstance, top));
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "setMargin Exception " + exception.getMessage());
            callbackShowFail();
            callBannerError("setMargin Exception ", 202);
            return false;
        }

        return true;
    }

    /**
     * Builds the banner size from the style's width and height, or null if either is missing.
     */
    private BannerAdSize parseSize(JSONObject style) {
        try {
            int width = getParamInt(style, WIDTH);
            int height = getParamInt(style, HEIGHT);

            // Width and height go to BannerAdSize unconverted; an unreadable value also yields
            // null, e.g. width "abc" makes getParamInt return the marker.
            if (width == Integer.MAX_VALUE || height == Integer.MAX_VALUE) {
                FastLogUtils.iF(TAG, "parseSize width = " + width + "; height = " + height);
                return null;
            }
            return new BannerAdSize(width, height);

        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parseSize Exception " + e.getMessage());
            return null;
        }
    }

    /**
     * Adds the real pixel width and height of the banner to the style.
     */
    private JSONObject parseStyle(JSONObject style) {
        try {
            // Returns style untouched when style, the instance or the banner view is missing,
            // logging each missing piece; the banner check is logged in both branches.
            if (style == null || mQASDKInstance == null) {
                if (style == null) {
                    FastLogUtils.eF(TAG, "parse style error: style is null");
                }
                if (mQASDKInstance == null) {
                    FastLogUtils.eF(TAG, "parse style error: mQASDKInstance is null");
                }
                if (mBannerView == null) {
                    FastLogUtils.eF(TAG, "parse style error: bannerView is null");
                }
                return style;
            } else if (mBannerView == null) {
                FastLogUtils.eF(TAG, "parse style error: bannerView is null");
                return style;
            }
            // Pixel sizes come from the banner's own BannerAdSize measured against the instance
            // context and are written into the object the caller holds.
            BannerAdSize bannerAdSize = mBannerView.getBannerAdSize();
            if (bannerAdSize != null) {
                style.put(REAL_WIDTH, bannerAdSize.getWidthPx(mQASDKInstance.getContext()));
                style.put(REAL_HEIGHT, bannerAdSize.getHeightPx(mQASDKInstance.getContext()));
            } else {
                FastLogUtils.eF(TAG, "parse style bannerAdSize is null");
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "parseStyle exception " + exception.getMessage());
        }
        return style;
    }

    /**
     * Returns Integer.MAX_VALUE as a no-value marker when style is null, the key is absent or
     * empty, or the value is not an integer: {"left":"12"} gives 12, while {"left":""} and
     * {"left":"abc"} give the marker. A stored value equal to Integer.MAX_VALUE reads the same as
     * the marker.
     */
    private int getParamInt(JSONObject style, String key) {
        int res = Integer.MAX_VALUE;
        try {
            String originValue = style.getString(key);
            if (!TextUtils.isEmpty(originValue)) {
                res = style.getIntValue(key);
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "isInvalidParam Exception: " + exception.getMessage());
        }
        return res;
    }
}

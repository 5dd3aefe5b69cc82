/*
 * Runs an ad button inside a quick-app page. createView builds the host and button views,
 * registers a download listener and loads default colors from resources. Page attributes and
 * styles are stored in fields and flagged on an AdButtonAttrAction tracker. applyState then picks
 * a color and text path from the host checks, refreshes the download state when an id or the value
 * type changed, and sets the background, the font-scale observer and rounded clipping. A tap must
 * pass a chain of checks before the controller acts, and the result is sent as a tap event whose
 * payload is detail.resultCode. mStatus is read by every path and refreshed from getAdType.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.widget.TextViewCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.fastapp.webapp.component.ad.WebAdButtonHostView;
import com.huawei.fastapp.webapp.component.ad.WebAdButtonView;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * 广告按钮组件
 *
 */
public class AdButtonComponent extends BaseComponent<WebAdButtonHostView> {
    private static final String TAG = "AdButtonComponent";
    private static final String EVENT_TAP = "tap";
    private static final String ATTR_AD_ID = "adid";
    private static final String ATTR_AD_UNIT_ID = "adunitid";
    private static final String ATTR_VALUE_TYPE = "valuetype";
    private static final String TRANSPARENT_COLOR = "rgba(0, 0, 0, 0)";
    private static final float OPAQUE_ALPHA = 1.0f;
    /**
     * applyFallbackColors compares the text and background colors: a distance above 0.2 keeps
     * both, and a distance of 0.2 or less reverts them to resource defaults.
     */
    private static final double COLOR_DISTANCE_THRESHOLD = 0.2;
    /**
     * A text scale ratio below this makes a tap report fontSizeInvalid and makes the font-scale
     * observer switch the percentage text to auto-size.
     */
    private static final float MIN_FONT_SCALE = 0.8333f;
    // 点击事件间隔时间设置（防止重复点击导致问题）
    private static final long CLICK_INTERVAL_MS = 500L;
    /**
     * Created in createView and null before that, so the attribute, state and click paths rely on
     * createView having succeeded.
     */
    private WebAdButtonView mAdButtonView;
    /**
     * Controller from the host provider. initialize sets it to null, which is why both listeners
     * check it before use.
     */
    private FastAppAdController mAdDownloadTask;
    /**
     * Last status read from the controller through getAdType (values such as DOWNLOADING, WAITING
     * or PAUSE). It decides the button text, whether progress is drawn and whether the background
     * is visible.
     */
    private String mStatus;
    /**
     * Passed to getAdParam to get the default install text. applyNativeAttribute accepts it only
     * while it is still empty, so the first non-empty value sticks.
     */
    private String mValueType;
    /**
     * Passed to getAdExtra to get the default open text. Like mValueType, it is accepted only
     * while still empty.
     */
    private String mOpenType;
    /**
     * Time of the last accepted click. It starts at 0, so the first click always passes the 500 ms
     * debounce.
     */
    private long mLastClickTime;
    /**
     * Stays "" unless installTextValue brings a non-empty value; applyCustomTexts uses it whenever
     * mInstallTextSet is true.
     */
    private String mInstallText = "";
    private String mOpenText = "";
    /**
     * Raw fontSize style string; it is kept only for the fontSizeInvalid report sent on tap.
     */
    private String mFontSize = "18px";
    /**
     * Pending text color, pushed to the button by the applyState paths; createView seeds it from a
     * resource.
     */
    private int mTextColor;
    private int mProgressBarColor;
    private int mProgressBarBgColor;
    /**
     * Color string shown behind the button while the ad is enabled. The click-through branch in
     * onClick swaps it between two fixed values.
     */
    private String backgroundColor = "#aeb108";
    /**
     * Corner radius used by the outline provider; borderRadius also uses 42 as the default when
     * parsing.
     */
    private float mRadius = 42;
    /**
     * Set by installTextValue even when the value is empty, in which case the previous
     * mInstallText (initially "") is shown instead of the controller's default.
     */
    private boolean mInstallTextSet = false;
    private boolean mOpenTextSet = false;
    private BiNormAdapter mBiNormAdapter;
    private ServiceCallback mServiceCallback;
    private String mAdId;
    private String mAdUnitId;
    /**
     * Computed on ACTION_DOWN and read by onClick on the following tap.
     */
    private boolean mPressInside = false;

    /**
     * Controller callbacks, registered in createView through setAdListener.
     */
    private DownloadListener2 mDownloadListener = new DownloadListener2() {
        @Override
        public void onDownloadSuccess(String status) {
            // The status is stored first so that updateBackgroundColor tests isAdEnabled against
            // the new value.
            mStatus = status;
            updateBackgroundColor();
            mAdButtonView.setTextByStatus(status);
        }

        @Override
        public void onDownloadProgress(int progress) {
            // Progress is drawn only while DOWNLOADING or WAITING. If the cached status is stale,
            // it is re-read once and tested again; for example, a cached PAUSE with the controller
            // now at DOWNLOADING updates mStatus and the progress is drawn.
            if ("DOWNLOADING".equals(mStatus) || "WAITING".equals(mStatus)) {
                mAdButtonView.setBtnProgress(progress);
            } else {
                mStatus = mAdDownloadTask.getAdType();
                if ("DOWNLOADING".equals(mStatus) || "WAITING".equals(mStatus)) {
                    mAdButtonView.setBtnProgress(progress);
                }
            }
        }
    };

    /**
     * 广告按钮的点击监听，主要作用于点击
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Null after initialize, or when createView returned early because no provider
            // existed.
            if (mAdDownloadTask == null) {
                FastLogUtils.eF(TAG, "AdDownloadTask not exists.");
                return;
            }
            // 点击事件间隔时间设置（防止重复点击导致问题）
            long currentTimeMillis = System.currentTimeMillis();
            // Example: last accepted click at 1000 and this one at 1400 gives 400 < 500, so it is
            // rejected. The timestamp is not updated, so a click at 1501 passes.
            if (currentTimeMillis - mLastClickTime < CLICK_INTERVAL_MS) {
                FastLogUtils.wF(TAG, "repeat click");
                return;
            }
            mLastClickTime = currentTimeMillis;
            // When offline, the controller is paused and a tap event with resultCode -3 is sent;
            // none of the later checks run.
            if (!NetworkUtils2.isNetworkAvailable(pageHost.getContext())) {
                mAdDownloadTask.onPause();
                sendComponentEvent(EVENT_TAP, buildResultJson(-3));
                return;
            }
            // A false result ends the tap without sending any tap event.
            if (!mAdDownloadTask.showAdView(mAdButtonView, pageHost, TAG)) {
                FastLogUtils.eF(TAG, "ad-button is not full show , ad action failed");
                return;
            }
            // Off-screen buttons report their screen position as "x,y"; if dispatchAdEvent returns
            // true, the tap is aborted.
            if (!ComponentValidControlUtils.isViewInScreen(getView(), pageHost.getContext())) {
                int[] locationXY = ComponentValidControlUtils.getLocationOnScreen(mAdButtonView);
                if (mAdDownloadTask.dispatchAdEvent("f_p_o_s_check", "-10",
                    TAG, pageHost, locationXY[0] + "," + locationXY[1])) {
                    FastLogUtils.eF(TAG, "ad-button position not valid , ad action failed");
                    return;
                }
            }
            // The background is swapped and reapplied before the check event carrying mAdUnitId is
            // sent; a true result aborts the tap.
            if (mPressInside) {
                backgroundColor = TextUtils.equals(backgroundColor, "#aeb108") ? "#ff02f2" : "#aeb108";
                updateBackgroundColor();
                if (mAdDownloadTask.dispatchAdEvent("f_b_c_s_adb_check", "-9",
                    TAG, pageHost, mAdUnitId)) {
                    FastLogUtils.eF(TAG, "ad-button not valid , ad action failed");
                    return;
                }
            }

            float fontSizePercent = ComponentValidControlUtils.getTextScaleRatio(mAdButtonView.getPercentage());
            // A small font scale is only reported; the tap still goes ahead.
            if (fontSizePercent < MIN_FONT_SCALE) {
                FastLogUtils.iF(TAG, "fontSize scale is: " + fontSizePercent + ", font-size is : " + mFontSize);
                mBiNormAdapter.reportEvent(getContext(), "fontSizeInvalid", QuickAppInfo2.getInstance().getPackageName(), mFontSize);
            }
            // The view is attached before notifyAdResult, which gets the current mStatus; its
            // callback result goes to onTapResult.
            mAdDownloadTask.attachAdView(mAdButtonView);
            mAdDownloadTask.notifyAdResult(integer -> onTapResult(integer), mStatus);
        }

        private void onTapResult(Integer result) {
            // A null result sends no tap event.
            if (result != null) {
                sendComponentEvent(EVENT_TAP, buildResultJson(result));
            }
        }
    };

    /**
     * Returns false in every case, so the view's own touch handling still runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null || mAdDownloadTask == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each DOWN resets mPressInside and recomputes it only when the current status
                    // is enabled. The cast assumes the page context is an Activity.
                    mAdDownloadTask.onTouchEvent(event, System.currentTimeMillis(), MotionEvent.ACTION_DOWN);
                    mPressInside = false;
                    if (mAdDownloadTask.isAdEnabled(mStatus)) {
                        mPressInside = ComponentValidControlUtils.isClickThroughView((Activity) pageHost.getContext(), mAdButtonView, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mAdDownloadTask.onTouchEvent(event, System.currentTimeMillis(), MotionEvent.ACTION_UP);
                    // A touch UP triggers the click listener through performClick, so the debounce
                    // and the tap checks apply to it.
                    mAdButtonView.performClick();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public DirtyTracker createDirtyTracker() {
        // A fresh tracker holds the attribute flags of one update.
        return new AdButtonAttrAction();
    }

    @Override
    public void initialize() {
        // Releases the component: drops the listener field, destroys and clears the controller,
        // and clears the button's app info. After this, both listeners and applyState stop at
        // their null checks.
        FastLogUtils.iF(TAG, "ad-button destroyed.");
        mDownloadListener = null;
        mAdDownloadTask.destroy();
        mAdDownloadTask = null;
        mAdButtonView.clearAppInfo();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public WebAdButtonHostView createView() {
        ServiceProvider provider = HostServiceRegistry.getInstance().getProvider();
        // Without a provider nothing is created and null is returned, which leaves the controller
        // and the button view null.
        if (provider == null) {
            FastLogUtils.eF(TAG, "AD DownloadTask init failed");
            return null;
        }

        // 初始化
        mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        mServiceCallback = HostServiceRegistry.getInstance().getCallback();
        mAdDownloadTask = provider.create(pageHost.getContext());
        // 注册listener
        mAdDownloadTask.setAdListener(mDownloadListener);
        mStatus = mAdDownloadTask.getAdType();
        WebAdButtonHostView hostView = new WebAdButtonHostView(pageHost.getContext());

        mAdButtonView = new WebAdButtonView(pageHost.getContext(), mAdDownloadTask);
        hostView.setAdButtonView(mAdButtonView);
        mAdButtonView.setTextByStatus(mStatus);
        mAdButtonView.setOnClickListener(clickListener);
        mAdButtonView.setOnTouchListener(touchListener);
        // 获取默认值：文字颜色、进度条颜色、进度条背景颜色
        mTextColor = pageHost.getContext().getResources().getColor(R.color.ad_white);
        mProgressBarColor = pageHost.getContext().getResources().getColor(R.color.ad_blue);
        mProgressBarBgColor = pageHost.getContext().getResources().getColor(R.color.ad_grey);
        FastLogUtils.iF(TAG, "ad-button created.");
        return hostView;
    }

    // 记录本次更新中变化的属性
    private static class AdButtonAttrAction extends DirtyTracker {
        /**
         * Set by applyNativeAttribute and read by applyState. clear resets them before the base
         * clear, so the tracker can be reused for the next update.
         */
        boolean adIdChanged = false;
        boolean adUnitIdChanged = false;
        boolean valueTypeChanged = false;
        boolean openTypeChanged = false;

        @Override
        public void clear() {
            adIdChanged = false;
            adUnitIdChanged = false;
            valueTypeChanged = false;
            openTypeChanged = false;
            super.clear();
        }
    }

    /**
     * Builds {"detail":{"resultCode":n}}. A JSONException is swallowed, and whatever was added so
     * far is returned.
     */
    private JSONObject buildResultJson(int resultCode) {
        JSONObject result = new JSONObject();
        JSONObject detail = new JSONObject();
        try {
            detail.put("resultCode", resultCode);
            result.put("detail", detail);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Pushes the ad id and unit id to the controller, resumes it, then re-reads the status and
     * brings the progress and text in line with it.
     */
    private void refreshDownloadState() {
        mAdDownloadTask.setAdId(mAdId);
        mAdDownloadTask.setAdState(mAdUnitId);
        mAdDownloadTask.onResume();
        mStatus = mAdDownloadTask.getAdType();
        updateProgress(mStatus);
        if ("PAUSE".equals(mStatus)) {
            // 触发进度条重绘
            mAdButtonView.incrementProgressBy(0);
        }
        mAdButtonView.setTextByStatus(mStatus);
    }

    private boolean isRiskChecked() {
        // With no callback registered, the risk check counts as not passed.
        if (mServiceCallback == null) {
            return false;
        }
        return mServiceCallback.isRiskChecked();
    }

    private boolean isInvalidColor(String color) {
        return !QAResourceUtils.isValidColor(color);
    }

    private boolean isAppChecked() {
        // With no callback registered, this returns false, so applyState takes the fallback path
        // and the color attributes are forced to full opacity.
        if (mServiceCallback == null) {
            return false;
        }
        return mServiceCallback.isAppChecked();
    }

    private void onFontScaleChanged(final HwTextView mPercentage, Float scaleRatio) {
        // A null ratio is ignored; a ratio below 0.8333 switches the percentage text to auto-size.
        if (scaleRatio != null) {
            // 当前字体比例小于最小比例时处理
            if (scaleRatio < MIN_FONT_SCALE) {
                ComponentValidControlUtils.applyAutoSizeText(getContext(), mPercentage);
            }
        }
    }

    private void reportInvalidColor(String attributeKey, String colorValue) {
        // The detail is key_value, so key "color" with value "abc" gives "color_abc". Nothing is
        // sent when no adapter exists.
        if (mBiNormAdapter != null) {
            mBiNormAdapter.reportEvent(pageHost.getContext(), "adButtonColorInvalid",
                    QuickAppInfo2.getInstance().getPackageName(), attributeKey + "_" + colorValue);
        }
    }

    /**
     * Ignores every color set by the page and uses resources only; the texts come from the
     * controller's defaults.
     */
    private void applyDefaultColors() {
        mAdButtonView.setStaticTextColor(pageHost.getContext().getResources().getColor(R.color.ad_white));
        mAdButtonView.setDynamicTextColor(pageHost.getContext().getResources().getColor(R.color.ad_new_blue));
        mAdButtonView.setBackgroundColor(pageHost.getContext().getResources().getColor(R.color.ad_main_color));
        mAdButtonView.setProgressBarColor(pageHost.getContext().getResources().getColor(R.color.ad_blue));
        mAdButtonView.setProgressBarBgColor(pageHost.getContext().getResources().getColor(R.color.ad_grey));
        mAdButtonView.setBackgroundColorValue(pageHost.getContext().getResources().getColor(R.color.ad_main_color));
        mAdButtonView.setInstallText(mAdDownloadTask.getAdParam(mValueType));
        mAdButtonView.setOpenText(mAdDownloadTask.getAdExtra(mOpenType));
    }

    private void updateBackgroundColor() {
        // Sets the color on the host view; a disabled status makes it transparent.
        if (mAdDownloadTask.isAdEnabled(mStatus)) {
            getView().setBackgroundColor(QAResourceUtils.getColor(backgroundColor));
        } else {
            getView().setBackgroundColor(QAResourceUtils.getColor("transparent"));
        }
    }

    private void applyFallbackColors() {
        // Example: a white text color on a white background gives a distance of at most 0.2, so
        // the background reverts to ad_main_color and mTextColor to ad_white.
        double distance = QAResourceUtils.getColorDistance(mTextColor, mAdButtonView.getBackgroundColorValue());
        if (distance > COLOR_DISTANCE_THRESHOLD) {
            mAdButtonView.setBackgroundColor(mAdButtonView.getBackgroundColorValue());
            mAdButtonView.setStaticTextColor(mTextColor);
        } else {
            mAdButtonView.setBackgroundColorValue(pageHost.getContext().getResources().getColor(R.color.ad_main_color));
            mAdButtonView.setBackgroundColor(pageHost.getContext().getResources().getColor(R.color.ad_main_color));
            mTextColor = pageHost.getContext().getResources().getColor(R.color.ad_white);
        }
        mAdButtonView.setProgressBarColor(mProgressBarColor);
        mAdButtonView.setProgressBarBgColor(mProgressBarBgColor);
        mAdButtonView.setInstallText(mAdDownloadTask.getAdParam(mValueType));
        mAdButtonView.setOpenText(mAdDownloadTask.getAdExtra(mOpenType));
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the status, progress and text are resynced when both the
        // controller and the view still exist.
        super.onDestroy();
        if (mAdDownloadTask != null && mAdButtonView != null) {
            mStatus = mAdDownloadTask.getAdType();
            updateProgress(mStatus);
            mAdButtonView.setTextByStatus(mStatus);
        }
    }

    // 使用自定义的颜色，已设置自定义文字时使用自定义文字
    private void applyCustomTexts() {
        mAdButtonView.setBackgroundColor(mAdButtonView.getBackgroundColorValue());
        mAdButtonView.setStaticTextColor(mTextColor);
        mAdButtonView.setProgressBarColor(mProgressBarColor);
        mAdButtonView.setProgressBarBgColor(mProgressBarBgColor);
        // The adapter is fetched here rather than taken from mBiNormAdapter. Each page-supplied
        // text is reported through it.
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (mInstallTextSet) {
            mAdButtonView.setInstallText(mInstallText);
            biNormAdapter.reportComponentTextAction(pageHost.getContext(), TAG, "install", mInstallText);
        } else {
            mAdButtonView.setInstallText(mAdDownloadTask.getAdParam(mValueType));
        }
        if (mOpenTextSet) {
            mAdButtonView.setOpenText(mOpenText);
            biNormAdapter.reportComponentTextAction(pageHost.getContext(), TAG, "open", mOpenText);
        } else {
            mAdButtonView.setOpenText(mAdDownloadTask.getAdExtra(mOpenType));
        }
    }

    private void updateProgress(String status) {
        // Progress is drawn for DOWNLOADING, WAITING and PAUSE, taking its value from
        // getStatusCode.
        if ("DOWNLOADING".equals(status) || "WAITING".equals(status) || "PAUSE".equals(status)) {
            int progress = mAdDownloadTask.getStatusCode();
            mAdButtonView.setBtnProgress(progress);
        }
    }

    @Override
    public boolean applyNativeAttribute(String key, String value, DirtyTracker dirtyTracker) {
        // Keys the base class handles are done. Every other path below returns true, so unknown
        // keys are consumed and only logged.
        if (super.applyNativeAttribute(key, value, dirtyTracker)) {
            return true;
        }
        if (dirtyTracker instanceof AdButtonAttrAction) {
            AdButtonAttrAction adButtonAttrAction = (AdButtonAttrAction) dirtyTracker;
            switch (key) {
                case ATTR_AD_ID:
                    mAdId = value;
                    adButtonAttrAction.adIdChanged = true;
                    break;
                case ATTR_AD_UNIT_ID:
                    mAdUnitId = value;
                    adButtonAttrAction.adUnitIdChanged = true;
                    break;
                case ATTR_VALUE_TYPE:
                    // Accepted only while empty; later values are ignored and not flagged, so they
                    // never trigger refreshDownloadState.
                    if (TextUtils.isEmpty(mValueType)) {
                        mValueType = value;
                        adButtonAttrAction.valueTypeChanged = true;
                    }
                    break;
                case "openType":
                    if (TextUtils.isEmpty(mOpenType)) {
                        mOpenType = value;
                        adButtonAttrAction.openTypeChanged = true;
                    }
                    break;
                case "progressbarColor": {
                    // Shared color rule: an invalid color is reported and leaves the field
                    // unchanged; if the app check passed it is used as given; otherwise its alpha
                    // is forced to 1.0 through replaceOpacity.
                    String handledColor = Attributes.getString(value);
                    if (isInvalidColor(handledColor)) {
                        reportInvalidColor(key, handledColor);
                    } else if (isAppChecked()) {
                        mProgressBarColor = QAResourceUtils.getColor(handledColor);
                    } else {
                        String handledColor2 = QAResourceUtils.replaceOpacity(pageHost, handledColor, OPAQUE_ALPHA);
                        mProgressBarColor = QAResourceUtils.getColor(handledColor2);
                    }
                }
                break;
                case "progressbarTextColor": {
                    String handledColor = Attributes.getString(value);
                    if (isInvalidColor(handledColor)) {
                        reportInvalidColor(key, handledColor);
                    } else if (isAppChecked()) {
                        mAdButtonView.setDynamicTextColor(QAResourceUtils.getColor(handledColor));
                    } else {
                        String handledColor2 = QAResourceUtils.replaceOpacity(pageHost, handledColor, OPAQUE_ALPHA);
                        mAdButtonView.setDynamicTextColor(QAResourceUtils.getColor(handledColor2));
                    }
                }
                break;
                case "progressbarBackgroundColor": {
                    String handledColor = Attributes.getString(value);
                    if (isInvalidColor(handledColor)) {
                        reportInvalidColor(key, handledColor);
                    } else if (isAppChecked()) {
                        mProgressBarBgColor = QAResourceUtils.getColor(handledColor);
                    } else {
                        String handledColor2 = QAResourceUtils.replaceOpacity(pageHost, handledColor, OPAQUE_ALPHA);
                        mProgressBarBgColor = QAResourceUtils.getColor(handledColor2);
                    }
                }
                break;
                case "openTextValue":
                    // The flag is set even for an empty value, and the previous text is kept in
                    // that case.
                    mOpenTextSet = true;
                    if (!TextUtils.isEmpty(Attributes.getString(value))) {
                        mOpenText = Attributes.getString(value);
                    }
                    break;
                case "installTextValue":
                    mInstallTextSet = true;
                    if (!TextUtils.isEmpty(Attributes.getString(value))) {
                        mInstallText = Attributes.getString(value);
                    }
                    break;
                default:
                    FastLogUtils.iF(TAG, String.format(Locale.ENGLISH, "Unknown attribute(%s), ignore it.", key));
                    break;
            }
        } else {
            FastLogUtils.iF(TAG, String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).",
                    dirtyTracker.getClass().getSimpleName()));
        }
        return true;
    }

    @Override
    public boolean applyStyleAttribute(String key, Object value, DirtyTracker action) {
        // Trackers of any other type are ignored and reported as handled. The listed unsupported
        // styles are only logged.
        if (action instanceof AdButtonAttrAction) {
            switch (key) {
                case "border":
                case "background":
                case "padding":
                case "value":
                case "backgroundImage":
                    FastLogUtils.iF(TAG, String.format(Locale.ENGLISH, "not support style %s.", key));
                    break;
                case "borderRadius":
                    // Parsed twice with the same default of 42, once for the view and once for the
                    // outline radius.
                    mAdButtonView.setRadius(Attributes.getFloat(pageHost, value, 42));
                    mRadius = Attributes.getFloat(pageHost, value, 42);
                    break;
                case "fontSize":
                    mAdButtonView.setFontSize(value);
                    mFontSize = Attributes.getString(value);
                    break;
                case "color": {
                    String handledColor = Attributes.getString(value);
                    if (isInvalidColor(handledColor)) {
                        reportInvalidColor(key, handledColor);
                    } else if (isAppChecked()) {
                        mTextColor = QAResourceUtils.getColor(handledColor);
                    } else {
                        String handledColor2 = QAResourceUtils.replaceOpacity(pageHost, handledColor, OPAQUE_ALPHA);
                        mTextColor = QAResourceUtils.getColor(handledColor2);
                    }
                }
                break;
                case "backgroundColor": {
                    // 透明背景色不做处理
                    if (!TRANSPARENT_COLOR.equals(value)) {
                        String handledColor = Attributes.getString(value);
                        if (isInvalidColor(handledColor)) {
                            reportInvalidColor(key, handledColor);
                        } else if (isAppChecked()) {
                            mAdButtonView.setBackgroundColorValue(QAResourceUtils.getColor(handledColor));
                        } else {
                            String handledColor2 = QAResourceUtils.replaceOpacity(pageHost, handledColor, OPAQUE_ALPHA);
                            mAdButtonView.setBackgroundColorValue(QAResourceUtils.getColor(handledColor2));
                        }
                    }
                }
                break;
                default:
                    return super.applyStyleAttribute(key, value, action);
            }
        }
        return true;
    }

    @Override
    public void applyState(DirtyTracker action) {
        super.applyState(action);
        // Runs after the base state. Without a view or a controller nothing else is applied.
        if (mAdButtonView == null || mAdDownloadTask == null) {
            FastLogUtils.eF(TAG, "applyAttrs: mAdButtonView or mAdDownloadTask is null");
            return;
        }
        if (action instanceof AdButtonAttrAction) {
            // Priority: a passed app check uses the page colors and texts, a passed risk check
            // uses the resource defaults, and otherwise the contrast-checked fallback is used.
            if (isAppChecked()) {
                applyCustomTexts();
            } else if (isRiskChecked()) {
                applyDefaultColors();
            } else {
                applyFallbackColors();
            }
            mAdDownloadTask.onResume();
            AdButtonAttrAction adButtonAttrAction = (AdButtonAttrAction) action;
            // openTypeChanged does not trigger a refresh; only the ad id, unit id and value type
            // do.
            if (adButtonAttrAction.adIdChanged || adButtonAttrAction.adUnitIdChanged || adButtonAttrAction.valueTypeChanged) {
                refreshDownloadState();
            }
            // 监听字号缩放系数的变化
            observeFontScale();
            updateBackgroundColor();
            // The outline uses mRadius and the view's size at the time it is computed;
            // clipToOutline turns it into rounded corners.
            getView().setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, getView().getWidth(),
                            getView().getHeight(), mRadius);
                }
            });
            getView().setClipToOutline(true);
        } else {
            FastLogUtils.iF(TAG, String.format(Locale.ENGLISH, "Wrong attributeAction class(%s).",
                    action.getClass().getSimpleName()));
        }
    }

    /**
     * 产生字体缩放的监听器
     */
    private void observeFontScale() {
        // Registers only while auto-size is off, so after onFontScaleChanged turns auto-size on,
        // later applyState calls add no new observer. The observer measures the text for the
        // current status.
        final HwTextView mPercentage = mAdButtonView.getPercentage();
        if (TextViewCompat.getAutoSizeTextType(mPercentage) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            ComponentValidControlUtils.observeTextScale(mPercentage,
                    mAdButtonView.getTextForStatus(mStatus),
                    (scale) -> onFontScaleChanged(mPercentage, scale));
        }
    }
}

/*
 * Renders the "ad-button" quick-app component: a host view that wraps an AdButtonView whose text,
 * colors and progress bar follow the download state held by an AdDownloadTask. Attribute setters
 * clamp sizes and, unless the package is on the trust list, force colors and opacity to full
 * alpha; applyAttrs then picks one of three styles (trust, block, common) and syncs the current
 * status into the view. The touch listener passes down and up events to the task and calls
 * performClick on release, while buttonFireEvent consults the rule engine and procButtonFireEvent
 * runs an ordered chain of visibility, position, color and rate checks before the task handles the
 * click and returns its result code through the ButtonCallBack. DownloadListener2 callbacks keep
 * mCurrentStatus and the progress bar current, and a delayed check after view creation counts
 * buttons across the SDK instance.
 */
package com.huawei.fastapp.app.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import com.huawei.fastapp.AdButtonEffects;
import com.huawei.fastapp.AdIdManager;
import com.huawei.fastapp.AdCheatSwitch;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.DownloadListener2;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.NativeAdInfo;
import com.huawei.fastapp.NetworkSettingsUtil;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.TrustBlockList;
import com.huawei.fastapp.api.component.AdNativeView;
import com.huawei.fastapp.api.module.ad.BaseAdNativeView;
import com.huawei.fastapp.api.module.ad.agdnative.AgdNativeModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.secure.android.common.anonymization.Anonymizer;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

@Component(
    name = "ad-button",
    registerType = BatchMode.BATCH)
public class AdButton extends QAComponent<AdButtonHostView> {
    private static final String TAG = "AdButton";

    /**
     * Serves two uses: the minimum gap in milliseconds between accepted clicks in
     * procButtonFireEvent, and the delay before promptAdButtonNumber runs after the view is
     * created.
     */
    private static final long CLICK_INTERVAL = 500L;

    /**
     * In setCommonAdButtonStyle a text/background color distance at or below 0.2 counts as too
     * similar, and the resource default colors replace the author's background.
     */
    private static final double COLOR_SIMILARITY_THRESHOLD = 0.2D;

    /**
     * Used when width is empty, given in percent, or never set before another attribute triggers
     * setDefaultSize.
     */
    private static final String DEFAULT_WIDTH = "128px";

    private static final String DEFAULT_HEIGHT = "60px";

    /**
     * Floor for opacity on untrusted packages: the value is passed through Math.max(value, 1.0),
     * so 0.3 becomes 1.0.
     */
    private static final float DEFAULT_OPACITY = 1.0f;

    /**
     * Also the size applied to the button text in createViewImpl, before any fontSize attribute
     * arrives.
     */
    private static final String DEFAULT_FONT_SIZE = "37.5px";

    /**
     * Lower bound for width; the upper bound is the maxWidth field, which can be replaced by the
     * design width.
     */
    private static final String MIN_WIDTH = "110px";

    /**
     * Height is clamped into the range MIN_HEIGHT to MAX_HEIGHT by setHeight.
     */
    private static final String MIN_HEIGHT = "30px";

    private static final String MAX_HEIGHT = "180px";

    /**
     * Fallback code handed to getAdParam and getAdExtra when valuetype or openType is missing.
     */
    private static final String DEFAULT_VALUE_TYPE_CODE = "0";

    /**
     * Font size is clamped between MIN_FONT_SIZE and MAX_FONT_SIZE by setFontSize.
     */
    private static final String MIN_FONT_SIZE = "20px";

    private static final String MAX_FONT_SIZE = "112.5px";

    private static final float MAX_FONT_SIZE_VALUE = 62.5f;

    /**
     * Key under which the result code is put in the map passed to ButtonCallBack.onReturn; -3 is
     * used when the network is unavailable.
     */
    private static final String RESULT_CODE = "resultCode";

    /**
     * A text scale ratio below 0.8333 is reported as fontSizeInvalid on click and makes
     * adjustFontSize switch the percentage view to auto-sized text.
     */
    private static final float FONT_SCALE_THRESHOLD = 0.8333f;

    /**
     * Return codes of isAdNativeChild, which isAllowUseAdbuttonDown compares with the binding
     * state.
     */
    private static final int BUTTON_IN_NATIVEVIEW_ADID_SAME = 2;

    private static final int BUTTON_IN_NATIVEVIEW_ADID_DIFF = 1;

    private static final int BUTTON_OUT_NATIVEVIEW = 3;

    /**
     * Alpha handed to replaceOpacity for untrusted colors and to hasOpaqueChain when checking the
     * view chain on click.
     */
    private static final float OPACITY_THRESHOLD = 1.0f;

    private final QASDKInstance mInstance;

    /**
     * Decides the styling path; trust is checked before block in both setAttribute and applyAttrs,
     * so block handling applies only when isTrustRpk is false.
     */
    private final TrustBlockList trustBlockList;

    /**
     * Becomes true only through an explicit height attribute; setDefaultSize calls setHeight with
     * false, so the defaults can be reapplied until the author sets a height.
     */
    private boolean isHeightSet = false;
    private boolean isWidthSet = false;
    /**
     * Set even when the attribute value is empty, in which case setTrustAdButtonStyle uses
     * whatever mInstallTextValue already holds.
     */
    private boolean isInstallValueSet = false;
    private boolean isOpenValueSet = false;
    /**
     * Recomputed on every ACTION_DOWN and read by procButtonFireEvent when the click arrives.
     */
    private boolean isColorSimilar = false;
    /**
     * These three colors are only stored by setAttribute; applyAttrs pushes them into the view
     * through the chosen style method.
     */
    private int mStaticTextColor;
    private int mProgressBarColor;
    private int mProgressBarBgColor;
    private AdButtonView mAdButtonView;
    /**
     * Written by listener callbacks, applyAttrs and onActivityResume; the values compared here are
     * DOWNLOADING, WAITING, PAUSE and INSTALLED.
     */
    private volatile String mCurrentStatus = "";
    /**
     * Created in createViewImpl; several methods check it for null because attributes and
     * lifecycle calls may arrive before the view exists.
     */
    private AdDownloadTask mAdDownloadTask;
    /**
     * Time of the last click accepted by the rate check.
     */
    private long mLastClickTime;
    /**
     * Default radius of 42, stored on each borderRadius attribute and reapplied at the end of
     * applyAttrs.
     */
    private float mBorderRadius = 42f;
    private String mInstallTextValue = "";
    private String mOpenTextValue = "";

    /**
     * Upper width bound; createViewImpl replaces it with the instance's design width in px when
     * one exists.
     */
    private String maxWidth = "750px";

    private String mFontSize = DEFAULT_FONT_SIZE;

    private String mValueTypeCode = DEFAULT_VALUE_TYPE_CODE;

    private String mOpenTypeCode = DEFAULT_VALUE_TYPE_CODE;

    /**
     * Host background used while the ad is enabled; procButtonFireEvent toggles it between two
     * fixed values when isColorSimilar is set.
     */
    private String hostViewBgColor = "#aeb108";

    /**
     * Always returns false, so the touch events still reach other handlers after the task has seen
     * them.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event == null) { return false; }
            if (mAdDownloadTask == null) { return false; }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    printClickInfo(view, event);
                    mAdDownloadTask.onTouchEvent(event, System.currentTimeMillis(), MotionEvent.ACTION_DOWN);
                    // Reset before recomputing so a result from an earlier press is not reused; it
                    // stays false when the ad is not enabled for the current status.
                    isColorSimilar = false;
                    boolean isAdEnabled = mAdDownloadTask.isAdEnabled(mCurrentStatus);
                    if (isAdEnabled) {
                        isColorSimilar = ComponentValidControlUtils.isClickThroughView((Activity) mContext,
                            mAdButtonView, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mAdDownloadTask.onTouchEvent(event, System.currentTimeMillis(), MotionEvent.ACTION_UP);
                    // The click is triggered only on ACTION_UP; move, cancel and other actions are
                    // ignored.
                    mAdButtonView.performClick();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private final DownloadListener2 mAdListener = new DownloadListener2() {
        @Override
        public void onDownloadSuccess(String status) {
            // The status must be stored first because setButtonBgColor reads mCurrentStatus to
            // choose between the host color and transparent.
            mCurrentStatus = status;
            setButtonBgColor();
            if (mAdButtonView != null) {
                mAdButtonView.setTextByStatus(status);
            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (mAdButtonView == null) {
                return;
            }
            // When the stored status is not a progress state it is refreshed from the task, and
            // the progress is drawn only if the fresh status is DOWNLOADING or WAITING. Example:
            // stored "INSTALLED" with the task now reporting "DOWNLOADING" draws the progress; if
            // the task still reports "INSTALLED" the update is dropped.
            if (!"DOWNLOADING".equals(mCurrentStatus)
                    && !"WAITING".equals(mCurrentStatus)) {
                mCurrentStatus = mAdDownloadTask.getAdType();
                StringBuilder builder = new StringBuilder();
                builder.append("onDownloadProgress: status not match: ")
                        .append("status=").append(mCurrentStatus)
                        .append(", progress=").append(progress);
                if ("DOWNLOADING".equals(mCurrentStatus)
                        || "WAITING".equals(mCurrentStatus)) {
                    mAdButtonView.setBtnProgress(progress);
                }
            } else {
                mAdButtonView.setBtnProgress(progress);
            }
        }
    };

    /**
     * 构造方法
     *
     * @param instance SDK的实例
     * @param ref 组件id
     * @param parent 父组件
     */
    public AdButton(QASDKInstance instance, String ref, QAVContainer parent) {
        // Only the SDK instance and trust list are set here; the views and download task stay null
        // until createViewImpl runs.
        super(instance, ref, parent);
        mInstance = instance;
        this.trustBlockList = new TrustBlockList();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public AdButtonHostView createViewImpl() {
        StringBuilder createViewBuilder = new StringBuilder();
        createViewBuilder.append("createViewImpl: ").append(mInstance.getInstanceId()).append(
            " rest number: ").append(mInstance.getAdButtonNumber());
        // The host view keeps a reference to this component, which isAdNativeChild uses to walk up
        // the parent chain.
        AdButtonHostView hostView = new AdButtonHostView(mContext);
        hostView.setComponent(this);
        // The listener is attached right away so download callbacks arriving later can update the
        // button view.
        mAdDownloadTask = new AdDownloadTask(mContext);
        mAdDownloadTask.setAdListener(mAdListener);
        mAdButtonView = new AdButtonView(mContext, mInstance);
        hostView.setButtonView(mAdButtonView);
        // Applies the default font size before any fontSize attribute, so the text has a size even
        // if none is given.
        mAdButtonView.setTextSizeScaled(mInstance, Attributes.getFloat(mInstance, DEFAULT_FONT_SIZE));
        mAdButtonView.setId(R.id.codelabs_ad_view);
        // The touch listener sits on the host view, not on the button view, while performClick is
        // called on the button view.
        hostView.setOnTouchListener(mOnTouchListener);
        mStaticTextColor = mContext.getResources().getColor(R.color.static_text_color_default);
        mProgressBarColor = mContext.getResources().getColor(R.color.progress_bar_color_default);
        mProgressBarBgColor = mContext.getResources().getColor(R.color.progress_bar_bg_color_default);
        // A design width such as "1080" becomes the string "1080px", used as the upper bound in
        // setWidth.
        String mDesignWidth = QAViewUtils.getDesignWidth(mInstance.getInstanceId());
        if (mDesignWidth != null) {
            maxWidth = mDesignWidth + "px";
        }
        // Adds the button view to the instance's view list, which promptAdButtonNumber and
        // onActivityDestroy iterate and onComponentRemoved trims.
        mInstance.addView(mAdButtonView);
        // 500ms后检测是否在同一应用内多次使用adButton
        mAdButtonView.postDelayed(() -> {
            promptAdButtonNumber();
        }, CLICK_INTERVAL);
        return hostView;
    }

    /**
     * 根据规则引擎返回的状态校验是否允许使用广告按钮
     *
     * @param status 规则引擎返回的状态
     * @return 是否允许
     */
    private boolean isAllowUseAdbuttonDown(String status) {
        // Status "1" allows the click only for a button inside a native view with the same slot
        // and ad id that is also bound. Status "0" also allows a button outside any native view
        // that is not bound. Example: outside and unbound passes with "0" but fails with "1"; any
        // other status string always fails.
        int buttonCount = isAdNativeChild(mAdDownloadTask.getSlotId(), mAdDownloadTask.getAdId2());
        boolean binded = isBindAdNativeView(mAdDownloadTask.getSlotId(), mAdDownloadTask.getAdId2());
        if (TextUtils.equals(status, "1")) {
            if (buttonCount == BUTTON_IN_NATIVEVIEW_ADID_SAME && binded) {
                return true;
            } else {
                FastLogUtils.iF(TAG, "policy api and not bind native view");
                return false;
            }
        }
        if (TextUtils.equals(status, "0")
            && ((buttonCount == BUTTON_IN_NATIVEVIEW_ADID_SAME && binded)
            || (buttonCount == BUTTON_OUT_NATIVEVIEW && !binded))) {
            return true;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("policy forbid:").append(buttonCount).append(", bind:").append(binded);
            FastLogUtils.iF(TAG, builder.toString());
            return false;
        }
    }

    /**
     * 是否是受信任的rpk
     *
     * @return true in ,otherwise false
     */
    private boolean isTrustRpk() {
        if (trustBlockList == null) {
            return false;
        }
        return trustBlockList.isInTrustList();
    }

    @Override
    public Map<String, Object> buttonFireEvent(ButtonCallBack buttonCallBack) {
        FastLogUtils.iF(TAG, "buttonFireEvent");
        final Map<String, Object> ret = new HashMap<>();
        if (mAdButtonView == null || mAdDownloadTask == null) {
            FastLogUtils.eF(TAG, "buttonFireEvent: mAdButtonView or mAdDownloadTask is null");
            return null;
        }

        NativeAdInfo nativeAdInfo = AdIdManager.getInstance().getAdIdInfo(mAdDownloadTask.getAdId2());
        if (nativeAdInfo != null && nativeAdInfo.isTemplateAd()) {
            FastLogUtils.iF(TAG, "adid is template ad");
            return null;
        }

        RuleEngineHolder.getEngine().queryRuleCallback("nativeAd", ruleResult -> {
            // A null rule result means no rule applies, so the click proceeds without the
            // native-view checks.
            if (ruleResult == null) {
                procButtonFireEvent(ret, buttonCallBack);
            } else {
                StringBuilder statusBuilder = new StringBuilder();
                statusBuilder.append("native ad status:").append(ruleResult.getStatus());
                if (isAllowUseAdbuttonDown(ruleResult.getStatus())) {
                    procButtonFireEvent(ret, buttonCallBack);
                }
            }
        });
        return ret;
    }

    /**
     * Checks run in a fixed order and each failure returns early; only the offline case reports a
     * result code to the callback, so the other rejections leave the caller without a reply.
     */
    private void procButtonFireEvent(final Map<String, Object> ret, final ButtonCallBack buttonCallBack) {
        // When the component is blocked by this key and the view chain is not fully opaque at
        // alpha 1.0, the style problem is reported and cheatingDetection runs before the click is
        // dropped.
        if (ComponentValidControlUtils.isComponentBlockedByKey(mContext, "f_a_o_check")
                && !ComponentValidControlUtils.hasOpaqueChain(mAdButtonView, OPACITY_THRESHOLD)) {
            FastLogUtils.eF(TAG, "opacity is inValid , ad action failed");
            MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(mContext, "AdButton", "-1",
                    mAdDownloadTask.getSlotId(), BiReportUtils.getPagePath2(getInstance()));
            cheatingDetection();
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("button click: mCurrentStatus=").append(mCurrentStatus);
        long now = System.currentTimeMillis();
        // 端侧检测点击间隔是否小于500ms
        if (now - mLastClickTime < CLICK_INTERVAL) {
            FastLogUtils.wF(TAG, "buttonFireEvent: repeat click");

            return;
        }
        mLastClickTime = now;

        // An INSTALLED ad proceeds even without a network; otherwise the task is paused and -3 is
        // returned through the callback.
        if (NetworkSettingsUtil.isNetworkAvailable(mContext)
                || "INSTALLED".equals(mAdDownloadTask.getAdType())) {
        } else {
            FastLogUtils.wF(TAG, "network is not available");
            mAdDownloadTask.onPause();
            ret.put(RESULT_CODE, -3);
            buttonCallBack.onReturn(ret);
            return;
        }
        if (!mAdDownloadTask.isScaleOpacityValid(mAdButtonView, getInstance(), TAG)) {
            FastLogUtils.eF(TAG, "ad-button scale opacity , ad action failed");
            return;
        }
        if (!mAdDownloadTask.isScaleValid(mHost, getInstance(), TAG)) {
            FastLogUtils.eF(TAG, "ad-button scale limit invalid , ad action failed");
            return;
        }
        if (!mAdDownloadTask.showAdView(mAdButtonView, getInstance(), TAG)) {
            FastLogUtils.eF(TAG, "ad-button is not full show , ad action failed");
            return;
        }
        // 不在屏幕内时校验按钮位置
        if (!ComponentValidControlUtils.isViewInScreen(mHost, mContext)) {
            int[] point = ComponentValidControlUtils.getLocationOnScreen(mAdButtonView);
            if (mAdDownloadTask
                    .dispatchAdEvent("f_p_o_s_check", "-10", TAG, mInstance, point[0] + "," + point[1])) {
                FastLogUtils.eF(TAG, "ad-button position not valid , ad action failed");
                return;
            }
        }
        // Toggles the host background to the other fixed color and applies it before dispatching
        // the event; a true result aborts the click.
        if (isColorSimilar) {
            hostViewBgColor =
                    TextUtils.equals(hostViewBgColor, "#aeb108") ? "#ff02f2" : "#aeb108";
            setButtonBgColor();
            if (mAdDownloadTask.dispatchAdEvent("f_b_c_s_adb_check",
                    "-9", TAG, mInstance, mAdDownloadTask.getSlotId())) {
                FastLogUtils.eF(TAG, "ad-button bg not valid , ad action failed");
                return;
            }
        }

        // A small text scale is only reported; the click still goes on.
        float scale = ComponentValidControlUtils.getTextScaleRatio(mAdButtonView.getPercentage());
        if (scale < FONT_SCALE_THRESHOLD) {
            FastLogUtils.iF("AdButton",
                    "fontSize scale is: " + scale + ", font-size is : " + mFontSize);
            MaintainDataReporter.getInstance()
                    .reportEventAsync(getContext(), "fontSizeInvalid",
                            QuickAppInfo2.getInstance().getPackageName(), mFontSize);
        }
        // The view is attached before notifyAdResult so the task acts on this button; the map is
        // filled and returned only when a non-null result code arrives.
        mAdDownloadTask.attachAdView(mAdButtonView);
        mAdDownloadTask.notifyAdResult((resultCode) -> {
            if (resultCode != null) {
                ret.put(RESULT_CODE, resultCode);
                buttonCallBack.onReturn(ret);
            }
        }, mCurrentStatus);
    }

    /**
     * 是否是广告原生组件子节点，是否同一个原生组件
     *
     * @param slotId 占位符ID
     * @param adId 广告id
     * @return BUTTON_OUT_NATIVEVIEW 不是节点，BUTTON_IN_NATIVEVIEW_ADID_DIFF  不同的adid，
     *         BUTTON_IN_NATIVEVIEW_ADID_SAME 相同的adid
     */
    private int isAdNativeChild(String slotId, String adId) {
        // Walks up from the parent component to the nearest BaseAdNativeView. SAME requires all
        // four ids to be non-empty and equal pairwise; a null host, no such ancestor, or any
        // mismatch gives OUT or DIFF. Example: a parent with slot "s1" and ad "a1" against the
        // button's "s1"/"a2" gives DIFF.
        if (this.mHost == null || ((AdButtonHostView) this.mHost).getComponent() == null) {
            FastLogUtils.eF("AdButton", "view or component null");
            return BUTTON_OUT_NATIVEVIEW;
        }

        QAComponent parentAdNativeView = this.mHost.getComponent().getParent();
        if (parentAdNativeView == null) {
            return BUTTON_OUT_NATIVEVIEW;
        }

        while (!(parentAdNativeView instanceof BaseAdNativeView)) {
            parentAdNativeView = parentAdNativeView.getParent();
            if (parentAdNativeView == null) {
                return BUTTON_OUT_NATIVEVIEW;
            }
        }
        AdNativeView adNativeView = (AdNativeView) parentAdNativeView;
        if (paramValid(slotId, adId) && paramValid(adNativeView.getSlotId(), adNativeView.getAdId())) {
            if (adNativeView.getAdId().equals(adId) && adNativeView.getSlotId().equals(slotId)) {
                return BUTTON_IN_NATIVEVIEW_ADID_SAME;
            }
        }
        FastLogUtils.iF("AdButton", "adid is not same");
        return BUTTON_IN_NATIVEVIEW_ADID_DIFF;
    }

    /**
     * 组件adid 与slot对应的modul是否绑定
     *
     * @param slotId 占位符ID
     * @param adId 广告id
     * @return 是否绑定
     */
    private boolean isBindAdNativeView(String slotId, String adId) {
        // The module is looked up by slot id, and only an AgdNativeModule can report a binding for
        // the ad id; any other module type counts as not bound.
        DynaTypeModuleFactory cacheModule = DynaTypeModuleRegistry.getInstance().getModule(slotId);
        if (cacheModule == null || cacheModule.getInstance() == null) {
            FastLogUtils.eF("AdButton", "cacheModule is null ,please create NativeAd Module first");
            return false;
        }

        if (cacheModule.getInstance().get() instanceof AgdNativeModule) {
            AgdNativeModule nativeModule = (AgdNativeModule) cacheModule.getInstance().get();
            if (nativeModule == null) {
                FastLogUtils.eF("AdButton", "nativeModule is null ,please create NativeAd Module first");
                return false;
            }
            boolean binded = nativeModule.getAdBindMap(adId);
            if (binded) {
                FastLogUtils.iF("AdButton", "ad object is bind with ad-native-view");
                return true;
            }
        }

        FastLogUtils.iF("AdButton", "ad object is not bind with ad-native-view");
        return false;
    }

    private boolean paramValid(String slotId, String adId) {
        return !TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(adId);
    }

    @Override
    public boolean setAttribute(String key, Object object) {
        // Rejected keys return true, so the caller sees them as handled while nothing is applied.
        if (isInvalidAttr(key)) {
            return true;
        }
        boolean flag = true;
        switch (key) {
            case "opacity":
                // Trusted packages keep any value, block-listed packages get nothing applied, and
                // others are raised to at least 1.0, so 0.5 becomes 1.0.
                float value = Attributes.getFloat(mInstance, object, DEFAULT_OPACITY);
                if (isTrustRpk()) {
                    super.setAttribute(key, value);
                } else if (isBlockRpk()) {
                    FastLogUtils.iF(TAG, "rpk is in ad-button b list,set opacity to default value");
                } else { //对象校验过滤
                    super.setAttribute(key, Math.max(value, DEFAULT_OPACITY));
                }
                break;
            case "height":
                setHeight(key, Attributes.getString(object), true);
                break;
            case "width":
                setWidth(key, Attributes.getString(object));
                break;
            case "adid":
                if (mAdDownloadTask != null) {
                    mAdDownloadTask.setAdId(Attributes.getString(object));
                }
                break;
            case "adunitid":
                if (mAdDownloadTask != null) {
                    mAdDownloadTask.setAdState(Attributes.getString(object));
                }
                break;
            case "installTextValue":
                if (!TextUtils.isEmpty(Attributes.getString(object))) {
                    mInstallTextValue = Attributes.getString(object);
                }
                // The flag is set even for an empty value, which keeps the earlier text.
                isInstallValueSet = true;
                break;
            case "openTextValue":
                if (!TextUtils.isEmpty(Attributes.getString(object))) {
                    mOpenTextValue = Attributes.getString(object);
                }
                isOpenValueSet = true;
                break;
            case "valuetype":
                mValueTypeCode = Attributes.getString(object, DEFAULT_VALUE_TYPE_CODE);
                break;
            case "openType":
                mOpenTypeCode = Attributes.getString(object, DEFAULT_VALUE_TYPE_CODE);
                break;
            case "color":
                String colorString = Attributes.getString(object);
                // Invalid colors are reported and ignored, keeping the previous color. For
                // untrusted packages the alpha is replaced with OPACITY_THRESHOLD before parsing.
                // The result is only stored until applyAttrs.
                if (isInValidColor(colorString)) {
                    reportInValidColor(key, colorString);
                    break;
                } else if (isTrustRpk()) {
                    mStaticTextColor = QAResourceUtils.getColor(colorString);
                } else { //对象校验过滤
                    mStaticTextColor =
                        QAResourceUtils.getColor(QAResourceUtils.replaceOpacity(mInstance, colorString, OPACITY_THRESHOLD));
                }
                break;
            case "backgroundColor":
                String backgroundColorString = Attributes.getString(object);
                if (isInValidColor(backgroundColorString)) {
                    reportInValidColor(key, backgroundColorString);
                    break;
                } else if (isTrustRpk()) {
                    // Only the button view's stored background is set here; the host view's
                    // background is managed separately by setButtonBgColor.
                    mAdButtonView.setBackgroundColorValue(QAResourceUtils.getColor(backgroundColorString));
                } else { //对象校验过滤
                    String backgroundWithAlpha =
                        QAResourceUtils.replaceOpacity(mInstance, backgroundColorString, OPACITY_THRESHOLD);
                    mAdButtonView.setBackgroundColorValue(QAResourceUtils.getColor(backgroundWithAlpha));
                }
                break;
            case "progressbarTextColor":
                String progressbarColorString = Attributes.getString(object);
                if (isInValidColor(progressbarColorString)) {
                    reportInValidColor(key, progressbarColorString);
                    break;
                } else if (isTrustRpk()) {
                    mAdButtonView.setDynamicTextColor(QAResourceUtils.getColor(progressbarColorString));
                } else { //对象校验过滤
                    String progressbarWithAlpha =
                        QAResourceUtils.replaceOpacity(mInstance, progressbarColorString, OPACITY_THRESHOLD);
                    mAdButtonView.setDynamicTextColor(QAResourceUtils.getColor(progressbarWithAlpha));
                }
                break;
            case "progressbarColor":
                String progressbarString = Attributes.getString(object);
                if (isInValidColor(progressbarString)) {
                    reportInValidColor(key, progressbarString);
                    break;
                } else if (isTrustRpk()) {
                    mProgressBarColor = QAResourceUtils.getColor(progressbarString);
                } else { //对象校验过滤
                    String progressbarWithAlpha =
                        QAResourceUtils.replaceOpacity(mInstance, progressbarString, OPACITY_THRESHOLD);
                    mProgressBarColor = QAResourceUtils.getColor(progressbarWithAlpha);
                }
                break;
            case "progressbarBackgroundColor":
                String progressbarBgString = Attributes.getString(object);
                if (isInValidColor(progressbarBgString)) {
                    reportInValidColor(key, progressbarBgString);
                    break;
                } else if (isTrustRpk()) {
                    mProgressBarBgColor = QAResourceUtils.getColor(progressbarBgString);
                } else { //对象校验过滤
                    String progressbarWithAlpha =
                        QAResourceUtils.replaceOpacity(mInstance, progressbarBgString, OPACITY_THRESHOLD);
                    mProgressBarBgColor = QAResourceUtils.getColor(progressbarWithAlpha);
                }
                break;
            case "fontSize":
                setFontSize(Attributes.getString(object));
                break;
            case "borderRadius":
                // The radius is applied now and also stored so applyAttrs can reapply it after the
                // base attributes.
                mAdButtonView.setRadius(Attributes.getFloat(mInstance, object, 42.0f));
                mBorderRadius = Attributes.getFloat(mInstance, object, 42.0f);
                break;
            default:
                // Any unrecognized key first applies the default width and height that the author
                // has not set, then goes to the base class, whose result becomes the return value.
                setDefaultSize();
                flag = super.setAttribute(key, object);
                break;
        }
        return flag;
    }

    private boolean isInValidColor(String colorName) {
        return !QAResourceUtils.isValidColor(colorName);
    }

    /**
     * Sends the key and the raw value joined by "_", for example "color_xyz".
     */
    private void reportInValidColor(String key, String color) {
        StringBuilder builder = new StringBuilder();
        builder.append("report invalid color: ").append(key).append("_").append(color);
        MaintainDataReporter.getInstance()
            .reportEventAsync(mContext, "adButtonColorInvalid",
                QuickAppInfo2.getInstance().getPackageName(), key + "_" + color);
    }

    /**
     * Height goes through setHeight with false so isHeightSet stays false, and width bypasses
     * setWidth so isWidthSet stays false; both defaults are therefore reapplied on each call until
     * explicit values arrive.
     */
    private void setDefaultSize() {
        if (!isHeightSet) {
            setHeight("height", DEFAULT_HEIGHT, false);
        }
        if (!isWidthSet) {
            super.setAttribute("width", DEFAULT_WIDTH);
        }
    }

    /**
     * borderRadius is checked before the border prefix so it is not rejected. Empty keys, keys
     * starting with padding or border, and value, background and backgroundImage are all rejected.
     */
    private boolean isInvalidAttr(String attr) {
        if (TextUtils.isEmpty(attr)) {
            return true;
        } else if ("borderRadius".equals(attr)) {
            return false;
        } else if (attr.startsWith("padding") || attr.startsWith("border")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("not support attr: ").append(attr);
            return true;

        } else {
            return "value".equals(attr) || "background".equals(attr) || "backgroundImage".equals(attr);
        }
    }

    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean isLayout) {
        super.applyAttrs(attrs, isLayout);
        if (mAdButtonView == null || mAdDownloadTask == null) {
            FastLogUtils.eF(TAG, "applyAttrs: mAdButtonView or mAdDownloadTask is null");
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (isTrustRpk()) {
            setTrustAdButtonStyle();
        } else if (isBlockRpk()) {
            setBlockAdButtonStyle();
        } else {
            setCommonAdButtonStyle();
        }
        mAdDownloadTask.onResume();
        // The status is re-read from the task after onResume, then used for progress, text and
        // background.
        mCurrentStatus = mAdDownloadTask.getAdType();
        builder.append("applyAttrs: status = ").append(mCurrentStatus);
        FastLogUtils.iF(TAG, builder.toString());
        updateProgress(mCurrentStatus);
        if ("PAUSE".equals(mCurrentStatus)) {
            mAdButtonView.incrementProgressBy(0);
        }
        mAdButtonView.setTextByStatus(mCurrentStatus);

        if (!isTrustRpk()) {
            ComponentValidControlUtils.getCumulativeAlpha(mAdButtonView, DEFAULT_OPACITY);
        }

        adjustFontSize();
        setButtonBgColor();
        super.setAttribute("borderRadius", mBorderRadius);
    }

    // 检测是否为屏蔽名单rpk
    private boolean isBlockRpk() {
        if (trustBlockList == null) {
            return false;
        }
        return trustBlockList.isInBlockList();
    }

    /**
     * Ignores author colors and custom texts: every color comes from resources, and the texts come
     * from the task using the type codes.
     */
    private void setBlockAdButtonStyle() {
        mAdButtonView.setStaticTextColor(mContext.getResources().getColor(R.color.static_text_color_default));
        mAdButtonView.setDynamicTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_default));
        mAdButtonView.setBackgroundColorValue(mContext.getResources().getColor(R.color.background_color_default));
        mAdButtonView.setBackgroundColor(mContext.getResources().getColor(R.color.background_color_default));
        mAdButtonView.setProgressBarColor(mContext.getResources().getColor(R.color.progress_bar_color_default));
        mAdButtonView.setProgressBarBgColor(mContext.getResources().getColor(R.color.progress_bar_bg_color_default));
        mAdButtonView.setInstallText(mAdDownloadTask.getAdParam(mValueTypeCode));
        mAdButtonView.setOpenText(mAdDownloadTask.getAdExtra(mOpenTypeCode));
        FastLogUtils.iF(TAG, "rpk is in ad-button b list,set adButton default text and color");
    }

    /**
     * Author colors are used only when text and background differ by more than 0.2; otherwise both
     * backgrounds and the mStaticTextColor field fall back to the resource defaults. Custom
     * install and open texts are not used here.
     */
    private void setCommonAdButtonStyle() {
        if (QAResourceUtils.getColorDistance(mStaticTextColor, mAdButtonView.getBackgroundColorValue())
                > COLOR_SIMILARITY_THRESHOLD) {
            mAdButtonView.setBackgroundColor(mAdButtonView.getBackgroundColorValue());
            mAdButtonView.setStaticTextColor(mStaticTextColor);
        } else {
            mAdButtonView.setBackgroundColorValue(mContext.getResources().getColor(R.color.background_color_default));
            mAdButtonView.setBackgroundColor(mContext.getResources().getColor(R.color.background_color_default));
            mStaticTextColor = mContext.getResources().getColor(R.color.static_text_color_default);
        }
        mAdButtonView.setProgressBarColor(mProgressBarColor);
        mAdButtonView.setProgressBarBgColor(mProgressBarBgColor);
        mAdButtonView.setInstallText(mAdDownloadTask.getAdParam(mValueTypeCode));
        mAdButtonView.setOpenText(mAdDownloadTask.getAdExtra(mOpenTypeCode));
    }

    /**
     * Applies the author colors with no similarity check, and uses the custom install and open
     * texts, reported for each, only when those attributes were given.
     */
    private void setTrustAdButtonStyle() {
        mAdButtonView.setBackgroundColor(mAdButtonView.getBackgroundColorValue());
        mAdButtonView.setStaticTextColor(mStaticTextColor);
        mAdButtonView.setProgressBarColor(mProgressBarColor);
        mAdButtonView.setProgressBarBgColor(mProgressBarBgColor);
        if (isInstallValueSet) {
            mAdButtonView.setInstallText(mInstallTextValue);
            MaintainDataReporter.getInstance()
                    .reportComponentTextAction(mContext, TAG, "install", mInstallTextValue);
        } else {
            mAdButtonView.setInstallText(mAdDownloadTask.getAdParam(mValueTypeCode));
        }
        if (isOpenValueSet) {
            mAdButtonView.setOpenText(mOpenTextValue);
            MaintainDataReporter.getInstance()
                    .reportComponentTextAction(mContext, TAG, "open", mOpenTextValue);
        } else {
            mAdButtonView.setOpenText(mAdDownloadTask.getAdExtra(mOpenTypeCode));
        }
    }

    private void adjustFontSize() {
        HwTextView tip = mAdButtonView.getPercentage();
        // Only when the percentage view has no auto-size yet does this observe its scale and switch
        // to auto-sized text below 0.8333.
        if (TextViewCompat.getAutoSizeTextType(tip) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            // A null scale from the observer is ignored.
            ComponentValidControlUtils
                .observeTextScale(tip, mAdButtonView.getStatusText(mCurrentStatus), (scale) -> {
                    if (scale != null && scale < FONT_SCALE_THRESHOLD) {
                        ComponentValidControlUtils.applyAutoSizeText(getContext(), tip);
                    }
                });
        }
    }

    /**
     * Sizes are converted with Attributes.getInt before comparing. Example with maxWidth "750px":
     * "80px" becomes 110px, "900px" becomes 750px, "50%" or empty becomes 128px, and "200px" is
     * kept.
     */
    private void setWidth(String s, String value) {
        isWidthSet = true;
        if (TextUtils.isEmpty(value) || value.endsWith("%")) {
            super.setAttribute(s, DEFAULT_WIDTH);
        } else {
            int wid = Attributes.getInt(getInstance(), value);
            if (wid < Attributes.getInt(getInstance(), MIN_WIDTH)) {
                super.setAttribute(s, MIN_WIDTH);
            } else if (wid > Attributes.getInt(getInstance(), maxWidth)) {
                super.setAttribute(s, maxWidth);
            } else {
                super.setAttribute(s, value);
            }
        }
    }

    /**
     * The parameter shadows the field and is copied into it. Example: "20px" becomes 30px, "200px"
     * becomes 180px, and a percent value becomes 60px.
     */
    private void setHeight(String s, String value, boolean isHeightSet) {
        this.isHeightSet = isHeightSet;
        if (TextUtils.isEmpty(value) || value.endsWith("%")) {
            super.setAttribute(s, DEFAULT_HEIGHT);
        } else {
            int hit = Attributes.getInt(getInstance(), value);
            if (hit < Attributes.getInt(getInstance(), MIN_HEIGHT)) {
                super.setAttribute(s, MIN_HEIGHT);
            } else if (hit > Attributes.getInt(getInstance(), MAX_HEIGHT)) {
                super.setAttribute(s, MAX_HEIGHT);
            } else {
                super.setAttribute(s, value);
            }
        }
    }

    // 20px - 112.5px, default: 37.5px
    private void setFontSize(String value) {
        // Example: "10px" is raised to 20px and "150px" lowered to 112.5px; an empty value
        // restores the default size without changing mFontSize, which the click path reports.
        if (mAdButtonView == null) {
            FastLogUtils.eF(TAG, "setFontSize: mAdButtonView is null");
            return;
        }
        float defaultSize = Attributes.getFloat(getInstance(), DEFAULT_FONT_SIZE);

        if (TextUtils.isEmpty(value)) {
            mAdButtonView.setTextSizeScaled(getInstance(), defaultSize);
        } else {
            mFontSize = value;
            float min = Attributes.getFloat(getInstance(), MIN_FONT_SIZE);
            float max = Attributes.getFloat(getInstance(), MAX_FONT_SIZE);
            float size = Attributes.getFloat(getInstance(), value);
            if (size > max) {
                StringBuilder builder = new StringBuilder();
                builder.append("too large fontSize=").append(size).append(", transformed value=")
                        .append(MAX_FONT_SIZE_VALUE);
                mAdButtonView.setTextSizeScaled(getInstance(), max);
            } else if (size < min) {
                StringBuilder builder = new StringBuilder();
                builder.append("too small fontSize=").append(size).append(", transformed value=")
                        .append(MAX_FONT_SIZE_VALUE);
                mAdButtonView.setTextSizeScaled(getInstance(), min);
            } else {
                mAdButtonView.setTextSizeScaled(getInstance(), Math.min(size, max));
            }
        }
    }

    private void updateProgress(String status) {
        if (mAdButtonView == null || mAdDownloadTask == null) {
            FastLogUtils.eF(TAG, "updateProgress: mAdButtonView or mAdDownloadTask is null");
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Progress is read from the task's status code only for DOWNLOADING, WAITING or PAUSE;
        // other states leave the bar as it is.
        if ("DOWNLOADING".equals(status) || "WAITING".equals(status) || "PAUSE".equals(status)) {
            int progress = mAdDownloadTask.getStatusCode();
            builder.append("updateProgress: progress = ").append(progress);
            mAdButtonView.setBtnProgress(progress);
        }
    }

    @Override
    public void setBackgroundColor(String color) {
        // After the base class updates the CSS background, it is set on the host view again so the
        // change shows at once.
        super.setBackgroundColor(color);
        if (mHost != null) {
            mHost.setBackground(getOrCreateCSSBackground());
        }
    }

    private void setButtonBgColor() {
        // Uses the current host color while the ad is enabled for mCurrentStatus, and transparent
        // otherwise.
        if (mAdDownloadTask.isAdEnabled(mCurrentStatus)) {
            setBackgroundColor(hostViewBgColor);
        } else {
            setBackgroundColor("transparent");
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mAdButtonView == null || mAdDownloadTask == null) {
            FastLogUtils.eF(TAG, "onActivityResume: mAdButtonView or mAdDownloadTask is null");
            return;
        }
        // The task's state is re-read on resume, then used for the progress and the text.
        mCurrentStatus = mAdDownloadTask.getAdType();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityResume: status = ").append(mCurrentStatus);
        updateProgress(mCurrentStatus);
        mAdButtonView.setTextByStatus(mCurrentStatus);
    }

    @Override
    public void onActivityDestroy() {
        // Resets every AdButtonView in the instance's list, not only this component's view, before
        // the base class handles destruction.
        List<View> list = mInstance.getViewList();
        if (list != null) {
            for (View view : list) {
                if (!(view instanceof AdButtonView)) {
                    continue;
                }
                AdButtonEffects.resetAdButton((AdButtonView) view);
            }
        }
        super.onActivityDestroy();
    }

    private void promptAdButtonNumber() {
        // Registers this slot id with the instance first; with fewer than three buttons nothing
        // else happens. At three or more, each call reports to BI, and only with the switch
        // enabled are all buttons flashed and the toast shown.
        if (mAdDownloadTask != null) {
            mInstance.adSlotId(mAdDownloadTask.getSlotId());
        }
        if (mInstance.getAdButtonNumber() < 3) {
            return;
        }
        reportAdCheatingToBI();
        if (!AdCheatSwitch.isEnabled()) {
            return;
        }
        List<View> list = mInstance.getViewList();
        if (list != null) {
            for (View view : list) {
                if (!(view instanceof AdButtonView)) {
                    continue;
                }
                AdButtonEffects.flashBackground((AdButtonView) view);
            }
        }
        List<String> slotIds = mInstance.getSlotIds();
        if (slotIds == null) {
            return;
        }
        // The toast appears once per instance; the flag is set only after it has been shown.
        if (mInstance.isToast()) {
            return;
        }
        try {
            StringBuilder big = new StringBuilder();
            StringBuilder content = new StringBuilder();
            for (String slotId : slotIds) {
                // Ids of four characters or fewer are skipped; the others contribute their last
                // four characters joined by a full-width comma, whose trailing copy is removed.
                // Example: "abcd1234" and "xyz98765" give "1234，8765".
                if (slotId == null || slotId.length() <= 4) {
                    continue;
                }
                new StringBuilder().append("promptAdButtonNumber() adid: ").append(slotId);
                big.append(slotId.substring(slotId.length() - 4)).append("，");
            }
            if (big.lastIndexOf("，") != -1) {
                big.deleteCharAt(big.lastIndexOf("，"));
            }
            content.append(String.format(mContext.getResources().getString(R.string.ad_button_is_not_same), big));
            Toast.makeText(mContext, content.toString(), Toast.LENGTH_SHORT).show();
            mInstance.setToast(true);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "promptAdButtonNumber() string format throw exception");
        }
    }

    @Override
    public void onComponentRemoved() {
        FastLogUtils.iF(TAG, "onComponentRemoved");
        if (mAdButtonView != null) {
            mAdButtonView.stopFlash();
        }
        List<View> list = mInstance.getViewList();
        if (!CollectionUtils.isEmpty(list)) {
            StringBuilder builder = new StringBuilder();
            builder.append("rest number after removed:").append(list.size());
            list.remove(mAdButtonView);
        }
        super.onComponentRemoved();
    }

    private void reportAdCheatingToBI() {
        String pagePath = BiReportUtils.getPagePath2(mInstance);
        String pkgName = BiReportUtils.resolvePackageName(mInstance);
        String slotId = mAdDownloadTask.getSlotId();
        MaintainDataReporter.getInstance().reportAdCheat(mContext, pkgName, pagePath, slotId);
    }

    /**
     * Logs the raw screen coordinates and the slot id masked through Anonymizer.
     */
    private void printClickInfo(View view, MotionEvent event) {
        FastLogUtils.iF(TAG,
                "click coordinate is x: " + event.getRawX()
                        + ", y: " + event.getRawY());
        if (mAdDownloadTask == null) {
            return;
        }
        FastLogUtils.iF(TAG, "slot id is :" + Anonymizer.maskCommonString(mAdDownloadTask.getSlotId(), 4, 4));
    }

    /**
     * 检测广告组件被篡改
     */
    private void cheatingDetection() {
        // Runs only when the switch is enabled: it flashes this button and shows a toast with the
        // ad id. Ids longer than four characters are cut to their last four, and if formatting
        // fails the toast falls back to that id alone.
        if (!AdCheatSwitch.isEnabled()) {
            return;
        }
        AdButtonEffects.flashBackground(mAdButtonView);
        String adId = "";
        if (mAdDownloadTask != null) {
            adId = mAdDownloadTask.getAdId2();
        }
        if (adId != null && adId.length() > 4) {
            new StringBuilder().append("adid: ").append(adId);
            adId = adId.substring(adId.length() - 4);
        }
        String res;
        try {
            res = String.format(mContext.getResources().getString(R.string.ad_button_is_cheated), adId);
        } catch (IllegalFormatException e) {
            res = adId;
            FastLogUtils.eF(TAG, "cheatingDetection throw IllegalFormatException");
        }
        Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
    }
}

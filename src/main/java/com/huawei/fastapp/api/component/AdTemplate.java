package com.huawei.fastapp.api.component;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huawei.fastapp.AdIdManager;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.NativeAdInfo;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.api.view.AdTemplateHostView;
import com.huawei.fastapp.api.view.AdTemplateView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdFeedbackListenerV2;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAppDownloadManager;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.hms.ads.utils.NativeListener;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ad-template component
 */
@Component(name = "ad-template", registerType = BatchMode.BATCH)
public class AdTemplate extends QAComponent<com.huawei.fastapp.api.view.AdTemplateHostView> {
    private static final String TAG = "AdTemplate";

    /**
     * Minimum height: setHeight uses it when the value is empty, a percentage, or converts to
     * fewer pixels than this.
     */
    private static final String DEFAULT_HEIGHT = "590px";

    /**
     * Minimum width, applied by setWidth under the same rules as the height minimum.
     */
    private static final String DEFAULT_WIDTH = "650px";

    private static final float OPACITY_THRESHOLD = 1.0f;

    private static final String FEEDBACKEVENT_DISLIKE = "dislike";

    private static final String FEEDBACKEVENT_CLOSE = "close";

    private static final String FEEDBACKEVENT_LIKE = "like";

    /**
     * Codes sent as strings in the "error" event: 300 for a missing view, ad info or ad; 301 when
     * the ad is bound elsewhere.
     */
    private static final Integer RENDER_FAIL_NOAD = 300;
    private static final Integer RENDER_FAIL_IDBINDED = 301;

    private NativeAd mNativeAd;

    private String mAdId;

    /**
     * Stored by setAttribute rather than applied, then reapplied by applyAttrs after every
     * attribute batch.
     */
    private String mBorderRadius = "33.5px";
    /**
     * Applied to the host at each render; needIntercept swaps it between its initial value and one
     * other colour.
     */
    private String hostViewBgColor="#aeb108";

    /**
     * Adid of the last successful render: it marks a repeat render of the same id, and its bound
     * flag and listeners are released when the id changes.
     */
    private String mLastAdId;

    /**
     * AdTemplate View
     */
    private AdTemplateView mAdTemplateView;

    public AdTemplate(QASDKInstance instance, String ref, QAVContainer vContainer) {
        super(instance, ref, vContainer);
    }

    @Override
    public void applyAttrs(Map<String, Object> dom, boolean delay) {
        super.applyAttrs(dom, delay);
        // Calls the parent setAttribute directly, so the override, which only stores borderRadius,
        // is bypassed and the stored radius is actually applied.
        super.setAttribute("borderRadius", mBorderRadius);
        if (mAdId == null) {
            FastLogUtils.iF(TAG, "adid is null");
            return;
        }
        NativeAdInfo info = AdIdManager.getInstance().getAdIdInfo(mAdId);
        if (info == null) {
            FastLogUtils.eF(TAG, "adInfo is null, please create adTemplate and load");
            fireError(RENDER_FAIL_NOAD, "nativeAd is null");
            return;
        }
        // Example: after a render, applyAttrs runs again with the same adid; the info is bound and
        // equals mLastAdId, so it returns quietly. A second component given that adid has a
        // different mLastAdId, so it fires error 301.
        if (info.isBound()) {
            if (TextUtils.equals(mAdId, mLastAdId)) {
                FastLogUtils.iF(TAG, "same adId has bind success with this component,no need render again");
                return;
            }
            FastLogUtils.eF(TAG, "adid is already bind");
            fireError(RENDER_FAIL_IDBINDED, "nativeAd is already bind");
            return;
        }
        renderAdTemplate();
    }

    /**
     * 样式异常打点，负责app组件在运行过程中发现的异常
     *
     * @return true if the style is valid or the invalid style does not block the component
     */
    public boolean checkStyle() {
        // Before createViewImpl there is nothing to measure, so the style counts as valid.
        if (mAdTemplateView == null) {
            return true;
        }

        boolean isOpacityValid = ComponentValidControlUtils.hasOpaqueChain(this.mAdTemplateView, OPACITY_THRESHOLD);
        boolean isScaleValid = ComponentValidControlUtils.hasValidScaleChain(this.mAdTemplateView);
        boolean isCovered = ComponentValidControlUtils.isOverlapped(this.mAdTemplateView);
        boolean isOutOfScreen = ComponentValidControlUtils.isViewSizeMismatched(this.mAdTemplateView);
        FastLogUtils.iF(TAG, "isOpacityValid: "
            + isOpacityValid
            + ", isScaleValid: "
            + isScaleValid
            + ", isCovered: "
            + isCovered
            + ", isOutOfScreen: "
            + isOutOfScreen);
        if (isOpacityValid && isScaleValid && !isCovered && !isOutOfScreen) {
            return true;
        }
        // Only one code is reported, taken from the first failing check in the order opacity,
        // scale, overlap, size mismatch.
        String errorCode = "-1";
        if (!isOpacityValid) {
            errorCode = "-1";
        } else if (!isScaleValid) {
            errorCode = "-6";
        } else if (isCovered) {
            errorCode = "-4";
        } else if (isOutOfScreen) {
            errorCode = "-3";
        }
        MaintainDataReporter.getInstance().
            reportComponentStyleInvalidAsync(mContext,
                TAG,
                errorCode,
                getSlotId(),
                JumpConstants.getPagePath2(this.getInstance()));
        // Even with an invalid style the result is true unless the block switch for this key says
        // the component is blocked.
        return (!ComponentValidControlUtils.isComponentBlockedByKey(mContext,
            "f_a_t_c_check"));
    }

    /**
     * Clears the bound flag of the last rendered ad so another component may bind it; no info
     * found means nothing changes.
     */
    public void clearBindStatus() {
        FastLogUtils.iF(TAG, "clearBindStatus");
        NativeAdInfo info = AdIdManager.getInstance().getAdIdInfo(mLastAdId);
        if (info != null) {
            info.setBound(false);
        }
    }

    @Override
    public void destroy() {
        FastLogUtils.iF(TAG, "destroy");
        // Listeners are detached before the view is torn down. The download listener lives on the
        // manager instance for this context, so setting it to null removes whatever listener is
        // currently registered there.
        if (mNativeAd != null) {
            mNativeAd.setAdFeedbackListener(null);
            mNativeAd.setNativeListener(null);
            NativeAppDownloadManager.getInstance(mContext).setAppDownloadListener(null);
        }
        super.destroy();
        // Runs after super.destroy and while mLastAdId is still set, so the flag of the last
        // rendered ad is released.
        clearBindStatus();
        if (mAdTemplateView != null) {
            mAdTemplateView.destroy();
            mAdTemplateView = null;
        }
        if (mNativeAd != null) {
            mNativeAd = null;
        }
    }

    /**
     * Returns null when no ad info is registered for the current adid.
     */
    public String getSlotId() {
        String slotId = null;
        NativeAdInfo info = AdIdManager.getInstance().getAdIdInfo(mAdId);
        if (info != null) {
            slotId = info.getSlotId();
        }
        return slotId;
    }

    /**
     * For the one key checked here, a bound component has its host background swapped each call.
     * The issue is reported in every case, and the result says whether that key blocks the
     * component.
     */
    public boolean needIntercept(String key, String errorCode, String slotId) {
        if (TextUtils.equals(key, "f_b_c_s_check"))
        {
            boolean isBind = this.getBindStatus();
            if(isBind)
            {
                // Alternates: the initial value becomes the other colour, and any other value goes
                // back to the initial one, then the host is repainted through setBackgroundColor.
                this.hostViewBgColor = TextUtils.equals(this.hostViewBgColor,"#aeb108") ? "#ff02f2" :"#aeb108";
                this.setBackgroundColor(hostViewBgColor);
            }
        }
        MaintainDataReporter.getInstance().
                reportComponentStyleInvalidAsync(mContext,
                        TAG,
                        errorCode,
                        slotId,
                        JumpConstants.getPagePath2(this.getInstance()));
        boolean blockReality = ComponentValidControlUtils.isComponentBlockedByKey(mContext, key);

        return  blockReality;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key is reported as handled but changes nothing.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // Rejected keys are also reported as handled, so the framework does not apply them another
        // way.
        if (isInvalidAttr(key, value)) {
            FastLogUtils.iF(TAG, "attr is invalid, " + key + ": " + Attributes.getString(value));
            return true;
        }
        boolean handled = true;
        switch (key) {
            case "adid":
                mAdId = Attributes.getString(value);
                break;
            case "opacity":
                // Whatever opacity the page asks for, the threshold value is applied instead.
                super.setAttribute(key, OPACITY_THRESHOLD);
                break;
            case "width":
                setWidth(key, Attributes.getString(value));
                break;
            case "height":
                setHeight(key, Attributes.getString(value));
                break;
            case "borderRadius":
                mBorderRadius = Attributes.getString(value);
                break;
            case "backgroundColor":
                String backgroundColor = Attributes.getString(value);
                // An invalid colour is ignored. A valid one has its alpha replaced by the
                // threshold and is painted on the template view, not the host.
                if (!QAResourceUtils.isValidColor(backgroundColor)) {
                    break;
                }
                backgroundColor = QAResourceUtils.replaceOpacity(getInstance(), backgroundColor, OPACITY_THRESHOLD);
                mAdTemplateView.setBackgroundColor(ColorParser.parseColor(backgroundColor));
                break;
            default:
                handled = super.setAttribute(key, value);
                break;
        }
        return handled;
    }
    @Override
    public void setBackgroundColor(String color) {
        super.setBackgroundColor(color);
        // mHost is null until the view is created; once it exists, the host also receives the
        // rebuilt CSS background.
        if (mHost != null) {
            mHost.setBackground(getOrCreateCSSBackground());
        }
    }
    @Override
    public AdTemplateHostView createViewImpl() {
        // Both views keep a reference to this component. The host wraps the template view, and
        // getRealView hands out the inner template view.
        AdTemplateHostView hostView = new AdTemplateHostView(mContext);
        this.mAdTemplateView = new AdTemplateView(mContext);
        mAdTemplateView.setComponent(this);
        hostView.setComponent(this);
        hostView.attachTemplateView(mAdTemplateView);
        return hostView;
    }

    @Override
    public AdTemplateView getRealView() {
        return this.mAdTemplateView;
    }

    private boolean hasEvent(final String event) {
        if (!TextUtils.isEmpty(event)) {
            // mEventDomData holds the events the page registered; callbacks check it so they build
            // parameters and fire only for listened events.
            return mEventDomData.contains(event);
        }
        return false;
    }

    private void setWidth(String key, String value) {
        // Example: "50%" becomes 650px. "400px" is converted with Attributes.getInt, as is 650px,
        // and being smaller is replaced by 650px. "700px" is kept as given.
        if (TextUtils.isEmpty(value) || value.endsWith("%")) {
            super.setAttribute(key, DEFAULT_WIDTH);
            return;
        }
        int width = Attributes.getInt(getInstance(), value);
        int defWidth = Attributes.getInt(getInstance(), DEFAULT_WIDTH);
        if (width < defWidth) {
            super.setAttribute(key, DEFAULT_WIDTH);
        } else {
            super.setAttribute(key, value);
        }
    }

    private void setHeight(String key, String value) {
        if (TextUtils.isEmpty(value) || value.endsWith("%")) {
            super.setAttribute(key, DEFAULT_HEIGHT);
            return;
        }
        // Same rule as setWidth, with the 590px minimum.
        if (Attributes.getInt(getInstance(), value) < Attributes.getInt(getInstance(), DEFAULT_HEIGHT)) {
            super.setAttribute(key, DEFAULT_HEIGHT);
            return;
        }
        super.setAttribute(key, value);
    }

    private boolean isInvalidAttr(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // A transform is rejected only if its string contains "scale"; other transforms pass.
        if (TextUtils.equals(key, "transform")) {
            String transValue = Attributes.getString(value);
            if (!TextUtils.isEmpty(transValue) && transValue.contains("scale")) {
                return true;
            }
        }
        // Any padding key, background and backgroundImage are also rejected.
        return key.startsWith("padding") || "background".equals(key) || "backgroundImage".equals(key);
    }

    private boolean getBindStatus() {
        NativeAdInfo info = AdIdManager.getInstance().getAdIdInfo(mAdId);
        if (info == null) {
            return false;
        }
        return info.isBound();
    }

    /**
     * Each of the three missing preconditions, the view, the ad info or its NativeAd, fires error
     * 300 and leaves the bound flag untouched.
     */
    private void renderAdTemplate() {
        if (mAdTemplateView == null) {
            FastLogUtils.eF(TAG, "nativeAd template host is null, please create host.");
            fireError(RENDER_FAIL_NOAD, "host is null");
            return;
        }
        NativeAdInfo info = AdIdManager.getInstance().getAdIdInfo(mAdId);
        if (info == null) {
            FastLogUtils.eF(TAG, "adInfo is null, please create adTemplate and load");
            fireError(RENDER_FAIL_NOAD, "nativeAd is null");
            return;
        }
        mNativeAd = info.getNativeAd();
        if (mNativeAd == null) {
            FastLogUtils.eF(TAG,
                "nativeAd template is null, please create adTemplate and load.");
            fireError(RENDER_FAIL_NOAD, "nativeAd is null");
            return;
        }
        // Runs before the new listeners are set and while mLastAdId still holds the previous id,
        // so the previous ad's listeners are detached when the id changed.
        cleanListener();
        mNativeAd.setNativeListener(new NativeListener() {
            @Override
            public void onAdImpression() {
                FastLogUtils.iF(TAG, "onAdImpression");
                if (hasEvent("adimpression")) {
                    Map<String, Object> param = new HashMap<String, Object>(1);
                    // Impression and click events carry the ad's unique id under "adid".
                    param.put("adid", mNativeAd.getUniqueId());
                    fireEvent("adimpression", param);
                }
            }

            @Override
            public void onAdClicked() {
                FastLogUtils.print2Ide(Log.INFO, "ad template clicked nativeId" + mNativeAd.getUniqueId());
                if (hasEvent("adclick")) {
                    Map<String, Object> param = new HashMap<String, Object>(1);
                    param.put("adid", mNativeAd.getUniqueId());
                    fireEvent("adclick", param);
                }
            }
        });
        mNativeAd.setAdFeedbackListener(new AdFeedbackListenerV2() {
            @Override
            public void onAdLiked() {
                procFeedbackEvent(FEEDBACKEVENT_LIKE);
            }

            @Override
            public void onAdDisliked() {
                procFeedbackEvent(FEEDBACKEVENT_DISLIKE);
            }

            @Override
            public void onCloseBtnClick() {
                procFeedbackEvent(FEEDBACKEVENT_CLOSE);
            }

            @Override
            public void onAdFeedbackShowFailed() {
            }
        });
        // A single download listener is registered on the shared manager, so each render replaces
        // the one set before.
        NativeAppDownloadManager.getInstance(mContext).setAppDownloadListener(
            new NativeAppDownloadManager.AppDownloadListener() {
                @Override
                public void onAppOpen(String packageName, String appUniqueId) {

                }

                @Override
                public void onUserCancel(String packageName, String uniqueId) {

                }

                @Override
                public void onDownloadProgress(final int progress, final String uniqueId) {
                    // Here progress comes from the callback and status is queried from the
                    // manager. The event is fired on an executor thread, not the callback's.
                    if (hasEvent("downloadstatus")) {
                        final Map<String, Object> param = new HashMap<String, Object>(3);
                        param.put("packageName", mNativeAd.getAppInfo().getPkgName());
                        param.put("status", NativeAppDownloadManager.getInstance(mContext)
                            .getAppStatus(mContext, mNativeAd));
                        param.put("progress", progress);
                        ThreadPools2.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("downloadstatus", param);
                            }
                        });
                    }
                }

                @Override
                public void onStatusChanged(final String status, final String uniqueId) {
                    if (hasEvent("downloadstatus")) {
                        final Map<String, Object> param = new HashMap<String, Object>(3);
                        // The reverse of onDownloadProgress: status comes from the callback and
                        // progress is queried from the manager.
                        param.put("packageName", mNativeAd.getAppInfo().getPkgName());
                        param.put("status", status);
                        param.put("progress", NativeAppDownloadManager.getInstance(mContext)
                            .getDownloadProgress(mContext, mNativeAd));
                        ThreadPools2.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("downloadstatus", param);
                            }
                        });
                    }
                }
            });
        FastLogUtils.iF(TAG, "start render ad");
        // Order matters: the view receives the ad, the flag is set so other components see it as
        // taken, the background is painted, "render" fires, and only then is mLastAdId moved to
        // the new id.
        mAdTemplateView.setNativeAd(mNativeAd);
        info.setBound(true);
        setBackgroundColor(hostViewBgColor);
        fireEvent("render");
        updataAdTempInfo();
    }

    private void updataAdTempInfo() {
        // Same id: nothing to release. Otherwise the old ad's bound flag is cleared and the
        // current id recorded.
        if (TextUtils.equals(mAdId, mLastAdId)) {
            return;
        }
        NativeAdInfo info = AdIdManager.getInstance().getAdIdInfo(mLastAdId);
        if (info != null) {
            info.setBound(false);
        }
        mLastAdId = mAdId;
    }

    private void fireError(int errCode, String description) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        // The numeric code is sent as a string beside a short description.
        params.put("code", String.valueOf(errCode));
        params.put("description", description);
        fireEvent("error", params);
    }

    private void procFeedbackEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            FastLogUtils.eF(TAG, "invalid feedbackEvent");
            return;
        }
        // Dislike or close hides and destroys the component, which also releases its bound flag
        // and listeners. A feedback event is still fired afterwards if registered; like only fires
        // the event.
        if ((TextUtils.equals(eventName, FEEDBACKEVENT_DISLIKE)
            || TextUtils.equals(eventName, FEEDBACKEVENT_CLOSE)) && mAdTemplateView != null) {
            // 用户点击关闭按钮或dislike时，直接进行销毁，完成关闭
            show(false);
            destroy();
        }
        if (hasEvent("feedback")) {
            Map<String, Object> param = new HashMap<String, Object>(1);
            param.put("eventName", eventName);
            fireEvent("feedback", param);
        }
    }

    private void cleanListener() {
        // Returns early when the id is unchanged, no info exists for the last id, or that info
        // holds no ad.
        if (TextUtils.equals(mAdId, mLastAdId)) {
            return;
        }
        NativeAdInfo info = AdIdManager.getInstance().getAdIdInfo(mLastAdId);
        if (info == null) {
            return;
        }
        NativeAd nativeAd = info.getNativeAd();
        if(nativeAd == null){
            FastLogUtils.eF(TAG, "lastAdInfo getAdNative is null");
            return;
        }
        nativeAd.setAdFeedbackListener(null);
        nativeAd.setNativeListener(null);
        NativeAppDownloadManager.getInstance(mContext).setAppDownloadListener(null);
    }
}

/*
 * Shows a native ad that a native ad module has already loaded, selected by the adid and adunitid
 * attributes. Each applyAttrs call runs resolveAd, which finds the module registered under the ad
 * unit id and takes the ad's material JSON and NativeAd from it. For non-template ads, unless the
 * rule engine returns status "3", setUrl then feeds image and video URLs from the material into
 * the Image and Video children. When an ad image finishes loading, or a video source is set,
 * bindAd runs the style checks and posts the binding of the NativeAd to the real view. isBind
 * keeps the same ad from binding twice, and destroy clears the bound flags that binding set in the
 * module. Style checks report invalid styles and fail only where a block key is set for the
 * context.
 */
package com.huawei.fastapp.api.component;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.agd.nativead.api.INativeAd;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.AdIdManager;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.NativeAdInfo;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.api.module.ad.BaseAdNativeView;
import com.huawei.fastapp.api.module.ad.agdnative.AgdNativeModule;
import com.huawei.fastapp.api.view.AdNativeHostView;
import com.huawei.fastapp.api.view.AdNativeRealView;
import com.huawei.fastapp.api.view.video.VideoHostView;
import com.huawei.fastapp.app.ad.AdButton;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.util.Map;

/**
 * ad-native-view component to show Adid from admanager
 */
@Component(name = "ad-native-view", registerType = BatchMode.BATCH)
public class AdNativeView extends BaseAdNativeView<AdNativeHostView> {
    private static final String TAG = "AdNativeView";
    /**
     * Rule-engine status at which setUrl is skipped, so no ad material URLs are applied.
     */
    private static final String AD_TEMPLATE_RULE = "3";
    /**
     * Minimum width and height, in pixels, that an Image or Video child's host view needs to pass
     * isViewSizeValid.
     */
    private static final int MIN_SIZE = 100;
    private String mAdId;
    private String mAdUnitId;
    private AdNativeRealView mRealView;
    /**
     * Parsed color int for the real view, set from backgroundColor with opacity forced to 1.0;
     * applied on every applyAttrs.
     */
    private int realViewBgColor;
    /**
     * Color string applied to the host after binding; needIntercept toggles it between two values.
     */
    private String hostViewBgColor;
    /**
     * True once the NativeAd has been set on the real view; cleared when the ad id changes so the
     * new ad can bind.
     */
    private boolean isBind = false;
    private NativeAd mNativeAd;
    private AgdNativeModule mNativeModule;
    /**
     * Material JSON of the current ad, the source of the image and video URLs.
     */
    private JSONObject mAdItem;
    /**
     * Ad id for which a NativeAd was last resolved; updated only when resolveAd actually obtains
     * one.
     */
    private String mLastAdId;

    public AdNativeView(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean isRemoveOp) {
        super.applyAttrs(attrs, isRemoveOp);
        mRealView.setBackgroundColor(realViewBgColor);

        // avoid duplicate binding
        if (!TextUtils.equals(mLastAdId, mAdId)) {
            // Same id as the last resolved ad keeps isBind, so a later bindAd returns without
            // rebinding; a new id allows binding again.
            isBind = false;
        }
        // parse the adid materials
        resolveAd();

        //judgement adtype,if true,bind material after rule engine end
        NativeAdInfo adIdInfo = AdIdManager.getInstance().getAdIdInfo(mAdId);
        // Template ads stop here: neither the rule query nor setUrl runs, so no URLs are applied
        // from this path.
        if (adIdInfo != null && adIdInfo.isTemplateAd()) {
            FastLogUtils.iF(TAG, "adid is template ad");
            return;
        }
        // judge the rule status firstly
        RuleEngineHolder.getEngine().queryRuleCallback("nativeAd", ruleEngineResultBean -> {
            //bind ad image according to the rule status
            if (ruleEngineResultBean != null) {
                // A null result, or any status other than "3", falls through to setUrl.
                if (TextUtils.equals(ruleEngineResultBean.getStatus(), AD_TEMPLATE_RULE)) {
                    FastLogUtils.iF(TAG, "applyattrs policy");
                    return;
                }
            }
            setUrl();
        });
    }

    /**
     * check the nativead style availability
     *
     * @return check available, pass style check
     */
    public boolean checkStyle(String postfix) {
        // The checks are enforced only when the context is blocked by this key; otherwise the
        // method passes without measuring anything.
        if (!ComponentValidControlUtils.isComponentBlockedByKey(mContext, "f_anv_s_check")) {
            return true;
        }
        // check wether opaque
        boolean hasOpaque = ComponentValidControlUtils.hasOpaqueChain(mRealView, 1.0f);
        // check material style,
        boolean isLegal = isMaterialLegal();
        // Only one report is sent, and an opacity failure takes precedence: if both checks fail,
        // the reason is "-1", not "-2".
        if (!hasOpaque) {
            MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(
                    mContext, TAG + postfix, "-1", mAdUnitId,
                    JumpConstants.getPagePath2(getInstance()));
        } else if (!isLegal) {
            MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(
                    mContext, TAG + postfix, "-2", mAdUnitId,
                    JumpConstants.getPagePath2(getInstance()));
        }

        // if not opaque or material is illegal,check failed
        return hasOpaque && isLegal;
    }

    /**
     * check invalid style,scale
     *
     * @return check available, pass style check
     */
    public boolean checkStylePlus() {
        // Passes on the first Image or Video child that clears both checks; with no such child it
        // fails. isFullView runs only when isScaleLimitValid returned true.
        for (QAComponent child : mChildren) {
            if (child instanceof Image) {
                Image imageChild = (Image) child;
                View img = imageChild.getHostView();
                if (isScaleLimitValid(img, getInstance(), TAG + "_Image")
                        && isFullView(img, getInstance(), TAG + "_Image")) {
                    return true;
                }
            }
            if (child instanceof Video) {
                Video video = (Video) child;
                View img = video.getHostView();
                if (isScaleLimitValid(img, getInstance(), TAG + "_Video")
                        && isFullView(img, getInstance(), TAG + "_Video")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A failing view is reported but still passes unless the context is blocked by
     * "f_anv_s_p_check".
     */
    private boolean isFullView(View img, QASDKInstance instance, String id) {
        boolean isOutOfScreen = ComponentValidControlUtils.isViewSizeMismatched(img);
        boolean isCovered = ComponentValidControlUtils.isOverlapped(img);
        boolean isValidScaleOpacity = ComponentValidControlUtils.hasValidScaleChain(img);
        FastLogUtils.iF(TAG, "isValidScaleOpacity: " + isValidScaleOpacity + ", isCovered: " + isCovered
                + ", isOutOfScreen: " + isOutOfScreen);
        if (!isValidScaleOpacity || isOutOfScreen || isCovered) {
            // Reason priority: an invalid scale/opacity chain gives "-6", otherwise overlap gives
            // "-4", otherwise the size mismatch gives "-3". For example, a view that is both
            // covered and mismatched reports "-4".
            String reason = !isValidScaleOpacity
                    ? "-6"
                    : (isCovered ? "-4" : "-3");

            // report component style invalid
            MaintainDataReporter.getInstance()
                    .reportComponentStyleInvalidAsync(
                            mContext, id, reason
                            , mAdUnitId, JumpConstants.getPagePath2(instance));

            // 判断是不是组件黑名单
            return !ComponentValidControlUtils.isComponentBlockedByKey(mContext,
                    "f_anv_s_p_check");
        }
        return true;
    }

    /**
     * Out-of-range scale is reported with "scaleX|scaleY" in the field otherwise used for the ad
     * unit id, e.g. "0.5|2.0". It passes unless the context is blocked by "f_s_s_check".
     */
    private boolean isScaleLimitValid(View img, QASDKInstance instance, String id) {
        boolean isScaleValid = ComponentValidControlUtils.isScaleWithinRange(img);
        FastLogUtils.iF(TAG,
            "isScaleLimitValid: " + isScaleValid + ", scaleX: " + img.getScaleX() + ", scaleY: " + img.getScaleY());
        if (!isScaleValid) {
            MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(
                    mContext, id, "-8",
                    img.getScaleX() + "|" + img.getScaleY(), JumpConstants.getPagePath2(instance));
            return !ComponentValidControlUtils.isComponentBlockedByKey(mContext,
                    "f_s_s_check");
        }
        return true;
    }

    /**
     * check the size of views in native ad view
     */
    private boolean isViewSizeValid(QAComponent component) {
        // A missing component or host view counts as too small.
        if (component == null) {
            return false;
        }
        View imgView = component.getHostView();
        if (imgView == null) {
            return false;
        }
        int width = imgView.getWidth();
        int height = imgView.getHeight();
        // Both sides must reach MIN_SIZE; a 100x99 view fails.
        boolean isLegal = width >= MIN_SIZE && height >= MIN_SIZE;
        FastLogUtils.iF(TAG, "isSizeLegal: " + isLegal);
        return isLegal;
    }

    /**
     * check the material visibility
     *
     * @return material display success
     */
    public boolean isMaterialLegal() {
        // check image visibility
        boolean hasAdUrlShowing = false;
        // image size
        boolean hasAdViewVisible = false;
        // Returns on the first child that both shows ad material and has a valid size. The two
        // flags are overwritten for each child, so the log below reflects only the last child
        // checked. Videos without a host view or URI are skipped entirely.
        for (QAComponent child : mChildren) {
            if (child instanceof Image) {
                Image imageChild = (Image) child;
                hasAdViewVisible = isViewSizeValid(imageChild);
                hasAdUrlShowing = imageChild.isAdImageLoadSuccess() && imageChild.isAdImageSet();
                if (hasAdUrlShowing && hasAdViewVisible) {
                    return true;
                }
            }
            if (child instanceof Video) {
                Video video = (Video) child;
                VideoHostView videoHost = video.getHostView();
                if (videoHost == null || videoHost.getVideoHostUri() == null) {
                    continue;
                }
                hasAdViewVisible = isViewSizeValid(video);
                hasAdUrlShowing = video.isAdVideoSet();
                if (hasAdUrlShowing && hasAdViewVisible) {
                    return true;
                }
            }
        }
        FastLogUtils.iF(TAG, "hasAdUrlShowing: " + hasAdUrlShowing + " , hasAdViewVisible: " + hasAdViewVisible);
        return false;
    }

    /**
     * bind the native ad to the real view once the style check passes
     */
    private void bindAd() {
        if (mNativeAd == null) {
            FastLogUtils.wF(TAG, "nativeAd is null,bind ad failed");
            return;
        }

        if (!checkStyle("_bind")) {
            FastLogUtils.wF(TAG, "ad material style is not legal,bind ad failed");
            return;
        }
        // isBind is tested inside the posted runnable, so several bindAd calls queued before the
        // first one runs still bind only once.
        mRealView.post(() -> {
                    if (isBind) {
                        return;
                    }
                    mRealView.setNativeAd(mNativeAd);
                    // The host background color is applied only once the ad is actually bound.
                    setBackgroundColor(hostViewBgColor);
                    isBind = true;
                    FastLogUtils.iF(TAG, "bind ad success");
                    if (mNativeModule != null) {
                        // Marks both the ad id and the ad unit id as bound; destroy resets both
                        // entries to false.
                        mNativeModule.setAdBindMap(mAdId, true);
                        mNativeModule.setAdBindMap(mAdUnitId, true);
                    }
                });
    }

    private void resolveAd() {
        // The module is looked up by ad unit id, so adunitid must be set and its module created
        // before the ad can resolve.
        DynaTypeModuleFactory cacheModule = DynaTypeModuleRegistry.getInstance().getModule(mAdUnitId);
        if (cacheModule == null) {
            FastLogUtils.eF(TAG, "cacheModule is null ,please create NativeAd Module first");
            return;
        }
        // Only AgdNativeModule instances are handled; any other module type leaves the module,
        // material and NativeAd fields unchanged.
        if (cacheModule.getInstance().get() instanceof AgdNativeModule) {
            mNativeModule = (AgdNativeModule) cacheModule.getInstance().get();
            if (mNativeModule == null) {
                FastLogUtils.eF(TAG, "nativeModule is null ,please create NativeAd Module first");
                return;
            }
            // Material is stored before the NativeAd check, so URLs can still be served even when
            // getNativeAd returns null.
            mAdItem = mNativeModule.getAdMaterial(mAdId);
            INativeAd nativeAd = mNativeModule.getNativeAd(mAdId);
            if (nativeAd == null) {
                FastLogUtils.eF(TAG, "agdNativeAd is null ,please load ad first");
                return;
            }
            mNativeAd = nativeAd.getPpsNativeAd();
            if (mNativeAd != null) {
                mLastAdId = mAdId;
            }
        }
    }

    @Override
    public String getVideoSrc(int index) {
        String videoUrl = "";
        if (mAdItem == null) {
            FastLogUtils.wF(TAG, "mAdItem is null ,return empty video url");
            return videoUrl;
        }
        try {
            JSONArray videoArray = mAdItem.getJSONArray("videoUrlList");
            if (videoArray == null) {
                FastLogUtils.wF(TAG, "videoArray is null ,return empty video url");
                return videoUrl;
            }
            int videoArraySize = videoArray.size();
            if (index < 0 || index >= videoArraySize) {
                FastLogUtils.wF(TAG, "index out of bounds ,return empty video url");
                return videoUrl;
            }
            videoUrl = videoArray.getString(index);
            FastLogUtils.iF(TAG, "return from videoUrlList");
        } catch (JSONException | ClassCastException e) {
            FastLogUtils.eF(TAG, "parse video error ,return empty video url");
        }
        return videoUrl;
    }

    @Override
    public String getImageSrc(int index, String adField) {
        String imageUrl = "";
        if (mAdItem == null) {
            FastLogUtils.wF(TAG, "mAdItem is null ,return empty image url");
            return imageUrl;
        }
        try {
            imageUrl = mAdItem.getString(adField);
            if (!TextUtils.isEmpty(imageUrl)) {
                FastLogUtils.iF(TAG, "return from adField: " + adField);
                return imageUrl;
            }
            JSONArray imageArray = mAdItem.getJSONArray("imgUrlList");
            if (imageArray == null) {
                FastLogUtils.wF(TAG, "imageArray is null ,return empty image url");
                return imageUrl;
            }
            int imageArraySize = imageArray.size();
            if (index < 0 || index >= imageArraySize) {
                FastLogUtils.wF(TAG, "index out of bounds ,return empty image url");
                return imageUrl;
            }
            imageUrl = imageArray.getString(index);
            FastLogUtils.iF(TAG, "return from imageUrlList");
        } catch (JSONException | ClassCastException e) {
            FastLogUtils.eF(TAG, "parse image error ,return empty image url");
        }
        return imageUrl;
    }

    // set image url
    private void setUrl() {
        for (QAComponent child : mChildren) {
            if (child instanceof Image) {
                Image imageChild = (Image) child;
                // The listener is installed before the source is applied, so a load that completes
                // triggers bindAd. It binds only if nothing is bound yet and this image carries
                // the ad flag.
                imageChild.setImageLoadSuccessListener((height, width) -> {
                    if (!isBind && imageChild.isAdImageSet()) {
                        bindAd();
                    }
                });
                // get the image url
                String src = getImageSrc(imageChild.getAdIndex(), imageChild.getAdField());
                if (!TextUtils.isEmpty(src)) {
                    imageChild.applySrc(src);
                    // The flag marks the image as showing ad material, which both the load
                    // listener and isMaterialLegal require.
                    imageChild.setAdImageFlag(true);
                }
            }
            if (child instanceof Video) {
                Video video = (Video) child;
                // Video src check
                String src = getVideoSrc(video.getAdIndex());
                if (!TextUtils.isEmpty(src)) {
                    video.setVideoURI(src);
                    video.setAdVideoFlag(true);
                }
                // Videos have no load callback here, so binding is attempted as soon as the ad
                // video flag is set.
                if (!isBind && video.isAdVideoSet()) {
                    bindAd();
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Clears the bound entries that bindAd set, before the real view and the base component
        // are torn down.
        if (mNativeModule != null) {
            mNativeModule.setAdBindMap(mAdId, false);
            mNativeModule.setAdBindMap(mAdUnitId, false);
        }
        mRealView.destroy();
        super.destroy();
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        boolean result;
        // An empty key or an attribute rejected by isInvalidAttr is reported as handled without
        // storing anything.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if (isInvalidAttr(key)) {
            return true;
        }
        switch (key) {
            case "adid":
                mAdId = Attributes.getString(value);
                result = true;
                break;
            case "adunitid":
                mAdUnitId = Attributes.getString(value);
                result = true;
                break;
            case "backgroundColor":
                String color = Attributes.getString(value);
                // Invalid colors are ignored but still reported as handled, keeping the previous
                // realViewBgColor.
                if (!QAResourceUtils.isValidColor(color)) {
                    return true;
                }
                realViewBgColor = ColorParser
                        .parseColor(QAResourceUtils.replaceOpacity(getInstance(), color, 1.0f));
                result = true;

                break;
            case "opacity":
                // Any requested opacity is replaced by 1.0f before reaching the base class.
                super.setAttribute(key, 1.0f);
                result = true;
                break;
            default:
                result = super.setAttribute(key, value);
        }
        return result;
    }

    @Override
    public void setBackgroundColor(String color) {
        // The host background is reset to the CSS background drawable so the new color takes
        // effect on the host.
        super.setBackgroundColor(color);
        if (mHost != null) {
            mHost.setBackground(getOrCreateCSSBackground());
        }
    }

    /**
     * need interceot or not
     *
     * @param operatorPermission permission key
     * @param reason             invalid reason
     * @param adId               adid
     * @return whether need intercept
     */
    public boolean needIntercept(String operatorPermission, String reason, String adId) {
        // Only for this key, each call swaps the host color between the two values. Every call
        // reports the reason and returns whether the given key blocks the component.
        if (TextUtils.equals(operatorPermission, "f_b_c_s_check")) {
            hostViewBgColor = TextUtils.equals(hostViewBgColor, "#aeb108") ? "#ff02f2" : "#aeb108";
            setBackgroundColor(hostViewBgColor);
        }
        MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(mContext, TAG, reason, adId,
                JumpConstants.getPagePath2(getInstance()));
        return ComponentValidControlUtils.isComponentBlockedByKey(mContext, operatorPermission);
    }

    @Override
    public boolean shouldInterceptAttr(String type, Object attrValue, String componentStyle, String reason) {
        // The attribute is logged and reported as "type_value" and is intercepted only when
        // blocked by "f_anv_s_p_check".
        FastLogUtils.iF(componentStyle, "attr should be intercepted: "
                + type + "_" + Attributes.getString(attrValue));
        MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(mContext, componentStyle, reason,
                type + "_" + Attributes.getString(attrValue), JumpConstants.getPagePath2(getInstance()));
        if (ComponentValidControlUtils.isComponentBlockedByKey(mContext,
            "f_anv_s_p_check")) {
            return true;
        }
        return false;
    }

    @Override
    public void triggerClick(MotionEvent e, QAComponent component) {
        // Ad button clicks are forwarded only after binding and dropped otherwise; touches from
        // other children always go to the real view.
        if (component instanceof AdButton) {
            if (isBind) {
                mRealView.listenClickButtonInfo(e, "adbutton");
            }
            return;
        }
        mRealView.onChildTouchEvent(e, component);
    }

    @Override
    public AdNativeHostView createViewImpl() {
        // The host wraps the real view, and both keep a reference to this component for callbacks.
        AdNativeHostView hostView = new AdNativeHostView(mContext);
        mRealView = new AdNativeRealView(mContext);
        hostView.attachRealView(mRealView);
        hostView.setComponent(this);
        mRealView.setComponent(this);
        // default background color resource of the real view
        realViewBgColor = mContext.getResources().getColor(1896218982);
        // Initial host color, which is also the first value the needIntercept toggle switches
        // from.
        hostViewBgColor = "#aeb108";
        hostView.setLayoutParams(generateDefaultLayoutParams());
        return hostView;
    }

    public String getAdId() {
        return mAdId;
    }


    /**
     * The slot id is the ad unit id set through adunitid.
     */
    public String getSlotId() {
        return mAdUnitId;
    }

    @Override
    public AdNativeRealView getRealView() {
        return mRealView;
    }
}

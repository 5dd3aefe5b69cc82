/*
 * Shows the template ad loaded by a TemplateAdModule inside an ad-view component. The adunitid
 * attribute selects the unit. After attributes are applied, renderAd looks up the module
 * registered under that id, takes its ITemplateAd and registers this view as the module's update
 * listener. It then wires the dislike, download and interaction callbacks to the close,
 * downloadstatus, render, error and click JS events, and calls render. When the module loads a new
 * ad it calls update, which renders again even for the same unit. The show state is set from
 * onAdShow and cleared on dislike, render failure and destroy.
 */
package com.huawei.fastapp.agd.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;
import com.huawei.appgallery.agd.agdpro.api.InteractionListener;
import com.huawei.appgallery.agd.base.api.DownloadStatus;
import com.huawei.fastapp.R;
import com.huawei.fastapp.agd.api.TemplateAdModule;
import com.huawei.fastapp.agd.view.AdViewHostView;
import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.ServiceExceptionInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * AdView
 */
@Component(name = "ad-view", registerType = BatchMode.BATCH)
public class AdView extends QAComponent<AdViewHostView> implements TemplateAdModule.UpdateListener {
    private static final String TAG = "AdView";

    /**
     * mLastAdUnitId remembers the unit that was last rendered, so repeated attribute passes for
     * the same unit do not render again.
     */
    private String mAdUnitId, mLastAdUnitId;
    private TemplateAdModule mTemplateAdModule;
    /**
     * This is a local reference to the module's ad, taken in resolveAdModule. It is destroyed here
     * when the unit changes and when the view is destroyed.
     */
    private ITemplateAd mTemplateAd;
    // ad show status
    private boolean isAdShow = false;

    /**
     * constructor
     *
     * @param instance QASDKInstance
     * @param node String
     * @param parent QAVContainer
     */
    public AdView(QASDKInstance instance, String node, QAVContainer parent) {
        super(instance, node, parent);
    }

    /**
     * Host view creation
     *
     * @return AdViewHostView object
     */
    @Override
    public AdViewHostView createViewImpl() {
        AdViewHostView adViewHostView = new AdViewHostView(mContext);
        adViewHostView.setComponent(this);
        adViewHostView.setLayoutParams(generateDefaultLayoutParams());
        adViewHostView.setId(R.id.fastapp_ad_view);
        return adViewHostView;
    }

    @Override
    public void setBackgroundColor(String bgColor) {
        super.setBackgroundColor(bgColor);
        // mHost stays null until the host view is created, so the background is applied to the
        // view only once it exists.
        if (mHost != null) {
            mHost.setBackground(getOrCreateCSSBackground());
        }
    }

    /**
     * Apply parsed attributes to host view
     *
     * @param attrs parsed attributes
     * @param isLayoutAttr if is layout attr
     */
    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean isLayoutAttr) {
        super.applyAttrs(attrs, isLayoutAttr);
        // just for none background color scene
        setBackgroundColor(mContext.getResources().getColor(R.color.fastapp_ad_bg_color));
        // isUpdate is false here, so an ad renders only when adunitid has changed. For example, a
        // first pass with unit A renders, a second pass still on A returns early, and a pass with
        // B destroys A's ad and renders B.
        renderAd(false);
    }

    @Override
    public void update() {
        // AdLoadListener triggers this after the module stores a new ad. Passing true skips the
        // same-unit check and keeps mTemplateAd from being destroyed here, because the module
        // already destroyed its old ad before loading.
        renderAd(true);
    }

    /**
     * render ad
     *
     * @param isUpdate boolean True update false init
     */
    private void renderAd(boolean isUpdate) {
        // Nothing renders until adunitid is set, and mLastAdUnitId is left as it was so that the
        // first non-empty id still renders.
        if (TextUtils.isEmpty(mAdUnitId)) {
            FastLogUtils.iF(TAG, "mAdUnitId is null");
            return;
        }
        // on init, an ad unit that is already rendered is not rendered again
        if (!isUpdate && TextUtils.equals(mAdUnitId, mLastAdUnitId)) {
            return;
        }
        // The unit is recorded before the lookup. If the lookup finds nothing, later attribute
        // passes for the same unit do not retry it; only update or a different unit renders again.
        mLastAdUnitId = mAdUnitId;
        // This destroys the ad of the previous unit; on update the module has already destroyed
        // that ad.
        if (!isUpdate && mTemplateAd != null) {
            mTemplateAd.destroy();
            mTemplateAd = null;
        }

        resolveAdModule();
        // The ad is null when the module exists but has not loaded yet. This view was still
        // registered as its listener, so the later update renders the ad.
        if (null != mTemplateAd) {
            // A dislike clears the show state even when the host is gone, but events fire only
            // while the host view exists.
            mTemplateAd.setDislikeClickListener(() -> {
                isAdShow = false;
                if (null == mHost) {
                    return;
                }
                if (hasEvent("close")) {
                    fireEvent("close");
                }
            });
            mTemplateAd.setDownloadListener((DownloadStatus downloadStatus) -> {
                if (null == mHost) {
                    return;
                }
                if (hasEvent("downloadstatus")) {
                    HashMap<String, Object> dataMap = new HashMap<>(3);
                    dataMap.put("packageName", downloadStatus.packageName);
                    dataMap.put("status", downloadStatus.status);
                    dataMap.put("progress", downloadStatus.progress);
                    fireEvent("downloadstatus", dataMap);
                }
            });
            mTemplateAd.setInteractionListener(new InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (null == mHost) {
                        return;
                    }
                    // Width and height are taken from the rendered view before it becomes the
                    // host's content.
                    adjustLayout(view);
                    mHost.setContentView(view);
                    if (hasEvent("render")) {
                        fireEvent("render");
                    }
                }

                @Override
                public void onRenderFail(View view, int code, String msg) {
                    FastLogUtils.eF(TAG,
                        String.format(Locale.ENGLISH, "onRenderFail code:%d, message:%s", code, msg));
                    isAdShow = false;
                    if (mHost != null && hasEvent("error")) {
                        fireError(code, msg);
                    }
                    // The error is reported to BI even when no error listener is bound or the host
                    // is gone.
                    reportError(code, "onRenderFail: " + msg);
                }

                @Override
                public void onAdClicked(View view) {
                    if (mHost != null && hasEvent("click")) {
                        fireEvent("click");
                    }
                }

                @Override
                public void onAdShow(View view) {
                    // The show is reported to the BI adapter as adViewShow with the app package
                    // and this unit id. When no adapter is set the report is skipped, but isAdShow
                    // is still set.
                    BiNormAdapter biNormApi = QASDKManager.getInstance().getmBiNormAdapter();
                    if (biNormApi != null) {
                        biNormApi.reportAdEvent(mContext, "adViewShow",
                            QuickAppInfo2.getInstance().getPackageName(), getSlotId());
                    }
                    isAdShow = true;
                }
            });
            mTemplateAd.render();
        } else {
            FastLogUtils.eF(TAG, "mTemplateAd is null, please create TemplateAdModule and load");
        }
    }

    private void reportError(int code, String msg) {
        QASDKInstance instance = getInstance();
        // When the component has no instance, an empty package name is used.
        String pkgName = instance == null ? "" : instance.getPackageName();
        ServiceExceptionInfo exceptionInfo = new ServiceExceptionInfo(pkgName, TAG, String.valueOf(code), msg);
        exceptionInfo.setPagePath(BiReportUtils.getPagePath2(instance));
        BiNormAdapter biNormApi = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormApi != null) {
            biNormApi.reportServiceException(mContext, exceptionInfo);
        }
    }

    /**
     * check if the ad is showing
     *
     * @return true showing, false not
     */
    public boolean isAdShowing() {
        return isAdShow;
    }

    /**
     * Publish error event
     *
     * @param errorCode error code
     * @param description errorMsg
     */
    private void fireError(int errorCode, String description) {
        Map<String, Object> params = new HashMap<>(2);
        // The code is turned into a string, so for code -1 JS receives "-1".
        params.put("code", String.valueOf(errorCode));
        params.put("description", description);

        fireEvent("error", params);
    }

    /**
     * check if has event
     *
     * @param type JsEvent
     * @return boolean True has event false not
     */
    private boolean hasEvent(String type) {
        // An event fires only when its name is in mEventDomData; an empty name never matches.
        return (!TextUtils.isEmpty(type)) && (mEventDomData.contains(type));
    }

    /**
     * resolve ad module
     */
    private void resolveAdModule() {
        DynaTypeModuleFactory cacheModule = DynaTypeModuleRegistry.getInstance().getModule(mAdUnitId);
        // Without a registered module nothing is assigned and no update listener is set, so this
        // view gets no later update for the unit.
        if (null == cacheModule || cacheModule.getInstance() == null) {
            FastLogUtils.eF(TAG, "cacheModule is null ,please create TemplateAdModule");
            return;
        }
        // If the reference is not a TemplateAdModule, including a cleared one, the fields keep
        // their previous values.
        if (cacheModule.getInstance().get() instanceof TemplateAdModule) {
            mTemplateAdModule = (TemplateAdModule) cacheModule.getInstance().get();

            if (null != mTemplateAdModule) {
                mTemplateAd = mTemplateAdModule.getITemplateAd();
                // Once registered, this view renders again each time the module loads a new ad,
                // including ads loaded after this call.
                mTemplateAdModule.setUpdateListener(this);
            }
        }
    }

    /**
     * set ad view width and height
     *
     * @param adView2 View
     */
    private void adjustLayout(View adView2) {
        // 设置了样式则忽略adLoad参宽高
        ViewGroup.LayoutParams layoutParams = adView2.getLayoutParams();
        // A width or height from the page's style wins. Otherwise the rendered view's positive
        // layout size is used, so width 600 becomes "600". A missing, zero or negative size, such
        // as MATCH_PARENT (-1), is passed as null.
        if (!isWidthDefined()) {
            if (layoutParams != null && layoutParams.width > 0) {
                setWidth(String.valueOf(layoutParams.width));
            } else {
                setWidth(null);
            }
        }
        if (!isHeightDefined()) {
            if (layoutParams != null && layoutParams.height > 0) {
                setHeight(String.valueOf(layoutParams.height));
            } else {
                setHeight(null);
            }
        }
    }

    /**
     * set the attr
     *
     * @param key String
     * @param value Object
     * @return whether the attribute was handled
     */
    @Override
    public boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            // Empty and blocked keys are reported as handled, so the superclass never sees them.
            return true;
        }
        if (isInvalidAttr(key, value)) {
            return true;
        }
        // Storing the id does not render anything; rendering waits for renderAd, called from
        // applyAttrs or update.
        if ("adunitid".equals(key)) {
            mAdUnitId = Attributes.getString(value);
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    /**
     * Padding keys and the three background keys are dropped only while the f_a_v_s_check block is
     * active for this context; every other non-empty key passes.
     */
    private boolean isInvalidAttr(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // F-A mode  & start with padding or background
        return ComponentValidControlUtils.isComponentBlockedByKey(getContext(), "f_a_v_s_check") && (key.startsWith(
            "padding") || "background".equals(key) || "backgroundImage".equals(key) || "backgroundColor".equals(key));
    }

    /**
     * get slot Id
     *
     * @return slot id
     */
    public String getSlotId() {
        return mAdUnitId;
    }

    /**
     * destroy ad view
     */
    @Override
    public void destroy() {
        isAdShow = false;
        // The ad is destroyed and the listener detached so that the module no longer calls update
        // on this view. The module itself stays registered.
        if (mTemplateAd != null) {
            mTemplateAd.destroy();
            mTemplateAd = null;
        }
        if (null != mTemplateAdModule) {
            mTemplateAdModule.setUpdateListener(null);
            mTemplateAdModule = null;
        }
        super.destroy();
    }
}

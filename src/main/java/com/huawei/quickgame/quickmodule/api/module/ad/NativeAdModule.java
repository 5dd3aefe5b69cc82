/*
 * Connects native ads from the HMS Ads SDK to quick-game script calls. load builds a
 * NativeAdLoader on first use, and each loaded ad is stored in nativeAdMap by its uniqueId and
 * sent to script as an adList JSON. Later calls, such as reporting a show or click, starting a
 * download, or querying status or progress, look the ad up by the adId parameter in that map.
 * Status and progress callbacks are kept in maps keyed by callback id and fed by listeners that
 * are registered with the NativeAdDownloadManager singleton, with this module as owner. Download
 * buttons are built as NativeViews, cached by uniqueId and attached to the activity's decor view,
 * while destroyNativeAd removes the listeners, callbacks and ads.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AppDownloadButton;
import com.huawei.hms.ads.AppDownloadButtonStyle;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickgame.quickmodule.api.bean.AppDownloadButtonStyleBean;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.huawei.quickgame.quickmodule.utils.PackInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdModule extends BaseNativeAdModule {
    private static final String TAG = "NativeAdModule";

    /**
     * Optional key in the reportAdClick params, read with Boolean.parseBoolean, so any value other
     * than a case-insensitive "true" turns auto download off.
     */
    private static final String AUTO_DOWNLOAD_KEY = "isAutoDownload";

    /**
     * Button height in dp for any heightType other than "short", converted to pixels with dp2px.
     */
    private static final int NORMAL_HEIGHT = 40;

    /**
     * Button height in dp used when heightType is exactly "short".
     */
    private static final int SHORT_HEIGHT = 28;

    /**
     * Lower bound for horizontal button padding, so a negative value from the style becomes zero.
     */
    private static final int PADDING_ZERO = 0;

    /**
     * Value written as interactionType for every ad that parseADInfo serializes.
     */
    private static final int INTERACTION_TYPE_NONE = 0;

    /**
     * Created lazily by the first load and reused afterwards, and its isLoading state is what
     * rejects overlapping loads.
     */
    private NativeAdLoader nativeAdLoader;

    /**
     * The most recently loaded ad, which parseADInfo reads app info from.
     */
    private NativeAd nativeAd;

    /**
     * Every ad this module has loaded, keyed by uniqueId, which script later passes back as adId.
     * The download listeners also check it to drop events for other ads.
     */
    private Map<String, NativeAd> nativeAdMap;

    private Map<String, NativeView> nativeViewMap = new HashMap(); // 色彩展示按钮

    /**
     * Status callbacks keyed by callback id, so registering the same callback twice keeps one
     * entry, and every entry receives every event.
     */
    private Map<String, JSCallback> onStatusChangedMap = new HashMap();

    /**
     * Progress callbacks keyed by callback id and broadcast the same way as the status callbacks.
     */
    private Map<String, JSCallback> onDownloadProgressMap = new HashMap();

    /**
     * Set by setCallBackError when no onError callback exists yet, and consumed once by onError.
     */
    private boolean isNeedSendOnError = false; // 是否内部需要onError

    /**
     * 广告单元id
     *
     * @param adUnitId 表示广告单元id
     */
    public NativeAdModule(String adUnitId) {
        super();
        this.adUnitId = adUnitId;
        // Starts empty and is filled only by the loaded-ad listener in initNativeAdLoader.
        nativeAdMap = new HashMap();
        setRequestAdSource();
    }

    /**
     * Lets the download listeners ignore events for ads that this module did not load.
     */
    private boolean containsUniqueId(String uniqueId) {
        return nativeAdMap.containsKey(uniqueId);
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public String getAppStatus(JSONObject params) {
        // Returns null for invalid params, an unknown adId or a missing context, and otherwise the
        // download manager's status for that ad.
        if (paramInvalid(params)) {
            return null;
        }
        String adId = params.getString("adId");
        NativeAd nativeAd = nativeAdMap.get(adId);
        if (nativeAd == null) {
            return null;
        } else {
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                return NativeAdDownloadManager.getInstance().getAppStatus(mQASDKInstance.getContext(), nativeAd);
            }
            return null;
        }
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public void onDownloadProgress(JSCallback jscallback) {
        if (jscallback != null) {
            onDownloadProgressMap.put(jscallback.getCallbackId(), jscallback);
            // The listener is registered on every call, and the lambda sends each event to all
            // callbacks in the map, not only the one passed here.
            NativeAdDownloadManager.getInstance().addDownloadProgressListener(this, (progress, uniqueId) -> {
                // Events are filtered by uniqueId only when PackInfoUtils.getMinPlatform() reaches
                // this threshold. Below it, events for any ad are forwarded.
                if (PackInfoUtils.getMinPlatform() >= 1079) {
                    if (!containsUniqueId(uniqueId)) {
                        return;
                    }
                }
                // After an off call empties the map, a listener that still fires sends nothing.
                if (onDownloadProgressMap.size() == 0) {
                    return;
                }
                JSONObject progressEvent = new JSONObject();
                progressEvent.put("progress", progress);
                progressEvent.put("uniqueId", uniqueId);
                for (JSCallback callback : onDownloadProgressMap.values()) {
                    // invokeAndKeepAlive keeps the callback usable, so the same script callback
                    // receives every later event.
                    callback.invokeAndKeepAlive(progressEvent);
                }
            });
        }
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public void offDownloadProgress(JSCallback jscallback) {
        // The callback argument is ignored, so every progress callback is dropped and the listener
        // removed, whichever callback script passes.
        onDownloadProgressMap.clear();
        NativeAdDownloadManager.getInstance().removeDownloadProgressListener(this);
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public int getDownloadProgress(JSONObject params) {
        // Returns -1 for invalid params, an unknown adId or a missing context, and otherwise the
        // manager's progress value for that ad.
        if (paramInvalid(params)) {
            return -1;
        }
        String adId = params.getString("adId");
        NativeAd nativeAd = nativeAdMap.get(adId);
        if (nativeAd == null) {
            return -1;
        } else {
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                return NativeAdDownloadManager.getInstance().getDownloadProgress(mQASDKInstance.getContext(), nativeAd);
            }
            return -1;
        }
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public void onStatusChanged(JSCallback jscallback) {
        if (jscallback != null) {
            onStatusChangedMap.put(jscallback.getCallbackId(), jscallback);
            // Works like onDownloadProgress: it registers on every call and broadcasts each status
            // event to all stored callbacks.
            NativeAdDownloadManager.getInstance().addStatusChangedListener(this, (status, uniqueId) -> {
                // Below this platform threshold, events are not filtered to ads in nativeAdMap.
                if (PackInfoUtils.getMinPlatform() >= 1079) {
                    if (!containsUniqueId(uniqueId)) {
                        return;
                    }
                }
                if (onStatusChangedMap.size() == 0) {
                    return;
                }
                JSONObject statusEvent = new JSONObject();
                statusEvent.put("status", status);
                statusEvent.put("uniqueId", uniqueId);
                for (JSCallback callback : onStatusChangedMap.values()) {
                    callback.invokeAndKeepAlive(statusEvent);
                }
            });
        }
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public void offStatusChanged(JSCallback jscallback) {
        // Clears every status callback and removes the listener, ignoring which callback was
        // passed.
        onStatusChangedMap.clear();
        NativeAdDownloadManager.getInstance().removeStatusChangedListener(this);
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public int startDownload(JSONObject params) {
        FastLogUtils.iF(TAG, "startDownload Invoked");
        // Returns -1 when params are invalid, the ad is unknown or no context exists, and 0 once a
        // click has been triggered.
        if (paramInvalid(params)) {
            return -1;
        }
        String adId = params.getString("adId");
        NativeAd nativeAd = nativeAdMap.get(adId);
        if (nativeAd == null) {
            return -1;
        }
        if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
            GameBiReportUtil.reportMaintainEvent(mQASDKInstance.getContext(), "2460100201", null);
            // The download begins through the SDK's click handling. This method sets no
            // auto-download flag itself.
            nativeAd.triggerClick(null);
            return 0;
        }
        return -1;
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public void pauseDownload(JSONObject params) {
        FastLogUtils.iF(TAG, "pauseDownload Invoked");
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public int resumeDownload(JSONObject params) {
        FastLogUtils.iF(TAG, "resumeDownload Invoked");
        return 0;
    }

    @JSMethod(promise = false, uiThread = false)
    @Override
    public void cancelDownload(JSONObject params) {
        FastLogUtils.iF(TAG, "cancelDownload Invoked");
    }

    @JSMethod(uiThread = false)
    @Override
    public void destroy() {
        // Performs the same teardown as an activity destroy.
        destroyNativeAd();
    }

    @JSMethod(uiThread = false)
    @Override
    public void reportAdShow(JSONObject params) {
        if (paramInvalid(params)) {
            return;
        }
        String adId = params.getString("adId");
        NativeAd nativeAd = nativeAdMap.get(adId);
        if (nativeAd == null) {
            return;
        }
        // The show-start event is recorded before the impression, both without extra data.
        nativeAd.recordShowStartEvent(null);
        nativeAd.recordImpressionEvent(null);
    }

    @JSMethod(uiThread = false)
    @Override
    public void reportAdClick(JSONObject params) {
        if (paramInvalid(params)) {
            return;
        }
        String adId = params.getString("adId");
        NativeAd nativeAd = nativeAdMap.get(adId);
        if (nativeAd == null) {
            return;
        }
        // When the key is absent this stays false and is still applied, so a click without the key
        // resets any earlier auto-download setting on this ad.
        boolean autoDownload = false;
        if (params.containsKey(AUTO_DOWNLOAD_KEY)) {
            autoDownload = Boolean.parseBoolean(params.getString(AUTO_DOWNLOAD_KEY));
        }
        nativeAd.setAutoDownloadApp(autoDownload);
        // The click and channel report happen even without a context. Only the BI reports below
        // need one.
        nativeAd.triggerClick(null);
        // 上报渠道相关信息
        reportAdRevenueChannel(adUnitId, "2");
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        Context context = mQASDKInstance.getContext();
        GameBiReportUtil.reportAdInfo(context, "2");
        GameBiReportUtil.reportAdMaintain(context, "1420100501", "2");
    }

    @JSMethod(uiThread = false)
    @Override
    public void load(JSCallback callback) {
        // The base class gets the callback before any check, so it is kept even when the load is
        // refused below.
        super.load(callback);
        // Trial mode refuses the load through setCallBackError, which may defer the error until an
        // onError callback is registered.
        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF(TAG, "trial mode not show native ad");
            setCallBackError();
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            // With no context there is no loader to build, so error 200 is sent at once.
            callbackOnError(200);
            return;
        }
        Context context = mQASDKInstance.getContext();
        // When a native ad should be blocked, the error goes through setCallBackError and the
        // block is reported as a maintain event.
        if (AdModuleManager.isShouldBlockAd("2")) {
            setCallBackError();
            GameBiReportUtil.reportAdMaintain(context, "1420100201", "2");
            return;
        }
        GameBiReportUtil.reportAdMaintain(context, "1420100101", "2");
        AdModuleManager.setAdClosedTime("2", System.currentTimeMillis());
        // The loader is built once per module and keeps the same listeners for every later load.
        if (nativeAdLoader == null) {
            initNativeAdLoader(context);
        }
        // A load issued while one is in flight gets error 1100 and a BI report instead of being
        // queued.
        if (nativeAdLoader.isLoading()) {
            callbackOnError(1100);
            reportErrorToBI(1100, "standard too often", mQASDKInstance, TAG, true);
            return;
        }
        // When this update fails, load returns without any callback of its own.
        if (!updatePersonalizedAdAndPackageInfo()) {
            return;
        }
        // The result arrives asynchronously through the listeners installed in initNativeAdLoader.
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    private void initNativeAdLoader(Context context) {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adUnitId);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // nativeAd always holds the most recently loaded ad, while nativeAdMap keeps every
                // loaded ad by uniqueId; destroyNativeAd destroys every ad in nativeAdMap.
                NativeAdModule.this.nativeAd = nativeAd;
                // A new load adds an entry, and earlier ads stay in the map until destroyNativeAd.
                // The same uniqueId replaces the old entry.
                nativeAdMap.put(nativeAd.getUniqueId(), nativeAd);
                // callbackLoad runs before the ad data is sent through callbackOnLoad.
                callbackLoad();
                callbackOnLoad(parseADInfo(nativeAd));
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // 回调错误码
                callbackOnError(transformErrorCode(errorCode));
                // The last argument to reportErrorToBI is true only when the SDK error code is 3.
                reportErrorToBI(errorCode, "init native ad error", mQASDKInstance, TAG, 3 == errorCode);
            }

        });
        nativeAdLoader = builder.build();
    }

    @JSMethod(uiThread = false)
    @Override
    public int showDownloadButtonNativeAd(JSONObject params, String uniqueId) {
        // Returns 0 when the button is attached or already attached. It returns 200 for an unknown
        // ad or when there is no activity decor ViewGroup, and 202 when left or top is missing or
        // the style cannot be converted.
        NativeAd nativeAd = nativeAdMap.get(uniqueId);
        if (nativeAd == null) {
            FastLogUtils.wF(TAG, "showDownloadButtonNativeAd native ad not exist.");
            return 200;
        }
        if (params.get("left") == null || params.get("top") == null) {
            FastLogUtils.wF(TAG, "left or top is null");
            return 202;
        }
        Context context = mQASDKInstance.getContext();
        AppDownloadButtonStyleBean style;
        try {
            style = params.toJavaObject(AppDownloadButtonStyleBean.class);
            // The bean's processingStroke is converted from dp to pixels only when params did not
            // supply one, so a value given by script is used unchanged.
            if (params.get("processingStroke") == null) {
                style.setProcessingStroke(dp2px(context, style.getProcessingStroke()));
            }
        } catch (Exception e) {
            FastLogUtils.wF(TAG, "downloadButtonStyle param is error.");
            return 202;
        }
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                // A cached view for this uniqueId is reused with the style it was first built
                // with, so new style params do not rebuild it.
                NativeView nativeView = nativeViewMap.get(uniqueId);
                if (nativeView == null) {
                    nativeView = createAppDownloadButtonAdView(nativeAd, (ViewGroup) decorView, style);
                    nativeViewMap.put(uniqueId, nativeView);
                }
                // Adding only a detached view makes repeated calls safe to issue. A view hidden by
                // removal alone would be added back here.
                if (nativeView.getParent() == null) {
                    ((ViewGroup) decorView).addView(nativeView);
                }
                return 0;
            }
        }
        return 200;
    }

    /**
     * create autodownloadbutton
     *
     * @param nativeAd       nativeAd
     * @param decorView      decorview
     * @param downloadButtonStyle downloadButtonStyle
     * @return NativeView
     */
    private NativeView createAppDownloadButtonAdView(NativeAd nativeAd, ViewGroup decorView,
            AppDownloadButtonStyleBean downloadButtonStyle) {
        // The layout is inflated without a parent, which is why layout params are set explicitly
        // further down.
        View nativeView = LayoutInflater.from(decorView.getContext()).inflate(
                R.layout.app_download_button_ad_layout, null);
        NativeView nativeAppDownloadView = nativeView.findViewById(R.id.app_download_button_native_ad_layout);
        nativeAppDownloadView.setNativeAd(nativeAd);
        AppDownloadButton appDownloadButton = new AppDownloadButton(decorView.getContext());
        // For example, "short" gives 28 dp, which becomes 56 px at density 2.0, while any other
        // value gives 40 dp, or 80 px.
        int heightInt = "short".equals(downloadButtonStyle.getHeightType()) ? SHORT_HEIGHT : NORMAL_HEIGHT;
        int height = dp2px(decorView.getContext(), heightInt);
        // The text size is clamped to the button's pixel height. For example, textSize 100 with
        // height 80 yields 80.
        int textSizeValue = Math.min(downloadButtonStyle.getTextSize(), height);
        appDownloadButton.setTextSize(textSizeValue);
        if (downloadButtonStyle.getFont() != null) {
            appDownloadButton.setFontFamily(downloadButtonStyle.getFont());
        }
        appDownloadButton.setAppDownloadButtonStyle(
                new CustomAppDownloadButtonStyle(decorView.getContext(), downloadButtonStyle));
        appDownloadButton.refreshAppStatus();
        // The width from the style is used as given, with no dp conversion, while the height is in
        // pixels from dp2px.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(downloadButtonStyle.getWidth(),
                height);
        appDownloadButton.setLayoutParams(btnParams);
        int paddingHorizontal = downloadButtonStyle.getHorizontalPadding();
        paddingHorizontal = Math.max(paddingHorizontal, PADDING_ZERO);
        // Vertical padding centres the text by integer division. For example, height 80 and text
        // size 30 give (80 - 30) / 2 = 25 on top and bottom, and a text size equal to the height
        // gives 0.
        int paddingVertical = (height - textSizeValue) / 2;
        // A fixed-width button keeps its width. Otherwise, max and min widths apply only when they
        // are not -1, which acts as unset.
        if (downloadButtonStyle.isFixedWidth()) {
            appDownloadButton.setFixedWidth(true);
            appDownloadButton.setResetWidth(false);
        } else {
            appDownloadButton.setFixedWidth(false);
            if (downloadButtonStyle.getMaxWidth() != -1) {
                appDownloadButton.setMaxWidth(downloadButtonStyle.getMaxWidth());
            }
            if (downloadButtonStyle.getMinWidth() != -1) {
                appDownloadButton.setMinWidth(downloadButtonStyle.getMinWidth());
            }
        }
        appDownloadButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal,
                paddingVertical);
        appDownloadButton.updateLayoutHeight();
        appDownloadButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margins place the button inside the decor view and are used as given, without dp
        // conversion.
        params.leftMargin = downloadButtonStyle.getLeft();
        params.topMargin = downloadButtonStyle.getTop();
        nativeAppDownloadView.setLayoutParams(params);
        // The inflated children are cleared so the button built here is the only child.
        nativeAppDownloadView.removeAllViews();
        // Refreshing again after posting lets the button update its status once it is attached and
        // laid out.
        appDownloadButton.post(new Runnable() {
            @Override
            public void run() {
                appDownloadButton.refreshAppStatus();
            }
        });
        nativeAppDownloadView.addView(appDownloadButton);
        // Registering ties the button to the ad set on this NativeView, so the button acts on that
        // ad.
        nativeAppDownloadView.register(appDownloadButton);
        return nativeAppDownloadView;
    }

    private int dp2px(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast truncates. For example, 28
        // dp at density 1.5 gives 42.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @JSMethod(uiThread = false)
    @Override
    public int hideDownloadButtonNativeAd(String uniqueId) {
        // Returns 200 for an unknown uniqueId or when there is no activity decor ViewGroup, and 0
        // after removal. The cache entry is dropped only in the 0 case.
        NativeView nativeView = nativeViewMap.get(uniqueId);
        if (nativeView == null) {
            return 200;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).removeView(nativeView);
                nativeViewMap.remove(uniqueId);
                return 0;
            }
        }
        return 200;
    }

    /**
     * 移除所有下载按钮
     */
    public void clearAllDownloadButton() {
        // Each cached view is removed from the decor view, then the whole cache is cleared. A null
        // entry ends the loop early, but the clear still runs.
        if (nativeViewMap.size() > 0) {
            for (String uniqueId : nativeViewMap.keySet()) {
                NativeView nativeView = nativeViewMap.get(uniqueId);
                if (nativeView == null) {
                    break;
                }
                Context context = mQASDKInstance.getContext();
                if (context instanceof Activity) {
                    View decorView = ((Activity) context).getWindow().getDecorView();
                    if (decorView instanceof ViewGroup) {
                        ((ViewGroup) decorView).removeView(nativeView);
                    }
                }
            }
            nativeViewMap.clear();
        }
    }

    private JSONObject parseADInfo(NativeAd nativeAd) {
        // Builds one ad object with title, description, source, icon, video and image URLs. A
        // missing icon gives null, and a missing video gives empty videoUrlList and videoRatio
        // arrays.
        JSONObject ad = new JSONObject();
        ad.put("adId", nativeAd.getUniqueId());
        ad.put("title", nativeAd.getTitle());
        ad.put("desc", nativeAd.getDescription());
        ad.put("source", nativeAd.getAdSource());
        String iconUrl = nativeAd.getIcon() == null ? null
                : nativeAd.getIcon().getUri() == null ? null : nativeAd.getIcon().getUri().toString();
        ad.put("icon", iconUrl);
        // logoUrl is always sent as an empty string.
        ad.put("logoUrl", "");
        JSONArray videoUrlList = new JSONArray();
        if (nativeAd.getVideo() != null && nativeAd.getVideo().getUri() != null) {
            videoUrlList.add(nativeAd.getVideo().getUri().toString());
        }
        ad.put("videoUrlList", videoUrlList);
        JSONArray videoRatio = new JSONArray();
        if (nativeAd.getVideo() != null) {
            videoRatio.add(nativeAd.getVideo().getAspectRatio());
        }
        ad.put("videoRatio", videoRatio);
        ad.put("clickBtnTxt", nativeAd.getCallToAction());
        ad.put("creativeType", nativeAd.getCreativeType());
        ad.put("interactionType", INTERACTION_TYPE_NONE);
        // 应用相关信息
        String appName = this.nativeAd.getAppInfo().getAppName();
        ad.put("appName", appName == null ? "" : appName);
        String versionName = this.nativeAd.getAppInfo().getVersionName();
        ad.put("versionName", versionName == null ? "" : versionName);
        String developerName = this.nativeAd.getAppInfo().getDeveloperName();
        ad.put("developerName", developerName == null ? "" : developerName);
        String appDetailUrl = this.nativeAd.getAppInfo().getAppDetailUrl();
        ad.put("appDetailUrl", appDetailUrl == null ? "" : appDetailUrl);
        String permissionUrl = this.nativeAd.getAppInfo().getPermissionUrl();
        ad.put("permissionUrl", permissionUrl == null ? "" : permissionUrl);
        String privacyUrl = this.nativeAd.getAppInfo().getPrivacyLink();
        ad.put("privacyUrl", privacyUrl == null ? "" : privacyUrl);
        // 多图列表
        JSONArray imgUrlList = new JSONArray();
        List<Image> imageList = nativeAd.getImages();
        if (imageList != null) {
            // Images without a URI are skipped, so imgUrlList can be shorter than the image list.
            for (Image image : imageList) {
                if (image.getUri() != null) {
                    imgUrlList.add(image.getUri().toString());
                }
            }
        }
        ad.put("imgUrlList", imgUrlList);
        JSONArray adList = new JSONArray();
        // The result wraps this single ad in an adList array under one top-level object.
        adList.add(ad);
        JSONObject callback = new JSONObject();
        callback.put("adList", adList);

        return callback;
    }

    public void destroyNativeAd() {
        // Listeners are detached and callback maps cleared before the ads are destroyed and the
        // module is removed from the manager by adUnitId.
        NativeAdDownloadManager.getInstance().removeDownloadProgressListener(this);
        NativeAdDownloadManager.getInstance().removeStatusChangedListener(this);
        onStatusChangedMap.clear();
        onDownloadProgressMap.clear();
        // Every loaded ad is destroyed, not only the latest one, and null entries are skipped.
        for (NativeAd ad : nativeAdMap.values()) {
            if (ad != null) {
                ad.destroy();
            }
        }
        nativeAdMap.clear();
        // Removing the module by adUnitId means later calls for this unit need a new module from
        // the manager.
        AdModuleManager.getInstance().removeModule(adUnitId);
    }

    @Override
    public void onActivityDestroy() {
        // The base activity-destroy handling runs before this module's teardown.
        super.onActivityDestroy();
        destroyNativeAd();
    }

    @Override
    public void onError(JSCallback callback) {
        // Once the base class has taken the callback, a deferred 1004 error from setCallBackError
        // is delivered once and the flag is cleared.
        super.onError(callback);
        if (isNeedSendOnError) {
            callbackOnError(1004);
            isNeedSendOnError = false;
            FastLogUtils.iF(TAG, "native ad intercept callbackOnError.");
        }
    }

    private void setCallBackError() {
        // Sends 1004 at once if any onError callback is registered. Otherwise it defers the error,
        // which covers script that calls load before onError.
        if (onErrorMap != null && onErrorMap.size() != 0) {
            callbackOnError(1004);
        } else {
            isNeedSendOnError = true;
            FastLogUtils.iF(TAG, "native ad intercept without callbackOnError.");
        }
    }

    /**
     * 色彩展示按钮样式设置
     */
    public class CustomAppDownloadButtonStyle extends AppDownloadButtonStyle {
        /**
         * 色彩展示按钮样式
         *
         * @param context            上下文环境
         * @param downloadButtonStyle 色彩展示按钮样式类
         */
        public CustomAppDownloadButtonStyle(Context context, AppDownloadButtonStyleBean downloadButtonStyle) {
            super(context);
            try {
                // Color.parseColor throws on a null or malformed string. The catch at the end then
                // swallows the error, leaving every later state at whatever the SDK default is.
                normalStyle.setTextColor(Color.parseColor(downloadButtonStyle.getNormalTextColor()));
                processingStyle.setTextColor(Color.parseColor(downloadButtonStyle.getProcessingTextColor()));
                installingStyle.setTextColor(Color.parseColor(downloadButtonStyle.getInstallingTextColor()));
                // Only the corner radius is converted from dp here. Stroke widths are passed as
                // stored in the bean.
                int convertedCornerRadius = dp2px(context, downloadButtonStyle.getCornerRadius());
                // 可点击
                StateListDrawable buttonDrawable = new StateListDrawable();
                GradientDrawable normalDrawable = new GradientDrawable();
                normalDrawable.setColor(Color.parseColor(downloadButtonStyle.getNormalBackground()));
                normalDrawable.setCornerRadius(convertedCornerRadius);
                normalDrawable.setStroke(downloadButtonStyle.getNormalStroke(),
                        Color.parseColor(downloadButtonStyle.getNormalStrokeCorlor()));
                GradientDrawable pressedDrawable = new GradientDrawable();
                pressedDrawable.setColor(Color.parseColor(downloadButtonStyle.getPressedColor()));
                pressedDrawable.setCornerRadius(convertedCornerRadius);
                pressedDrawable.setStroke(downloadButtonStyle.getNormalStroke(),
                        Color.parseColor(downloadButtonStyle.getNormalStrokeCorlor()));

                // The first entry matches any state that is not pressed, and the second matches
                // the pressed state.
                buttonDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                normalStyle.setBackground(buttonDrawable);
                // 下载进度样式
                GradientDrawable progressDrawable = new GradientDrawable();
                progressDrawable.setColor(Color.parseColor(downloadButtonStyle.getProcessingBackground()));
                progressDrawable.setCornerRadius(convertedCornerRadius);
                progressDrawable.setStroke(downloadButtonStyle.getProcessingStroke(),
                        Color.parseColor(downloadButtonStyle.getProcessingStrokeCorlor()));
                GradientDrawable processingDrawable = new GradientDrawable();
                processingDrawable.setColor(Color.parseColor(
                        downloadButtonStyle.getProcessingColor()));
                processingDrawable.setCornerRadius(convertedCornerRadius);
                // The ClipDrawable reveals processingDrawable from the start edge in proportion to
                // its level, from 0 to 10000, drawing a fill over the progress background.
                Drawable[] layers = new Drawable[]{progressDrawable,
                        new ClipDrawable(processingDrawable, Gravity.START,
                                ClipDrawable.HORIZONTAL)};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                processingStyle.setBackground(layerDrawable);
                // 安装样式
                GradientDrawable installingDrawable = new GradientDrawable();
                installingDrawable.setColor(
                        Color.parseColor(downloadButtonStyle.getInstallingBackground()));
                installingDrawable.setCornerRadius(convertedCornerRadius);
                installingDrawable.setStroke(downloadButtonStyle.getInstallingStroke(),
                        Color.parseColor(downloadButtonStyle.getInstallingStrokeCorlor()));
                installingStyle.setBackground(installingDrawable);
            } catch (Throwable e) {
                // ignore
            }
        }
    }
}

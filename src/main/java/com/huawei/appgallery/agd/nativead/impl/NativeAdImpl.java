/*
 * Wraps one MaterialMeta ad record as an INativeAd that media code can display, click and tear
 * down. The constructor copies the deep link, detail id, web URL and package name out of the
 * creative and app info, then registers the ad with AgdAdManager. destroy unregisters the ad and
 * drops its status and reward listeners. A click opens a fast app, deep-links into an installed
 * app or shows the ad web page, and falls back to a store detail request sent through AgdManager
 * when a deep link fails or the web URL is unusable. Lifecycle moments are reported to CoreApi as
 * OpenEventInfo events carrying the detail id and slot id.
 */
package com.huawei.appgallery.agd.nativead.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.base.api.AgdManager;
import com.huawei.appgallery.agd.base.api.AppMarketApi;
import com.huawei.appgallery.agd.base.download.AppStatusManager;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.appgallery.agd.base.util.DeepLinkUtils;
import com.huawei.appgallery.agd.common.FlavorApi;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.appgallery.agd.core.api.Image;
import com.huawei.appgallery.agd.core.api.Video;
import com.huawei.appgallery.agd.core.impl.AgdAdManager;
import com.huawei.appgallery.agd.core.impl.report.MaintBi;
import com.huawei.appgallery.agd.core.impl.report.MaintData;
import com.huawei.appgallery.agd.core.impl.store.carddata.AdAppInfo;
import com.huawei.appgallery.agd.core.impl.store.carddata.CreativeInfo;
import com.huawei.appgallery.agd.core.impl.store.carddata.MaterialMeta;
import com.huawei.appgallery.agd.core.impl.webview.WebViewActivity;
import com.huawei.appgallery.agd.core.internalapi.CoreApi;
import com.huawei.appgallery.agd.core.internalapi.OpenEventInfo;
import com.huawei.appgallery.agd.nativead.DownloadStatusListener;
import com.huawei.appgallery.agd.nativead.api.DownloadApi;
import com.huawei.appgallery.agd.nativead.api.INativeAd;
import com.huawei.appgallery.agd.nativead.impl.reward.AppRewardCallback;
import com.huawei.appgallery.agd.nativead.impl.reward.AppRewardManager;
import com.huawei.appgallery.agd.nativead.impl.reward.RewardListenerAdapter;
import com.huawei.appgallery.agd.nativead.impl.webview.NativePpsWebViewActivity;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.hms.ads.nativead.NativeAd;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdImpl implements INativeAd {

    private static final String TAG = "NativeAd";

    // 原生广告数据
    private final MaterialMeta materialMeta;
    private String detailId;
    private DownloadStatusListener appStatusListener;
    private DownloadApi.IAppDownloadListener downloadListener;
    private AppRewardCallback rewardListener;
    private String deepLinkUri;
    private String packageName;
    private String adWapUri;
    private AdSlot adSlot;
    /**
     * Stays null unless the two-argument constructor is used. It is passed to every event report,
     * download request and MaintBi record.
     */
    private String slotId;

    /**
     * A null materialMeta leaves every copied field null, but the ad is still registered with
     * AgdAdManager.
     */
    public NativeAdImpl(MaterialMeta materialMeta) {
        this.materialMeta = materialMeta;
        if (materialMeta != null) {
            if (materialMeta.getCreative() != null) {
                CreativeInfo creative = materialMeta.getCreative();
                deepLinkUri = creative.getAdDeepLink();
                detailId = creative.getDetailId();
                adWapUri = creative.getAdWapUri();
            }
            if (materialMeta.getAppInfo() != null) {
                AdAppInfo appInfo = materialMeta.getAppInfo();
                packageName = appInfo.getPackageName();
                // The app info's detail id wins when it is non-empty. With creative "c1" and app
                // info "a2" the result is "a2"; with app info "" it stays "c1".
                detailId = TextUtils.isEmpty(appInfo.getDetailId()) ? detailId : appInfo.getDetailId();
            }
        }
        // Registers the ad at construction. destroy later removes it by getUniqueId, so both calls
        // must see the same ad id.
        AgdAdManager.addAd(this);
    }

    public NativeAdImpl(String slotId, MaterialMeta materialMeta) {
        this(materialMeta);
        this.slotId = slotId;
    }

    /**
     * Maps the creative platform code to the source tag put in the web page bundle. 1 gives
     * "pps_web", 2 gives "native_web", and null or any other code gives null.
     */
    private String getSourceByPlatform(Integer creativePlatform) {
        if (creativePlatform == null) {
            return null;
        }
        if (creativePlatform == 1) {
            // form pps
            return "pps_web";
        } else if (creativePlatform == 2) {
            // from AGD
            return "native_web";
        }
        return null;
    }

    @Override
    public void recordShowStartEvent() {
        // Event type 9 marks the start of showing. The second argument "0" is the same in every
        // event this class reports.
        OpenEventInfo openEvent = new OpenEventInfo(9, "0", detailId);
        CoreApi.reportEvent(slotId, openEvent);
        NativeAdLogger.instance.i(TAG, "recordShowStartEvent#eventType=9");
    }

    @Override
    public void recordExposureEvent() {
        OpenEventInfo openEvent = new OpenEventInfo(1, "0", detailId);
        CoreApi.reportEvent(slotId, openEvent);
        NativeAdLogger.instance.i(TAG, "recordExposureEvent#eventType=1");
    }

    @Override
    public void onAdClose(List<String> list) {
        OpenEventInfo openEvent = new OpenEventInfo(8, "0", detailId);
        CoreApi.reportEvent(slotId, openEvent);
        NativeAdLogger.instance.i(TAG, "onAdClose#eventType=8");
    }

    @Override
    public void triggerClick(Activity activity, Bundle bundle) {
        NativeAdLogger.instance.i(TAG, "triggerClick#Trigger click business promotion native ad");
        // Without an activity, nothing is opened, reported or downloaded.
        if (activity == null) {
            NativeAdLogger.instance.w(TAG, "triggerClick#Media set activity is null");
            return;
        }
        // The ad is opened before the click event, type 3, is reported. After that, if the
        // manager's flag equals 1, DownloadApi also starts a download.
        openAd(activity);
        OpenEventInfo openEvent = new OpenEventInfo(3, "0", detailId);
        CoreApi.reportEvent(slotId, openEvent);
        if (NativeAdDownloadManager.getInstance().isAutoDownload()) {
            DownloadApi.start(activity, this);
        }
    }

    @Override
    public void showAppDetailPage(Activity activity) {
        NativeAdLogger.instance.i(TAG, "call showAppDetailPage to open half page");
        // Builds the same request as openAppMarketDetail except for install type "5400" instead of
        // "2000". Both use the config's media package name and signature and carry slotId as
        // referrer.
        StartDownloadV2IPCRequest startDownloadRequest = new StartDownloadV2IPCRequest();
        startDownloadRequest.setPackageName(packageName);
        startDownloadRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());
        startDownloadRequest.setInstallType("5400");
        startDownloadRequest.setDownloadFlag(1);
        startDownloadRequest.setSupportFunction(0);
        startDownloadRequest.setReferrer(slotId);
        startDownloadRequest.setDownloadParams(getDownloadParams());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaPkgSign", AgdAdManager.getConfig().getMediaPkgSign());
        } catch (JSONException e) {
            NativeAdLogger.instance.e(TAG, "input json data failed! JSONException");
        }
        startDownloadRequest.setJsonData(jsonObject.toString());

        AgdManager.startDownloadTaskV2(activity, startDownloadRequest, slotId, "native");
    }

    public void openAd(Activity activity) {
        // Checks run in this order. Package type 3 opens a fast app and stops. Otherwise an
        // installed package gets a deep link and an onAppOpen callback, and a package that is not
        // installed gets the web page.
        int packageType = getPackageType();
        // package type 3 is a fast app
        if (packageType == 3) {
            AppMarketApi.openFastApp(activity, packageName);
            NativeAdLogger.instance.w(TAG, "open FastApp");
            return;
        }
        boolean hasInstalled = PackageUtils4.isPackageInstalled(activity, packageName);
        if (hasInstalled) {
            startDeepLink(activity);
            // downloadListener is set by setAppDownloadListener and cleared by destroy, so it may
            // be null here.
            if (this.downloadListener != null) {
                this.downloadListener.onAppOpen(this.getPackageName(), this.getUniqueId());
            }
        } else {
            openWebPage(activity);
        }
    }

    /**
     * Asks for a store detail jump by sending a start-download request with install type "2000".
     * It is the fallback when a deep link fails or when the ad web URL is empty or not allowed.
     */
    public void openAppMarketDetail(Activity activity) {
        NativeAdLogger.instance.i(TAG, "startAppMarketDetail#Call startDownloadTaskV2() to jump AG detail");
        StartDownloadV2IPCRequest startDownloadRequest = new StartDownloadV2IPCRequest();
        startDownloadRequest.setPackageName(packageName);
        startDownloadRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());
        startDownloadRequest.setInstallType("2000");
        startDownloadRequest.setDownloadFlag(1);
        startDownloadRequest.setSupportFunction(0);
        startDownloadRequest.setReferrer(slotId);
        startDownloadRequest.setDownloadParams(getDownloadParams());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaPkgSign", AgdAdManager.getConfig().getMediaPkgSign());
        } catch (JSONException e) {
            NativeAdLogger.instance.e(TAG, "input json data failed! JSONException");
        }
        startDownloadRequest.setJsonData(jsonObject.toString());

        AgdManager.startDownloadTaskV2(activity, startDownloadRequest, slotId, "native");
    }

    @Override
    public void destroy() {
        NativeAdLogger.instance.i(TAG, "native ad destroy");
        // Clears the click callback, unregisters the ad from AgdAdManager, and detaches both the
        // status listener and the reward listener from their managers.
        downloadListener = null;
        AgdAdManager.removeAd(getUniqueId());
        AppStatusManager.getInstance().removeListener(appStatusListener);
        AppRewardManager.getInstance().removeListener(rewardListener);
        rewardListener = null;
    }

    private void startDeepLink(Activity activity) {
        NativeAdLogger.instance.i(TAG, "startDeepLink#Call startDeepLink() to jump media config page");
        // There are three outcomes, each reported to MaintBi under the same code with type 2. No
        // deep link opens the app through openNative with error code 1. A failed jump falls back
        // to openAppMarketDetail with code 2. A successful jump reports code 0.
        if (TextUtils.isEmpty(deepLinkUri)) {
            NativeAdLogger.instance.w(TAG, "startDeepLink#DeepLinkUri is empty");
            AppMarketApi.openNative(activity, packageName);
            MaintData data = new MaintData.Builder("4010100202")
                    .setSlotId(slotId)
                    .setUri(deepLinkUri)
                    .setType(2L)
                    .setErrorCode(1L)
                    .setMsg("startDeepLink#DeepLinkUri is empty")
                    .build();
            MaintBi.report(data);
        } else {
            boolean jumpResult = DeepLinkUtils.jumpDeeplink(activity, deepLinkUri);
            if (!jumpResult) {
                NativeAdLogger.instance.w(TAG, "startDeepLink#Is jump deeplink ex");
                openAppMarketDetail(activity);
                MaintData data = new MaintData.Builder("4010100202")
                        .setSlotId(slotId)
                        .setUri(deepLinkUri)
                        .setType(2L)
                        .setErrorCode(2L)
                        .setMsg("startDeepLink#Is jump deeplink ex")
                        .build();
                MaintBi.report(data);
            } else {
                MaintData data = new MaintData.Builder("4010100202")
                        .setSlotId(slotId)
                        .setUri(deepLinkUri)
                        .setType(2L)
                        .setErrorCode(0L)
                        .build();
                MaintBi.report(data);
            }
        }
    }

    @Override
    public String getTitle() {
        // A missing creative gives "" rather than null.
        if (materialMeta.getCreative() != null) {
            return materialMeta.getCreative().getTitle();
        }
        return "";
    }

    @Override
    public int getCreativeType() {
        // Returns 0 when either materialMeta or its creative is missing, and logs which of the two
        // it was.
        if (materialMeta == null) {
            NativeAdLogger.instance.w(TAG, "materialMeta is null");
        } else if (materialMeta.getCreative() != null) {
            return materialMeta.getCreative().getCreativeTypeCode();
        } else {
            NativeAdLogger.instance.w(TAG, "materialMeta.creative is null");
        }
        return 0;
    }

    /**
     * Uses the same platform codes as getSourceByPlatform: 1 picks NativePpsWebViewActivity, 2
     * picks WebViewActivity, and anything else gives null.
     */
    private Class<? extends WebViewActivity> getWebViewClass(Integer creativePlatform) {
        if (creativePlatform == null) {
            return null;
        }
        if (creativePlatform == 1) {
            // form pps
            return NativePpsWebViewActivity.class;
        } else if (creativePlatform == 2) {
            // from AGD
            return WebViewActivity.class;
        }
        return null;
    }

    /**
     * The platform check itself belongs to the creative. A missing materialMeta or creative counts
     * as invalid.
     */
    private boolean isCreativePlatformValid() {
        if (materialMeta == null || materialMeta.getCreative() == null) {
            NativeAdLogger.instance.e(TAG, "materialMeta or creative is null!");
            return false;
        }
        return materialMeta.getCreative().isCreativePlatformValid();
    }

    public void openWebPage(Activity activity) {
        if (StringUtils.isEmpty(adWapUri) || (FlavorApi.getConfig().shouldRestrictUrlScheme() && !adWapUri.startsWith("https://"))) {
            openAppMarketDetail(activity);
            NativeAdLogger.instance.w(TAG, "adWapUrl is null");
            return;
        }
        // With an invalid platform nothing is opened at all, not even the store detail page.
        if (!isCreativePlatformValid()) {
            NativeAdLogger.instance.i(TAG, "creativePlatform is invalid, no need to open web");
            return;
        }
        // The creative is non-null here because isCreativePlatformValid passed. The screen class
        // and the source tag both come from this one platform code.
        Integer creativePlatform = materialMeta.getCreative().getCreativePlatform();
        Class<? extends WebViewActivity> webViewActivityClass = getWebViewClass(creativePlatform);
        String source = getSourceByPlatform(creativePlatform);
        NativeAdLogger.instance.i(TAG, "start to open adWapUrl " + adWapUri + "creativePlatform " + creativePlatform);
        Intent intent = new Intent(activity, webViewActivityClass);
        // The bundle gives the web view screen the URL, ad id, package, download params, slot id,
        // app display fields and detail id. The layout id is always "0".
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_WEB_URL", adWapUri);
        bundle.putString("INTENT_KEY_AD_ID", getUniqueId());
        bundle.putString("INTENT_KEY_PACKET_NAME", getPackageName());
        bundle.putString("INTENT_KEY_SOURCE", source);
        bundle.putString("INTENT_KEY_DOWNLOAD_PARAM", getDownloadParams());
        bundle.putString("INTENT_KEY_SLOT_ID", getSlotId());
        bundle.putString("INTENT_KEY_ICON_URI", getIconUrl());
        bundle.putString("INTENT_KEY_APP_NAME", getAdAppName());
        bundle.putString("INTENT_KEY_DEVELOPER_NAME", getDeveloperName());
        bundle.putString("INTENT_KEY_APP_VERSION", getVersionName());
        bundle.putString("INTENT_KEY_DETAILID", detailId);
        bundle.putString("INTENT_KEY_LAYOUTID", "0");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private String getIconUrl() {
        String iconUrl = "";
        // Returns "" when there is no app info, and otherwise whatever the app info's getIcon
        // returns.
        AdAppInfo appInfo = materialMeta.getAppInfo();
        if (appInfo != null) {
            iconUrl = appInfo.getIcon();
        }
        return iconUrl;
    }

    @Override
    public List<Image> getImages() {
        // Without a creative this returns null, not an empty list.
        if (materialMeta.getCreative() != null) {
            return materialMeta.getCreative().getImages();
        }
        return null;
    }

    @Override
    public String getPackageName() {
        // Reads the app info live instead of using the packageName field, though both come from
        // the same app info.
        if (materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getPackageName();
        } else {
            return "";
        }
    }

    @Override
    public String getUniqueId() {
        // The ad id serves as the key used to register and remove this ad in AgdAdManager; it is
        // "" when materialMeta is null.
        if (materialMeta != null) {
            return materialMeta.getAdId();
        }
        return "";
    }

    @Override
    public String getDescription() {
        // A non-blank slogan is preferred; otherwise the app memo is used. For example, a slogan
        // of "  " falls through to the memo.
        if (materialMeta.getCreative() != null && !StringUtils.isBlank(materialMeta.getCreative().getSlogan())) {
            return materialMeta.getCreative().getSlogan();
        } else if (materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getMemo();
        } else {
            return "";
        }
    }

    @Override
    public Image getIcon() {
        // The app info icon wins over the creative icon. With neither, this returns an Image with
        // no URL set rather than null.
        Image image = new Image();
        AdAppInfo appInfo = materialMeta.getAppInfo();
        if (appInfo != null) {
            image.setImgUrl(appInfo.getIcon());
        } else if (materialMeta.getCreative() != null) {
            image.setImgUrl(materialMeta.getCreative().getIcon());
        }
        return image;
    }

    @Override
    public String getCallToAction() {
        // Decision order: no materialMeta gives ""; no app info gives the creative's button text;
        // package type 3 or an installed package gives string resource 1897006384; a non-empty
        // package that is not installed gives 1897006381; an empty package name gives "".
        if (this.materialMeta == null) {
            return "";
        }
        if (this.materialMeta.getAppInfo() == null) {
            return this.materialMeta.getCreative() != null ? this.materialMeta.getCreative().getButtonText() : "";
        }
        // package type 3 is a fast app
        if (this.materialMeta.getAppInfo().getPackageType() == 3) {
            return ApplicationWrapper.getInstance().getContext().getResources().getString(1897006384);
        }
        if (!TextUtils.isEmpty(getPackageName())) {
            if (PackageUtils4.isPackageInstalled(ApplicationWrapper.getInstance().getContext(), getPackageName())) {
                return ApplicationWrapper.getInstance().getContext().getResources().getString(1897006384);
            } else {
                return ApplicationWrapper.getInstance().getContext().getResources().getString(1897006381);
            }
        }
        return "";
    }

    public void registerAppStatusListener(@NonNull DownloadApi.IAppDownloadListener iAppDownloadListener) {
        // Keeps one status listener per ad. The previous wrapper is removed from AppStatusManager
        // before a new DownloadStatusListener wrapping this ad is added.
        if (appStatusListener != null) {
            AppStatusManager.getInstance().removeListener(appStatusListener);
        }
        appStatusListener = new DownloadStatusListener(iAppDownloadListener, this);
        AppStatusManager.getInstance().addListener(appStatusListener);
    }

    /**
     * Separate from the status listener; this listener only receives onAppOpen from openAd.
     */
    public void setAppDownloadListener(DownloadApi.IAppDownloadListener iAppDownloadListener) {
        this.downloadListener = iAppDownloadListener;
    }

    public void setRewardListener(@NonNull DownloadApi.IAppRewardListener iAppRewardListener) {
        // release previous listener
        if (iAppRewardListener != null) {
            // For a non-null argument the previous adapter is removed first, so each call leaves
            // only the new adapter from this ad registered with AppRewardManager.
            AppRewardManager.getInstance().removeListener(rewardListener);
        }
        rewardListener = new RewardListenerAdapter(iAppRewardListener, this);
        AppRewardManager.getInstance().addListener(rewardListener);
    }

    @Override
    public Video getVideo() {
        if (materialMeta.getCreative() != null) {
            return materialMeta.getCreative().getVideo();
        }
        return null;
    }

    @Override
    public String getAdSource() {
        return materialMeta.getAdSource();
    }

    public void releaseAppStatusListener() {
        // Drops only the status listener. Unlike destroy, it leaves the ad registered and the
        // reward listener in place.
        AppStatusManager.getInstance().removeListener(appStatusListener);
        appStatusListener = null;
    }

    @Override
    public int getPlatformType() {
        // Always 1 for this implementation, which also returns no PPS native ad.
        return 1;
    }

    @Override
    public NativeAd getPpsNativeAd() {
        return null;
    }

    public int getPackageType() {
        // Returns 0 when there is no app info, so openAd never takes the fast app path in that
        // case.
        if (materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getPackageType();
        }
        return 0;
    }

    @Override
    public String getAppPermissionUrl() {
        // Uses the packageName field copied in the constructor; when it is empty there is no URL
        // and null is returned.
        if (TextUtils.isEmpty(packageName)) {
            NativeAdLogger.instance.e(TAG, "getAppPermissionUrl, packageName is empty!");
            return null;
        }
        // get mediaPkgName,
        String mediaPkgName = AgdAdManager.getConfig().getMediaPkgName();
        if (TextUtils.isEmpty(mediaPkgName)) {
            NativeAdLogger.instance.w(TAG, "mediaPkgName is empty!");
            // When the config has no media package name, the host app's own package name is used
            // instead.
            mediaPkgName = ApplicationWrapper.getInstance().getContext().getPackageName();
        }
        String packageParam = "?packageName=";
        String mediaParam = "&mediaPackageName=";
        // base URL of the permission page
        return ApplicationWrapper.getInstance().getContext().getResources().getString(
                1897006530) + packageParam + packageName + mediaParam + mediaPkgName;
    }

    @Override
    public String getPrivacyUrl() {
        // Built the same way as getAppPermissionUrl, but the base comes from string resource
        // 1897006571.
        if (TextUtils.isEmpty(packageName)) {
            NativeAdLogger.instance.e(TAG, "getAppPermissionUrl, packageName is empty!");
            return null;
        }
        // get mediaPkgName,
        String mediaPkgName = AgdAdManager.getConfig().getMediaPkgName();
        if (TextUtils.isEmpty(mediaPkgName)) {
            NativeAdLogger.instance.w(TAG, "mediaPkgName is empty!");
            mediaPkgName = ApplicationWrapper.getInstance().getContext().getPackageName();
        }
        String packageParam = "?packageName=";
        String mediaParam = "&mediaPackageName=";
        // base URL of the privacy page
        return ApplicationWrapper.getInstance().getContext().getResources().getString(
                1897006571) + packageParam + packageName + mediaParam + mediaPkgName;
    }

    @Override
    public String getAdSign() {
        if (materialMeta != null) {
            // The ad flag is returned as text. With no materialMeta the default is "1".
            return String.valueOf(materialMeta.getAdFlag());
        }
        return "1";
    }

    @Override
    public Integer getAdCardShowFlag() {
        // May return null, both when materialMeta or its creative is missing and when the creative
        // holds no flag.
        if (materialMeta != null && materialMeta.getCreative() != null) {
            return materialMeta.getCreative().getFastAppAdCardShowFlag();
        }
        return null;
    }

    @Override
    public String getCompany() {
        // Returns the same developer name as getDeveloperName; it is null without app info.
        if (materialMeta != null && materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getDeveloperName();
        }
        return null;
    }

    @Override
    public String getAdAppName() {
        if (materialMeta != null && materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getAppName();
        }
        return null;
    }

    public String getDeveloperName() {
        if (materialMeta != null && materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getDeveloperName();
        }
        return null;
    }

    @Override
    public String getVersionName() {
        if (materialMeta != null && materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getVersionName();
        }
        return null;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public AdSlot getAdSlot() {
        return adSlot;
    }

    @Override
    public String getDownloadParams() {
        // Returns "" without app info. The value is passed into every download request and into
        // the web view bundle.
        if (materialMeta.getAppInfo() != null) {
            return materialMeta.getAppInfo().getDownloadParam();
        }
        return "";
    }

    public String getSlotId() {
        return slotId;
    }

    @Override
    public String toString() {
        return "NativeAd{" + "materialMeta=" + materialMeta + ", adSlot=" + adSlot + '}';
    }
}

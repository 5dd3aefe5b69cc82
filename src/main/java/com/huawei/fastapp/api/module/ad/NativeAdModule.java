/*
 * Bridges quick-app JavaScript to native ads loaded through the HMS ads NativeAdLoader. load
 * builds the loader lazily. Each loaded ad is stored in nativeAdMap under its unique id and sent
 * to JS as adList JSON, and later calls name an ad by the "adId" parameter. Show and click reports
 * go to the NativeAd itself, while download control, status and progress go through the
 * AppDownloadManager singleton. Status and progress subscribers are kept in maps keyed by callback
 * id, and one registered listener per kind fans events out to them. destroyNativeAd runs on
 * destroy or activity destruction: it unregisters those listeners, clears the maps and destroys
 * the current ad.
 */
package com.huawei.fastapp.api.module.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdCacheManager;
import com.huawei.fastapp.AppDownloadManager;
import com.huawei.fastapp.DownloadPermissionHelper;
import com.huawei.fastapp.HonorDeviceUtils;
import com.huawei.fastapp.NetworkUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.VersionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdModule extends BaseNativeAdModule {

    /**
     * Key read in reportAdClick. Its string value, parsed with Boolean.parseBoolean, decides
     * whether the ad auto-downloads its app on click; a missing key means false.
     */
    public static final String AUTO_DOWNLOAD_KEY = "isAutoDownload";
    public static final long CLICK_INTERVAL = 500;
    public static final int INTERACTION_TYPE_NONE = 0;
    public static final String TAG = "NativeAdModule";
    /**
     * Time in milliseconds of the last accepted click in reportAdClick. It starts at 0, so the
     * first click always passes the 500 ms check.
     */
    public long mLastClickTime;
    /**
     * The most recently loaded ad. destroyNativeAd destroys only this one, while earlier ads stay
     * reachable through nativeAdMap.
     */
    public NativeAd nativeAd;
    public NativeAdLoader nativeAdLoader;
    /**
     * Every ad loaded by this module, keyed by NativeAd.getUniqueId(). All adId lookups and the
     * version-gated listener filters read this map, and this class only adds entries to it.
     */
    public Map<String, NativeAd> nativeAdMap;
    /**
     * Status subscribers keyed by callback id, so registering the same callback again replaces it
     * instead of adding a duplicate.
     */
    public Map<String, JSCallback> onStatusChangedMap = new HashMap();
    public Map<String, JSCallback> onDownloadProgressMap = new HashMap();
    /**
     * The one progress listener this module keeps registered with AppDownloadManager.
     * onDownloadProgress replaces it, and the old one is removed first.
     */
    public AppDownloadManager.DownloadProgressListener mDownloadProgressListener = null;
    public AppDownloadManager.DownloadStatusListener mStatusChangedListener = null;

    /**
     * adUnitId is an inherited field. The loader is not built here but on the first load, because
     * it needs the SDK instance's context.
     */
    public NativeAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
        this.nativeAdMap = new HashMap();
    }

    /**
     * The download listeners use this to skip events for ads this module did not load.
     */
    private boolean containsUniqueId(String uniqueId) {
        return this.nativeAdMap.containsKey(uniqueId);
    }

    /**
     * Leaves nativeAdLoader null when there is no SDK instance or context; load then logs that and
     * returns. Because the field stays null, the next load retries the build.
     */
    private void initNativeAdLoader() {
        WXSDKInstance instance = this.mQASDKInstance;
        if (!(instance == null || instance.getContext() == null)) {
            NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this.mQASDKInstance.getContext(), this.adUnitId);
            builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Each loaded ad becomes the current ad and is indexed by unique id before JS
                    // is told. JS is told twice: first callbackLoad, then callbackOnLoad with the
                    // parsed ad info.
                    NativeAdModule.this.nativeAd = nativeAd;
                    NativeAdModule.this.nativeAdMap.put(nativeAd.getUniqueId(), nativeAd);
                    NativeAdModule.this.callbackLoad();
                    NativeAdModule nativeAdModule = NativeAdModule.this;
                    nativeAdModule.callbackOnLoad(nativeAdModule.parseADInfo(nativeAd));
                }
            }).setAdListener(new AdListener() {
                @Override
                public void onAdFailed(int i) {
                    // JS receives the error code after transformErrorCode maps it, while BI
                    // receives the raw SDK code. The last BI flag is true only when that code is
                    // 3.
                    NativeAdModule.this.callbackOnError(NativeAdModule.this.transformErrorCode(i));
                    NativeAdModule.this.reportErrorToBI(i, "init native ad error", NativeAdModule.this.mQASDKInstance, NativeAdModule.TAG, 3 == i);
                }
            });
            this.nativeAdLoader = builder.build();
        }
    }

    /**
     * Builds {adList:[adInfo]} with exactly one entry. A missing icon or icon URI yields null, and
     * images without a URI are skipped. For example, a video with a null URI and an aspect ratio
     * of 1.78 gives videoUrlList [] and videoRatio [1.78], because the two checks are separate.
     */
    private JSONObject parseADInfo(NativeAd ad) {
        JSONObject adInfo = new JSONObject();
        adInfo.put("adId", ad.getUniqueId());
        adInfo.put("title", ad.getTitle());
        adInfo.put("desc", ad.getDescription());
        adInfo.put("source", ad.getAdSource());
        adInfo.put("icon", (ad.getIcon() != null && ad.getIcon().getUri() != null ? ad.getIcon().getUri().toString() : null));
        // logoUrl is always an empty string, and interactionType below is always 0, the value of
        // INTERACTION_TYPE_NONE.
        adInfo.put("logoUrl", "");
        JSONArray videoUrls = new JSONArray();
        if (!(ad.getVideo() == null || ad.getVideo().getUri() == null)) {
            videoUrls.add(ad.getVideo().getUri().toString());
        }
        adInfo.put("videoUrlList", videoUrls);
        JSONArray videoRatios = new JSONArray();
        if (ad.getVideo() != null) {
            videoRatios.add(Float.valueOf(ad.getVideo().getAspectRatio()));
        }
        adInfo.put("videoRatio", videoRatios);
        adInfo.put("clickBtnTxt", ad.getCallToAction());
        adInfo.put("creativeType", Integer.valueOf(ad.getCreativeType()));
        adInfo.put("interactionType", Integer.valueOf(0));
        JSONArray imageUrls = new JSONArray();
        List<Image> images = ad.getImages();
        if (images != null) {
            for (Image image : images) {
                if (image.getUri() != null) {
                    imageUrls.add(image.getUri().toString());
                }
            }
        }
        adInfo.put("imgUrlList", imageUrls);
        JSONArray adList = new JSONArray();
        adList.add(adInfo);
        JSONObject result = new JSONObject();
        result.put("adList", adList);
        return result;
    }

    /**
     * Fires the ad's click with auto-download turned off. startDownload calls this when downloads
     * are restricted, so the click still happens without a managed download.
     */
    private void triggerClick(JSONObject params) {
        if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "triggerClick adId is null.");
            return;
        }
        NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "triggerClick native ad not exist.");
            return;
        }
        ad.setAutoDownloadApp(false);
        ad.triggerClick(null);
    }

    /**
     * Checks run in this order: download restriction, then parameters, then ad lookup, then
     * instance context. Each failed check only logs and returns, so JS gets no error back.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public void cancelDownload(JSONObject params) {
        if (DownloadPermissionHelper.getInstance().isDownloadRestricted(this.mQASDKInstance)) {
            FastLogUtils.iF(TAG, "don't allow to cancelDownload");
        } else if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "cancelDownload adId is null.");
        } else {
            NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
            if (ad == null) {
                FastLogUtils.i(TAG, "cancelDownload native ad not exist.");
                return;
            }
            WXSDKInstance instance = this.mQASDKInstance;
            if (instance == null || instance.getContext() == null) {
                FastLogUtils.w(TAG, "cancelDownload instance is null");
            } else {
                AppDownloadManager.getInstance().cancelDownload(this.mQASDKInstance.getContext(), ad);
            }
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        destroyNativeAd();
    }

    /**
     * Listeners are removed from AppDownloadManager and their fields nulled, so a later
     * onStatusChanged or onDownloadProgress starts from a clean registration. nativeAdMap is left
     * as is, so adId lookups still find earlier ads.
     */
    public void destroyNativeAd() {
        if (this.mStatusChangedListener != null) {
            AppDownloadManager.getInstance().removeStatusChangedListener(this.mStatusChangedListener);
        }
        this.mStatusChangedListener = null;
        if (this.mDownloadProgressListener != null) {
            AppDownloadManager.getInstance().removeDownloadProgressListener(this.mDownloadProgressListener);
        }
        this.mDownloadProgressListener = null;
        this.onStatusChangedMap.clear();
        this.onDownloadProgressMap.clear();
        NativeAd currentAd = this.nativeAd;
        if (currentAd != null) {
            currentAd.destroy();
        }
        // Also drops this ad unit's AdCacheManager entry and resets the shared
        // DownloadPermissionHelper instance.
        AdCacheManager.getInstance().removeAdCache(this.adUnitId);
        DownloadPermissionHelper.getInstance().reset();
    }

    /**
     * Returns null on any failed check, where the base class returns an empty string; otherwise it
     * returns what AppDownloadManager reports for the ad. Unlike the download controls, it is not
     * blocked by the download restriction.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public String getAppStatus(JSONObject params) {
        if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "getAppStatus adId is null.");
            return null;
        }
        NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "getAppStatus native ad not exist.");
            return null;
        }
        WXSDKInstance instance = this.mQASDKInstance;
        if (instance == null || instance.getContext() == null) {
            FastLogUtils.w(TAG, "getAppStatus instance is null");
            return null;
        }
        return AppDownloadManager.getInstance().getAppStatus(this.mQASDKInstance.getContext(), ad);
    }

    /**
     * Returns -1 for bad params, an unknown ad or no context; otherwise it passes through the
     * manager's progress value. The download restriction is not checked here.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public int getDownloadProgress(JSONObject params) {
        if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "getDownloadProgress adId is null.");
            return -1;
        }
        NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "getDownloadProgress native ad not exist.");
            return -1;
        }
        WXSDKInstance instance = this.mQASDKInstance;
        if (instance == null || instance.getContext() == null) {
            FastLogUtils.w(TAG, "getDownloadProgress instance is null");
            return -1;
        }
        return AppDownloadManager.getInstance().getDownloadProgress(this.mQASDKInstance.getContext(), ad);
    }

    /**
     * Returns null when no ad with that unique id has been loaded.
     */
    public NativeAd getNativeAd(String uniqueId) {
        return this.nativeAdMap.get(uniqueId);
    }

    /**
     * A load already in flight gets error 1100 and a BI report instead of a second request. loadAd
     * is reached only when updatePersonalizedAdAndPackageInfo returns true. Results arrive later,
     * through the listeners set in initNativeAdLoader.
     */
    @Override
    @JSMethod(uiThread = false)
    public void load(JSCallback callback) {
        super.load(callback);
        if (this.nativeAdLoader == null) {
            initNativeAdLoader();
        }
        NativeAdLoader loader = this.nativeAdLoader;
        if (loader == null) {
            FastLogUtils.w(TAG, "nativeAdLoader is null.");
        } else if (loader.isLoading()) {
            callbackOnError(1100);
            reportErrorToBI(1100, "standard too often", this.mQASDKInstance, TAG, true);
        } else if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.w(TAG, "quick app package info is null.");
        } else {
            this.nativeAdLoader.loadAd(new AdParam.Builder().build());
        }
    }

    /**
     * Drops every progress subscriber; the given callback is ignored. The listener field is not
     * nulled, so the next onDownloadProgress removes it again before installing a new one.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public void offDownloadProgress(JSCallback callback) {
        this.onDownloadProgressMap.clear();
        AppDownloadManager.DownloadProgressListener downloadProgressListener = this.mDownloadProgressListener;
        if (downloadProgressListener != null) {
            AppDownloadManager.getInstance().removeDownloadProgressListener(downloadProgressListener);
        }
    }

    /**
     * Like offDownloadProgress: it clears all status subscribers regardless of the callback and
     * unregisters the listener, but keeps the field.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public void offStatusChanged(JSCallback callback) {
        this.onStatusChangedMap.clear();
        AppDownloadManager.DownloadStatusListener downloadStatusListener = this.mStatusChangedListener;
        if (downloadStatusListener != null) {
            AppDownloadManager.getInstance().removeStatusChangedListener(downloadStatusListener);
        }
    }

    /**
     * Teardown is tied to the hosting activity as well as to an explicit destroy call from JS.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        destroyNativeAd();
    }

    /**
     * Each call adds the callback, then swaps in a fresh listener, removing the old one first so
     * the module keeps one registration. The new lambda reads the shared map, so all earlier
     * subscribers still get events.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public void onDownloadProgress(JSCallback callback) {
        if (callback == null) {
            return;
        }
        this.onDownloadProgressMap.put(callback.getCallbackId(), callback);
        AppDownloadManager.DownloadProgressListener downloadProgressListener = this.mDownloadProgressListener;
        if (downloadProgressListener != null) {
            AppDownloadManager.getInstance().removeDownloadProgressListener(downloadProgressListener);
        }
        this.mDownloadProgressListener = (progress, uniqueId) -> {
            // newer platform versions only report ads loaded by this module
            if (VersionUtils.getPlatformVersion() >= 1079 && !containsUniqueId(uniqueId)) {
                return;
            }
            // Nothing is built or sent when no subscriber is left in the map.
            if (this.onDownloadProgressMap.size() == 0) {
                return;
            }
            // invokeAndKeepAlive lets each callback fire again on later events. For example,
            // progress 40 for ad X reaches every subscriber as {progress:40, uniqueId:X}.
            JSONObject result = new JSONObject();
            result.put("progress", Integer.valueOf(progress));
            result.put("uniqueId", uniqueId);
            for (JSCallback listener : this.onDownloadProgressMap.values()) {
                listener.invokeAndKeepAlive(result);
            }
        };
        AppDownloadManager.getInstance().addDownloadProgressListener(this.mDownloadProgressListener);
    }

    /**
     * Mirrors onDownloadProgress for status events: it adds the callback by id, then replaces the
     * single registered listener.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public void onStatusChanged(JSCallback callback) {
        if (callback == null) {
            return;
        }
        this.onStatusChangedMap.put(callback.getCallbackId(), callback);
        AppDownloadManager.DownloadStatusListener downloadStatusListener = this.mStatusChangedListener;
        if (downloadStatusListener != null) {
            AppDownloadManager.getInstance().removeStatusChangedListener(downloadStatusListener);
        }
        this.mStatusChangedListener = (status, uniqueId) -> {
            // newer platform versions only report ads loaded by this module
            if (VersionUtils.getPlatformVersion() >= 1079 && !containsUniqueId(uniqueId)) {
                return;
            }
            if (this.onStatusChangedMap.size() == 0) {
                return;
            }
            // Each event sends {status, uniqueId} to every subscriber, which is kept alive for
            // later events. The status value is whatever AppDownloadManager passes.
            JSONObject result = new JSONObject();
            result.put("status", status);
            result.put("uniqueId", uniqueId);
            for (JSCallback listener : this.onStatusChangedMap.values()) {
                listener.invokeAndKeepAlive(result);
            }
        };
        AppDownloadManager.getInstance().addStatusChangedListener(this.mStatusChangedListener);
    }

    /**
     * Uses the same check order as cancelDownload. Failures only log, and success hands the ad to
     * AppDownloadManager.pauseDownload.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public void pauseDownload(JSONObject params) {
        if (DownloadPermissionHelper.getInstance().isDownloadRestricted(this.mQASDKInstance)) {
            FastLogUtils.iF(TAG, "don't allow to pauseDownload");
        } else if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "pauseDownload adId is null.");
        } else {
            NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
            if (ad == null) {
                FastLogUtils.i(TAG, "pauseDownload native ad not exist.");
                return;
            }
            WXSDKInstance instance = this.mQASDKInstance;
            if (instance == null || instance.getContext() == null) {
                FastLogUtils.w(TAG, "pauseDownload instance is null");
            } else {
                AppDownloadManager.getInstance().pauseDownload(this.mQASDKInstance.getContext(), ad);
            }
        }
    }

    /**
     * The params and ad lookup run before the 500 ms debounce. The click time is recorded before
     * the network check, so a click dropped while offline still starts the window. For example,
     * after a click accepted at t=1000 ms, a click at 1300 is dropped (300 < 500) and a click at
     * 1500 passes.
     */
    @Override
    @JSMethod(uiThread = false)
    public void reportAdClick(JSONObject params) {
        if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "reportAdClick adId is null.");
            return;
        }
        NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "reportAdClick native ad not exist.");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.mLastClickTime < 500) {
            FastLogUtils.wF(TAG, "reportAdClick: repeat click");
            return;
        }
        this.mLastClickTime = currentTimeMillis;
        // When the network is down, the click is not triggered. The toast is posted to the UI
        // thread because this method is declared with uiThread = false, and it is shown only when
        // the context is an Activity. A null context skips the network check entirely.
        Context context = this.mQASDKInstance.getContext();
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(
                        () -> Toast.makeText(context, R.string.fastapp_net_connect_error, 0).show());
            }
            FastLogUtils.wF(TAG, "reportAdClick: network is not available");
            return;
        }
        // Auto-download is off without the isAutoDownload key, and also for any value other than
        // "true" in any letter case.
        ad.setAutoDownloadApp(params.containsKey(AUTO_DOWNLOAD_KEY) ? Boolean.parseBoolean(params.getString(AUTO_DOWNLOAD_KEY)) : false);
        ad.triggerClick(null);
        // The manager download starts only after the click has fired, and only when
        // HonorDeviceUtils flags the device and DownloadPermissionHelper allows auto download for
        // this context.
        if (HonorDeviceUtils.isHonorDevice() && DownloadPermissionHelper.getInstance().canAutoDownload(context)) {
            FastLogUtils.iF(TAG, "honor device start download");
            AppDownloadManager.getInstance().startDownload(context, ad);
        }
    }

    /**
     * Records the show-start event and then the impression event for the given ad. No debounce
     * applies here, unlike reportAdClick.
     */
    @Override
    @JSMethod(uiThread = false)
    public void reportAdShow(JSONObject params) {
        if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "reportAdShow adId is null.");
            return;
        }
        NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "reportAdShow native ad not exist.");
            return;
        }
        ad.recordShowStartEvent(null);
        ad.recordImpressionEvent(null);
    }

    /**
     * Returns BLOCK_CODE when downloads are restricted, -1 for bad params, an unknown ad or a
     * missing context, and otherwise the manager's result.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public int resumeDownload(JSONObject params) {
        if (DownloadPermissionHelper.getInstance().isDownloadRestricted(this.mQASDKInstance)) {
            FastLogUtils.iF(TAG, "don't allow to resumeDownload");
            return BLOCK_CODE;
        } else if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "resumeDownload adId is null.");
            return -1;
        } else {
            NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
            if (ad == null) {
                FastLogUtils.i(TAG, "resumeDownload native ad not exist.");
                return -1;
            }
            WXSDKInstance instance = this.mQASDKInstance;
            if (instance == null || instance.getContext() == null) {
                FastLogUtils.w(TAG, "resumeDownload instance is null");
                return -1;
            }
            return AppDownloadManager.getInstance().resumeDownload(this.mQASDKInstance.getContext(), ad);
        }
    }

    /**
     * When downloads are restricted, it still triggers the ad's click with auto-download off and
     * returns BLOCK_CODE. In that case the ad's own click handling runs instead of the manager's
     * download. Otherwise it follows resumeDownload's pattern of -1 returns.
     */
    @Override
    @JSMethod(promise = false, uiThread = false)
    public int startDownload(JSONObject params) {
        if (DownloadPermissionHelper.getInstance().isDownloadRestricted(this.mQASDKInstance)) {
            FastLogUtils.iF(TAG, "don't allow to startDownload");
            triggerClick(params);
            return BLOCK_CODE;
        } else if (paramInvalid(params)) {
            FastLogUtils.i(TAG, "startDownload adId is null.");
            return -1;
        } else {
            NativeAd ad = this.nativeAdMap.get(params.getString("adId"));
            if (ad == null) {
                FastLogUtils.i(TAG, "startDownload native ad not exist.");
                return -1;
            }
            WXSDKInstance instance = this.mQASDKInstance;
            if (instance == null || instance.getContext() == null) {
                FastLogUtils.w(TAG, "startDownload instance is null");
                return -1;
            }
            return AppDownloadManager.getInstance().startDownload(this.mQASDKInstance.getContext(), ad);
        }
    }
}

/*
 * Loads one native ad through the AGD SDK for the fast app package of the current loader activity
 * and delivers it to a UnitedCallBack as an AdInfo. For a BaseLoaderActivity context, an AdInfo
 * cached in the UnitedPutManager singleton is returned at once, and a recorded earlier failure
 * stops a new attempt. Otherwise the code builds a context intent JSON that names the package and
 * initialises AGD for the host. The ad is loaded only after that initialisation succeeds. The load
 * callback fills the AdInfo, hands it to the callback and, for loader activities, caches it.
 */
package com.huawei.fastapp.app.united;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.huawei.appgallery.agd.core.api.Image;
import com.huawei.appgallery.agd.nativead.api.INativeAd;
import com.huawei.appgallery.agd.nativead.api.NativeAdCreator;
import com.huawei.appgallery.agd.nativead.api.NativeAdLoadListener;
import com.huawei.fastapp.AgdInitCallback;
import com.huawei.fastapp.AgdInitHelper;
import com.huawei.fastapp.AdInfo;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.UnitedCallBack;
import com.huawei.fastapp.UnitedPutManager;
import com.huawei.fastapp.UnitedPutMode;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * obtain agd ad from host
 *
 */
public class HostMode implements UnitedPutMode {
    public static final String TAG = "HostMode";

    public static final String HUAWEI_PACKAGE_NAME = "com.huawei.fastapp";

    /**
     * context
     */
    public Context context;

    /**
     * constructor
     *
     * @param context context
     */
    public HostMode(Context context) {
        this.context = context;
    }

    @Override
    public void obtainUnitPutResults(UnitedCallBack callback) {
        // Both guards return without invoking the callback, so a caller waiting on it never
        // receives a result.
        if (context == null) {
            FastLogUtils.wF(TAG,
                    " maybe obtainUnitPutResults params context is null");
            return;
        }
        if (callback == null) {
            FastLogUtils.wF(TAG,
                    "obtainUnitPutResults unitedCallBack is null");
            return;
        }

        // The cache and the failure flag are read and written only for BaseLoaderActivity
        // contexts. Any other context stops at the empty-params check below, because
        // getChannelPackageName returns an empty string for it.
        if (context instanceof BaseLoaderActivity) {
            if (UnitedPutManager.getInstance().getAdInfo() != null) {
                callback.onResult(UnitedPutManager.getInstance().getAdInfo());
                FastLogUtils.iF(TAG, "---readAdinfo from cache---");
                return;
            } else if (UnitedPutManager.getInstance().isInitialized()) {
                FastLogUtils.iF(TAG, "===loadADError===loadAd failed.do not try again.");
                return;
            }
        }

        // Created before the listener so that onNativeAdLoaded fills and delivers this instance.
        AdInfo adInfo = new AdInfo();
        NativeAdCreator.Builder builder = new NativeAdCreator.Builder(context, "<AD_SLOT_ID>");
        // buildJsonParams is recomputed on each of its three calls here. It returns an empty
        // string when no package name is available.
        if (TextUtils.isEmpty(buildJsonParams())) {
            FastLogUtils.wF(TAG, "getChannelPackageName is null");
            return;
        }
        builder.setContextIntent(buildJsonParams());
        FastLogUtils.iF(TAG, "setContextIntent: " + buildJsonParams());
        builder.setNativeAdListener(new NativeAdLoadListener() {
            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                if (context instanceof BaseLoaderActivity) {
                    // A failure is only recorded and logged. The callback is not invoked on this
                    // path.
                    UnitedPutManager.getInstance().markInitialized();
                }
                FastLogUtils.wF(TAG, "onAdFailed errorCode: " + errorCode);
            }

            @Override
            public void onNativeAdLoaded(INativeAd iNativeAd) {
                adInfo.setAppName(iNativeAd.getAdAppName());
                adInfo.setPackageName(iNativeAd.getPackageName());
                adInfo.setDescription(iNativeAd.getDescription());
                adInfo.setIconUrl(parseIconUrl(iNativeAd));
                adInfo.setDownloadParams(iNativeAd.getDownloadParams());
                adInfo.setDetailId(parseDetailId(iNativeAd.getDownloadParams()));
                adInfo.setAdLoaded(true);
                adInfo.setHostPackageName(AppContext.getPackageName());
                // A null show flag from the SDK is stored as 0.
                adInfo.setAdCardShowFlag(iNativeAd.getAdCardShowFlag() == null ? 0 : iNativeAd.getAdCardShowFlag());
                callback.onResult(adInfo);
                if (context instanceof BaseLoaderActivity) {
                    // The result is cached after delivery, so the next call from a loader activity
                    // returns it without loading again.
                    UnitedPutManager.getInstance().setAdInfo(adInfo);
                }
                FastLogUtils.iF(TAG, "AdCardShowFlag: " + iNativeAd.getAdCardShowFlag());
            }
        });
        // The ad load starts only in onSuccess. On an init failure, an exception report carrying
        // the package name and error code is sent and the callback is never invoked.
        AgdInitHelper.initAgdForHost(context, new AgdInitCallback() {
            @Override
            public void onFailed(int errorCode, String msg) {
                FastLogUtils.wF(TAG, "unit ad init code: " + errorCode + "msg:" + msg);
                MaintainDataReporter.getInstance().reportException(context, getChannelPackageName(),
                        "", TAG, "" + errorCode, "");
            }

            @Override
            public void onSuccess() {
                FastLogUtils.iF(TAG, "unit ad init success: ");
                builder.build().loadAd();
            }
        });
    }

    /**
     * Uses Gson to build a one-field object. The package com.example.game gives
     * {"fastApp":"com.example.game"}. A missing package gives an empty string, which
     * obtainUnitPutResults treats as a reason to stop.
     */
    public final String buildJsonParams() {
        String packText = getChannelPackageName();
        if (TextUtils.isEmpty(packText)) {
            FastLogUtils.wF(TAG, "createJsonParams packageName is null");
            return "";
        }
        JsonObject jsonWrapper = new JsonObject();
        jsonWrapper.addProperty("fastApp", packText);
        return jsonWrapper.toString();
    }

    /**
     * Returns an empty string for empty input or a null parse result, and returns null when the
     * object has no detailId key. Malformed JSON makes fastjson throw out of this method.
     */
    public final String parseDetailId(String downloadParams) {
        if (TextUtils.isEmpty(downloadParams)) {
            FastLogUtils.wF(TAG, "downloadParams is null");
            return "";
        }
        JSONObject resultObj = JSON.parseObject(downloadParams);
        if (resultObj == null) {
            FastLogUtils.eF(TAG, "getDetailID resultObj null");
            return "";
        }
        return resultObj.getString("detailId");
    }

    /**
     * The package name comes from the loader activity's page session. Every other context, and a
     * null one, yields an empty string.
     */
    public final String getChannelPackageName() {
        if (context == null) {
            FastLogUtils.wF(TAG, "getChannelPackageName context is null");
            return "";
        }
        if (context instanceof BaseLoaderActivity) {
            String packageName = ((BaseLoaderActivity) context).pageSession.getPackageName();
            return packageName;
        } else {
            FastLogUtils.wF(TAG, "getChannelPackageName context is not instanceof BaseLoaderActivity");
            return "";
        }
    }

    /**
     * Falls back to an empty string when the ad has no icon or the icon has no URI.
     */
    public final String parseIconUrl(INativeAd iNativeAd) {
        String url = "";
        Image image = iNativeAd.getIcon();
        if (image != null) {
            Uri uri = image.getUri();
            if (uri != null) {
                url = uri.toString();
            } else {
                FastLogUtils.wF(TAG, "parseUrl uri is null");
            }
        } else {
            FastLogUtils.wF(TAG, "parseUrl image is null");
        }
        return url;
    }
}

/*
 * Loads native ads for one slot from either the AG card-data service or the PPS ad loader and
 * delivers each ad to a single load listener. loadAds builds the AG request slot, then gives
 * routing to an AdRequestDiverter whose callback parses AG responses, starts PPS loads through
 * loadPpsAds and reports final failures. PPS failures go back to the diverter, which may then try
 * AG. isLoading reads the loading flag and the current PPS loader; the loader field is read and
 * written only under lock, since the PPS failure callback clears it.
 */
package com.huawei.appgallery.agd.nativead;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.appgallery.agd.core.api.AgdAdApi;
import com.huawei.appgallery.agd.core.impl.report.MaintBi;
import com.huawei.appgallery.agd.core.impl.store.carddata.CardDataResponseBean;
import com.huawei.appgallery.agd.core.impl.store.carddata.MaterialMeta;
import com.huawei.appgallery.agd.core.impl.store.mediaparams.MediaParamsResponse;
import com.huawei.appgallery.agd.nativead.api.NativeAdLoadListener;
import com.huawei.appgallery.agd.nativead.impl.NativeAdImpl;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;
import com.huawei.appgallery.agd.nativead.impl.PpsNativeAdImpl;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.NativeAdLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdLoadManager {
    /**
     * Stays true from the start of loadAds until AG ads are delivered or the diverter reports
     * final failure.
     */
    private boolean loading;
    @NonNull
    private final NativeAdLoadListener listener;
    /**
     * Non-null only while a PPS load has started and not yet reported failure.
     */
    private NativeAdLoader ppsLoader;
    private final Object lock = new Object();

    public NativeAdLoadManager(@NonNull NativeAdLoadListener listener) {
        this.loading = false;
        this.listener = listener;
    }

    public void loadAds(@NonNull Context context,
                        @NonNull MediaParamsResponse.SlotDiversionInfo slotDiversionInfo,
                        final int maxAdsNum,
                        final long requestStartTime,
                        String contextIntent,
                        String channelId,
                        String referrer,
                        Map<String, Bundle> extras,
                        boolean allowCustomClick) {
        NativeAdLogger.instance.i("NativeAdLoader", "load context: " + context
                + ", info: " + slotDiversionInfo + ", maxAdsNum: " + maxAdsNum);
        // Set before any request, so isLoading reads true during the AG phase, when no PPS loader
        // exists yet.
        this.loading = true;
        // This slot carries the AG slot id and the optional media extra; PPS ads later get their
        // own slot built from the PPS slot id.
        final AdSlot adSlot = new AdSlot.Builder()
                .slotId(slotDiversionInfo.getSlotId())
                .mediaExtra(buildMediaExtra(AgdAdApi.getRequestConfig().getPersonalizedAd(),
                        contextIntent))
                .adCount(maxAdsNum)
                .channelId(channelId)
                .referrer(referrer)
                .build();
        new AdRequestDiverter(slotDiversionInfo, new AdRequestDiverter.DiverterCallback() {
            @Override
            public void onDivert(@NonNull AdRequestDiverter diverter) {
                loadPpsAds(context, diverter, slotDiversionInfo, maxAdsNum, requestStartTime, extras, allowCustomClick);
            }

            @Override
            public Pair<Integer, String> parseCardData(@NonNull CardDataResponseBean responseBean) {
                List<MaterialMeta> adMaterials = responseBean.getAdMaterials();
                if (adMaterials != null) {
                    for (Iterator<MaterialMeta> iterator = adMaterials.iterator(); iterator.hasNext(); ) {
                        MaterialMeta material = iterator.next();
                        // Invalid materials are removed in place from the response's own list, so
                        // the emptiness check below sees only valid ones.
                        if (!material.isValid()) {
                            NativeAdLogger.instance.w("NativeAdLoader", "metadata is invalid: " + material);
                            iterator.remove();
                        }
                    }
                }

                if (CollectionUtils.isEmpty(adMaterials)) {
                    // A returned pair marks the AG load as failed; code 4 becomes listener error
                    // 3, and for an AG-first slot the diverter falls back to PPS.
                    return Pair.create(4, "no valid ad material data");
                }

                // At most maxAdsNum ads are delivered, in response order; for example, 5 valid
                // materials with maxAdsNum 3 deliver the first 3.
                for (MaterialMeta meta : adMaterials.subList(0, Math.min(maxAdsNum, adMaterials.size()))) {
                    final NativeAdImpl nativeAd = new NativeAdImpl(slotDiversionInfo.getSlotId(), meta);
                    nativeAd.setAdSlot(adSlot);
                    NativeAdLogger.instance.i("NativeAdLoader", "parseAgResponse onNativeAdLoaded: " + nativeAd);
                    listener.onNativeAdLoaded(nativeAd);
                }
                MaintBi.reportLoadNativeAd(adSlot.getSlotId(), 100, "load ag native ad success",
                        System.currentTimeMillis() - requestStartTime, 0);
                setLoading(false);
                // Null tells the diverter the load succeeded, so it only records the AG success
                // report.
                return null;
            }

            @Override
            public void onDiversionFailed(int noticeType, int errorCode, String msg) {
                // Cleared before the listener is told; any PPS loader was already dropped by its
                // failure callback, so isLoading reads false inside onAdFailed.
                setLoading(false);
                NativeAdLogger.instance.i("NativeAdLoader", "onDivertFail onAdFailed, chosenAdSwitch: " + noticeType +
                        ", errorCode: " + errorCode + ", msg：" + msg);
                listener.onAdFailed(errorCode);
                MaintBi.reportLoadNativeAd(adSlot.getSlotId(), errorCode, msg,
                        System.currentTimeMillis() - requestStartTime, noticeType);
            }
        }, adSlot).start();
    }

    /**
     * Builds the loader against the PPS slot id, not the AG slot id used in loadAds.
     */
    @VisibleForTesting
    @NonNull
    public static NativeAdLoader.Builder createBuilder(@NonNull Context context,
                                                       @NonNull MediaParamsResponse.SlotDiversionInfo info) {
        return new NativeAdLoader.Builder(context, info.getPpsSlotId());
    }

    private void loadPpsAds(@NonNull Context context,
                            @NonNull AdRequestDiverter diverter,
                            @NonNull MediaParamsResponse.SlotDiversionInfo info, final int maxAdsNum,
                            final long requestStartTime,
                            Map<String, Bundle> extras,
                            boolean allowCustomClick) {
        // loadStart times only this PPS attempt, while requestStartTime times the whole request,
        // including any AG attempt before it.
        final long loadStart = System.currentTimeMillis();
        NativeAdLoader.Builder builder = createBuilder(context, info);
        // Runs once for each ad returned, so with several ads both success reports are sent once
        // per ad.
        builder.setNativeAdLoadedListener((nativeAd) -> {
            NativeAdLogger.instance.d("NativeAdLoader", "loadPpsAd onNativeAdLoaded: " + nativeAd);
            PpsNativeAdImpl adImpl = new PpsNativeAdImpl(nativeAd);
            adImpl.setAdSlot(new AdSlot.Builder().slotId(info.getPpsSlotId()).build());
            listener.onNativeAdLoaded(adImpl);
            MaintBi.reportLoadPpsNativeAd(info.getPpsSlotId(), 100, "load pps native ad success",
                    System.currentTimeMillis() - loadStart, !info.isPrefAG() ? 1 : 0);
            MaintBi.reportLoadNativeAd(info.getPpsSlotId(), 100, "load pps native ad success",
                    System.currentTimeMillis() - requestStartTime, 1);
        });
        builder.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                synchronized (lock) {
                    // Dropping the loader makes isLoading fall back to the loading flag, which
                    // stays true while the diverter may still try AG.
                    ppsLoader = null;
                }
                MaintBi.reportLoadPpsNativeAd(info.getPpsSlotId(), errorCode, "load pps native ad fail",
                        System.currentTimeMillis() - loadStart, !info.isPrefAG() ? 1 : 0);
                // The diverter decides whether to try AG next or to report final failure through
                // onDiversionFailed.
                diverter.onPpsFailed(errorCode);
            }
        });
        // Building, storing and starting the loader under one lock means isLoading never sees a
        // stored loader whose load has not started.
        synchronized (lock) {
            ppsLoader = builder.build();
            AdParam.Builder adParamBuilder = new AdParam.Builder();
            adParamBuilder.setExtras(extras);
            adParamBuilder.setSupportTemplate(allowCustomClick);
            if (maxAdsNum > 1) {
                ppsLoader.loadAds(adParamBuilder.build(), maxAdsNum);
            } else {
                ppsLoader.loadAd(adParamBuilder.build());
            }
        }
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Nullable
    private JSONObject buildMediaExtra(Bundle personalizeBundle, String contextIntent) {
        if (personalizeBundle == null && TextUtils.isEmpty(contextIntent)) {
            NativeAdLogger.instance.e("NativeAdLoader", "personlize bundle and contextIntent is null, return");
            return null;
        }
        JSONObject mediaExtraTotal = new JSONObject();
        try {
            // Each part has its own try block, so a malformed contextIntent is logged and skipped
            // without losing the personalize part.
            if (!TextUtils.isEmpty(contextIntent)) {
                mediaExtraTotal.put("contextIntent", new JSONObject(contextIntent));
            }
        } catch (JSONException ex) {
            NativeAdLogger.instance.e("NativeAdLoader", "contextIntent JSONException error");
        }
        try {
            if (personalizeBundle != null) {
                JSONObject personalize = new JSONObject();
                for (String key : personalizeBundle.keySet()) {
                    // Every bundle entry is copied under its own key, and an empty bundle still
                    // yields an empty personalize object.
                    personalize.put(key, personalizeBundle.get(key));
                }
                mediaExtraTotal.put("personalize", personalize);
            }
        } catch (JSONException ex) {
            NativeAdLogger.instance.e("NativeAdLoader", "personalize JSONException error");
        }
        return mediaExtraTotal;
    }

    public boolean isLoading() {
        synchronized (lock) {
            if (ppsLoader != null) {
                return ppsLoader.isLoading();
            } else {
                return loading;
            }
        }
    }
}

/*
 * Routes one ad request between the AG card-data source and PPS according to the slot's diversion
 * info, switching sources at most once. start() either queries AG first or hands straight to the
 * callback's onDivert, which the caller uses to load PPS ads. AG results go through the callback's
 * parseCardData, and a PPS failure re-enters through onPpsFailed. A final failure ends in
 * onDiversionFailed with notice type 0 when AG failed last and 1 when PPS failed last.
 */
package com.huawei.appgallery.agd.nativead;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.appgallery.agd.core.impl.report.MaintBi;
import com.huawei.appgallery.agd.core.impl.store.carddata.CardDataResponseBean;
import com.huawei.appgallery.agd.core.impl.store.mediaparams.MediaParamsResponse;
import com.huawei.appgallery.agd.core.internalapi.CoreApi;
import com.huawei.appgallery.agd.core.internalapi.IQueryCardData;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;

public class AdRequestDiverter {
    private final MediaParamsResponse.SlotDiversionInfo slotDiversionInfo;
    private final DiverterCallback callback;
    private final AdSlot adSlot;

    public AdRequestDiverter(@NonNull MediaParamsResponse.SlotDiversionInfo slotDiversionInfo, @NonNull DiverterCallback callback, @NonNull AdSlot adSlot) {
        this.slotDiversionInfo = slotDiversionInfo;
        this.callback = callback;
        this.adSlot = adSlot;
    }

    /**
     * When AG is not preferred, the diverter sends no request itself; the callback must start the
     * PPS load and report its failure back through onPpsFailed.
     */
    public void start() {
        NativeAdLogger.instance.i("AdRequestDivert", "request isPrefAg: " + slotDiversionInfo.isPrefAG());
        if (slotDiversionInfo.isPrefAG()) {
            requestAg();
        } else {
            callback.onDivert(this);
        }
    }

    private void requestAg() {
        long startTime = System.currentTimeMillis();
        // Each maintenance report carries the AG round-trip time, and its last argument is 1 when
        // this AG request is a fallback from PPS.
        CoreApi.queryCardData(adSlot, new IQueryCardData.Callback() {
            @Override
            public void onSuccess(@NonNull CardDataResponseBean responseBean) {
                // parseCardData returns null for success and an error code with a reason
                // otherwise, so null means the ads were already delivered.
                Pair<Integer, String> pair = callback.parseCardData(responseBean);
                NativeAdLogger.instance.i("AdRequestDivert", "requestAG onSuccess, parse " +
                        (pair == null ? "success" : "fail " + pair));
                if (pair != null) {
                    MaintBi.reportLoadAgNativeAd(adSlot.getSlotId(), pair.first, "load ag native ad fail",
                            System.currentTimeMillis() - startTime, !slotDiversionInfo.isPrefAG() ? 1 : 0);
                    // Example: no valid materials gives pair.first 4, which toErrorCode turns into
                    // 3 before the fallback.
                    handleFallback(toErrorCode(pair.first),
                            "pps switch to ag fail because " + pair.second);
                } else {
                    MaintBi.reportLoadAgNativeAd(adSlot.getSlotId(), 100, "load ag native ad success",
                            System.currentTimeMillis() - startTime, !slotDiversionInfo.isPrefAG() ? 1 : 0);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                NativeAdLogger.instance.i("AdRequestDivert", "requestAG onFail with errorcode " + errorCode + ", msg " + msg);
                MaintBi.reportLoadAgNativeAd(adSlot.getSlotId(), errorCode, "load ag native ad fail",
                        System.currentTimeMillis() - startTime, !slotDiversionInfo.isPrefAG() ? 1 : 0);
                handleFallback(toErrorCode(errorCode), "pps switch to ag core fail");
            }
        });
    }

    /**
     * With isPrefAG, AG has already failed and diverted here, so nothing is left to try; otherwise
     * AG is tried unless the slot is PPS only.
     */
    public void onPpsFailed(int errorCode) {
        NativeAdLogger.instance.i("AdRequestDivert", "onReqPpsFail errorCode " + errorCode);
        if (slotDiversionInfo.isPrefAG()) {
            callback.onDiversionFailed(1, errorCode,
                    "ag switch to pps fail");
        } else if (slotDiversionInfo.isOnlyPps()) {
            callback.onDiversionFailed(1, errorCode, "load pps native ad fail");
        } else {
            requestAg();
        }
    }

    /**
     * Runs only after an AG failure: an AG-first request still has PPS to try, while a PPS-first
     * request has used PPS already.
     */
    private void handleFallback(int errorCode, String msg) {
        if (slotDiversionInfo.isPrefAG()) {
            callback.onDivert(this);
        } else {
            callback.onDiversionFailed(0, errorCode, msg);
        }
    }

    // Maps an AG load error code to the code passed on to the load listener.
    private static int toErrorCode(int errorCode) {
        // Codes 3 and 5 both give 2, and any other code, negatives included, gives 1.
        if (errorCode == 4) {
            return 3;
        } else if (errorCode == 5 || errorCode == 3) {
            return 2;
        } else {
            return 1;
        }
    }

    public interface DiverterCallback {
        void onDivert(@NonNull AdRequestDiverter diverter);

        @Nullable
        Pair<Integer, String> parseCardData(@NonNull CardDataResponseBean responseBean);

        void onDiversionFailed(int noticeType, int errorCode, String msg);
    }
}

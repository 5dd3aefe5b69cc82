/*
 * Maps card types to report identifiers and sends stay-time analytics events. getReportType takes
 * a card bean's detail id, keeps the part before the first '|', and looks that prefix up in a
 * static map filled when the class loads. reportStayTime logs and sends an event carrying the
 * detail id and time when the card type passes its check.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.secure.android.common.util.SafeString;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * biutils
 */
public class InfoFlowBiUtils {
    public static final String TAG = "InfoFlowBIUtils";

    /**
     * Later putReportType calls replace the entry for a card type that is already present.
     */
    public static final Map<String, String> reportTypes = new HashMap<>();

    static {
        putReportType("discover", "");
        putReportType("html", "");
        putReportType("h5_app", "");
    }

    /**
     * LinkedHashMap keeps detailID ahead of time in the event parameters.
     */
    public static LinkedHashMap<String, String> buildEventParams(long time, String detailId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("detailID", detailId);
        params.put("time", String.valueOf(time));
        return params;
    }

    public static String getReportType(BaseCardBean bean) {
        String detailId = null;
        // Example: a detail id "html|123" is cut to "html" before lookup. A null bean or id, or an
        // unknown prefix, yields an empty string rather than null.
        String cardType = bean != null ? bean.getDetailId_() : null;

        int index = cardType != null ? cardType.indexOf('|') : -1;
        if (index != -1) {
            cardType = SafeString.substring(cardType, 0, index);
        }

        detailId = cardType != null ? reportTypes.get(cardType) : null;

        return detailId != null ? detailId : "";
    }

    public static void putReportType(@NonNull String cardType, @NonNull String detailId) {
        reportTypes.put(cardType, detailId);
    }

    public static void reportStayTime(String cardType, long time, String detailId) {
        // A null or empty detail id is only logged, and no event is sent.
        if (TextUtils.isEmpty(detailId)) {
            AppLogger.warn(TAG, "detailID is empty");
        } else {
            if (TextUtils.equals("", cardType) || TextUtils.equals("", cardType)) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG,
                            String.format(Locale.ENGLISH, "reportKey:%s stayTime:%s detailID:%s", cardType, time,
                                    detailId));
                }
                HiAnalysisApi.onEvent(cardType, buildEventParams(time, detailId));
            }
        }
    }
}

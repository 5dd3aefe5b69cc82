/*
 * Turns a JSON attribution string into an AdSourceInfo and registers it through AdSourceInstance.
 * registerSource is the only entry point: it screens out empty or "null" input, then calls
 * getAdSourceInfo, which copies each known key it finds into an AdSourceInfo.Builder and adds the
 * caller's source type. Every failure is absorbed: a parse problem, a bad field or a builder
 * exception makes getAdSourceInfo return null. registerSource then logs an error and registers
 * nothing, so callers never see an exception.
 */
package com.huawei.appgallery.foundation.adsource;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.hms.attribution.media.AdSourceInfo;
import com.huawei.hms.attribution.media.AdSourceInstance;

public class AdSourceUtil {
    private static final String TAG = "AdSourceUtil";

    /**
     * JSON keys read by getAdSourceInfo; each one is optional, and a key missing from the input
     * leaves the matching builder field unset.
     */
    private static final String AD_TECH_ID_KEY = "adTechId";
    private static final String CAMPAIGN_ID_KEY = "campaignId";
    private static final String DESTINATION_ID_KEY = "destinationId";
    private static final String EXPIRY_KEY = "expiry";
    private static final String MMP_IDS_KEY = "mmpIds";
    private static final String NONCE_KEY = "nonce";
    private static final String SIGNATURE_KEY = "signature";
    private static final String SOURCE_TYPE_KEY = "sourceType";
    private static final String SERVICE_TAG = "serviceTag";
    private static final String TIMESTAMP_KEY = "timestamp";

    /**
     * Values documented for the sourceType parameter; registerSource passes sourceType through
     * without checking it against these two.
     */
    public static final int SOURCE_TYPE_EXPOSURE = 0;
    public static final int SOURCE_TYPE_CLICK = 1;
    /**
     * Compared ignoring case, so "null", "NULL" and "Null" are all treated as no attribution info.
     */
    public static final String ATTR_INFO_NULL = "null";

    /**
     * Obtain AdSourceInfo from harmonyAttributionInfo and sourceType.
     * @param harmonyAttributionInfo attribution info value.
     * @param sourceType 0 indicates exposure, 1 indicates click.
     * @return AdSourceInfo
     */
    private static AdSourceInfo getAdSourceInfo(@NonNull String harmonyAttributionInfo, int sourceType) {
        try {
            FastAppLogger.info(TAG, harmonyAttributionInfo);
            // Malformed JSON throws and ends in the catch below, while a parse result of null is
            // handled here as invalid input.
            JSONObject job = JSONObject.parseObject(harmonyAttributionInfo);
            if (job == null) {
                FastAppLogger.error(TAG, "harmonyAttributionInfo is invalid!");
                return null;
            }
            AdSourceInfo.Builder builder = new AdSourceInfo.Builder();
            // Each key follows the same pattern: if present, its value goes to the builder, and if
            // absent, an info line is logged and parsing goes on.
            if (job.containsKey(AD_TECH_ID_KEY)) {
                builder.setAdTechId(job.getString(AD_TECH_ID_KEY));
            } else {
                FastAppLogger.info(TAG, "Does not contain tech!");
            }
            if (job.containsKey(CAMPAIGN_ID_KEY)) {
                builder.setCampaignId(job.getString(CAMPAIGN_ID_KEY));
            } else {
                FastAppLogger.info(TAG, "Does not contain cam!");
            }
            if (job.containsKey(DESTINATION_ID_KEY)) {
                builder.setDestinationId(job.getString(DESTINATION_ID_KEY));
            } else {
                FastAppLogger.info(TAG, "Does not contain des!");
            }
            if (job.containsKey(EXPIRY_KEY)) {
                // Expiry is read as an int and the timestamp further down as a long, so their JSON
                // values must fit those types.
                builder.setExpiry(job.getIntValue(EXPIRY_KEY));
            } else {
                FastAppLogger.info(TAG, "Does not contain exp!");
            }
            if (job.containsKey(MMP_IDS_KEY)) {
                // Null when the key is present but holds JSON null; that case is logged and the
                // mmp ids stay unset.
                JSONArray jsonArray = job.getJSONArray(MMP_IDS_KEY);
                if (jsonArray != null) {
                    // Copies into a String array, so an element that is not a String, such as the
                    // number 5 in [5], raises ArrayStoreException; the catch turns that into a
                    // null result and nothing is registered.
                    builder.setMmpIds(jsonArray.toArray(new String[0]));
                } else {
                    FastAppLogger.info(TAG, "change mmp fail!");
                }
            } else {
                FastAppLogger.info(TAG, "Does not contain mmp!");
            }
            if (job.containsKey(NONCE_KEY)) {
                builder.setNonce(job.getString(NONCE_KEY));
            } else {
                FastAppLogger.info(TAG, "Does not contain nonce!");
            }
            if (job.containsKey(TIMESTAMP_KEY)) {
                builder.setTimestamp(job.getLongValue(TIMESTAMP_KEY));
            } else {
                FastAppLogger.info(TAG, "Does not contain time!");
            }
            if (job.containsKey(SIGNATURE_KEY)) {
                builder.setSignature(job.getString(SIGNATURE_KEY));
            } else {
                FastAppLogger.info(TAG, "Does not contain sign!");
            }
            if (job.containsKey(SERVICE_TAG)) {
                builder.setServiceTag(job.getString(SERVICE_TAG));
            }else {
                FastAppLogger.info(TAG, "Does not contain service tag!");
            }
            // Always set from the parameter, so input such as {} still reaches build() with only
            // the source type filled in; any exception from build() is caught below.
            builder.setSourceType(sourceType);
            return builder.build();
        } catch (Exception ex) {
            FastAppLogger.error(TAG, "getAdSourceInfo error!");
            return null;
        }
    }

    /**
     * Register adSource information.
     *
     * @param harmonyAttributionInfo attribution info value.
     * @param sourceType 0 indicates exposure, 1 indicates click.
     */
    public static void registerSource(String harmonyAttributionInfo, int sourceType) {
        // Returns without logging for null, empty or "null" input, unlike the parse failures
        // below, which log an error.
        if (TextUtils.isEmpty(harmonyAttributionInfo) ||
                ATTR_INFO_NULL.equalsIgnoreCase(harmonyAttributionInfo)) {
            return;
        }
        AdSourceInfo adSourceInfo = getAdSourceInfo(harmonyAttributionInfo, sourceType);
        // A null result covers every failure in getAdSourceInfo, so registration happens only when
        // the builder produced an object.
        if (adSourceInfo != null) {
            AdSourceInstance.registerSource(adSourceInfo);
            FastAppLogger.info(TAG, "registerSource sourceType" + sourceType);
        } else {
            FastAppLogger.error(TAG, "getAdSourceInfo is null");
        }
    }

}

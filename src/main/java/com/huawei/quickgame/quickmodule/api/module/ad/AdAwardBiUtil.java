/*
 * Sends two analytics events for the custom estimated-award bubble: one when the bubble is shown,
 * and one with the user's claim outcome. Each method builds an insertion-ordered parameter map
 * from the BIConstants property keys. It passes that map, the context and a BIConstants event ID
 * to il3.x, then writes an info log line.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.content.Context;

import com.huawei.fastapp.il3;
import com.huawei.fastapp.kv;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdAwardBiUtil {
    private static final String TAG = "AdAwardBiUtil";

    /**
     * 上报自定义预估奖励气泡曝光
     * @param context applicationContext
     * @param awardEvent 奖励事件
     */
    public static void reportCustomAwardExpose(Context context, String awardEvent) {
        Map<String, String> params = new LinkedHashMap<>();

        params.put(BIConstants.PropertyKey.AWARD_EVENT, awardEvent);
        il3.x(context, kv.a(), BIConstants.EventId.CUSTOM_AWARD_SHOW, params);
        FastLogUtils.iF(TAG, " reportCustomAwardExpose " + awardEvent);
    }

    /**
     * 上报自定义预估奖励领取
     * @param context applicationContext
     * @param awardEvent 奖励事件
     * @param awardResult 0 ：领取 1：取消领取
     */
    public static void reportCustomAwardResult(Context context, String awardEvent, String awardResult) {
        Map<String, String> params = new LinkedHashMap<>();

        params.put(BIConstants.PropertyKey.AWARD_EVENT, awardEvent);
        // The result string is passed through unchanged; BIConstants.PropertyValue defines "0" for
        // claimed and "1" for cancelled.
        params.put(BIConstants.PropertyKey.AWARD_RESULT, awardResult);
        il3.x(context, kv.a(), BIConstants.EventId.CUSTOM_AWARD_RESULT, params);
        FastLogUtils.iF(TAG, " reportCustomAwardResult " + awardEvent + " " + awardResult);
    }
}

/*
 * Fills common store request parameters, chiefly the OAID tracking value, into a BaseRequestBean.
 * addPromotionCommonParams starts OaidServiceTask with a one-count latch and a callback, blocks
 * the caller up to 300 ms on the latch, then applies the personal recommend switch and sets the
 * track value from region, the limit-ad-tracking result and OAID availability.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class StoreRequestCommonUtil {
    public static final String LOG_TAG = "StoreRequestCommonUtil";

    public static final String LIMIT_AD_TRACKING_KEY = "limit_ad_tracking_enabled";

    public static void addCommonParams(BaseRequestBean requestBean, @NotNull Context context) {
        FastLogUtils.iF(LOG_TAG, "addCommendParams");
        // Despite the annotation, a null context (or bean) is checked here and the bean is left
        // unchanged.
        if (requestBean == null || context == null) {
            FastLogUtils.eF(LOG_TAG, "requestBean is null or context is null");
            return;
        }
        addPromotionCommonParams(requestBean, context);
    }

    public static void addPromotionCommonParams(BaseRequestBean requestBean, @NotNull Context context) {
        FastLogUtils.iF(LOG_TAG, "addPromotionCommonParams");
        // 缓存限定广告追踪参数
        Map<String, Boolean> limitAdTrackingMap = new HashMap<>();
        final CountDownLatch latch = new CountDownLatch(1);
        // 查询广告OAID
        StatusCallback trackingCallback = new StatusCallback() {
            @Override
            public void onSuccess(String oaid, boolean isLimitAdTrackingEnabled) {
                // The map is read once after the wait, so a result arriving after the timeout is
                // not seen.
                limitAdTrackingMap.put(LIMIT_AD_TRACKING_KEY, isLimitAdTrackingEnabled);
            }

            @Override
            public void onFail(String errorMsg) {
                FastLogUtils.eF(LOG_TAG, "OaidCallBack error " + errorMsg);
            }
        };
        // 异步任务
        new OaidServiceTask(context, latch, trackingCallback).execute();
        try {
            // 异步任务超时时间设置为300ms
            if (!latch.await(300, TimeUnit.MILLISECONDS)) {
                FastLogUtils.eF(LOG_TAG, "OaidServiceTask time out");
            }
        } catch (Exception exp) {
            FastLogUtils.eF(LOG_TAG, "OaidServiceTask interrupt");
        }

        PersonalRecommendUtils.applyRecommendSwitch(requestBean);
        // 国内地区上报 -2，其他地区按限定广告追踪状态上报 0 或 1，OAID不可用时上报 -1
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            requestBean.setOaidTrack(-2);
        } else {
            // Example outside China: limit tracking true gives 1, false or no result gives 0.
            if (limitAdTrackingMap.containsKey(LIMIT_AD_TRACKING_KEY)
                && limitAdTrackingMap.get(LIMIT_AD_TRACKING_KEY)) {
                requestBean.setOaidTrack(1);
            } else {
                requestBean.setOaidTrack(0);
            }
            // Checked last so it overrides the 0 or 1 set above: an unavailable OAID always
            // reports -1 outside China.
            if (!AdvertisingIdClient.isAdvertisingIdAvailable(context)) {
                requestBean.setOaidTrack(-1);
            }
        }
    }
}

/*
 * Fetches the ad setting from the server on a background thread and caches the raw response string
 * in AdSettingSp, where AdBlockManager reads and parses it. A static flag records that a request
 * has been started.
 */
package com.huawei.quickgame.module.ad.control;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.ges.AdSettingRequest;

/**
 * 广告设置信息.
 *
 */
public class AdSettingInfo {
    private static final String TAG = "AdSettingInfo";

    /**
     * Set to true when the background task starts, before the outcome is known, so it stays true
     * even if the request fails. Nothing here resets it.
     */
    private static boolean hasRequestedAdSetting = false;

    public static boolean hasRequestedAdSetting() {
        return hasRequestedAdSetting;
    }

    private static void setHasRequestedAdSetting(boolean hasRequestedAdSetting) {
        AdSettingInfo.hasRequestedAdSetting = hasRequestedAdSetting;
    }

    /**
     * 请求广告设置信息并进行本地缓存.
     */
    public static void requestAdSetting(Context applicationContext) {
        // Without a context nothing is scheduled, and the flag stays unchanged.
        if (applicationContext == null) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> {
            setHasRequestedAdSetting(true);
            AdSettingRequest adSettingRequest = new AdSettingRequest(applicationContext);
            adSettingRequest.request(new BaseHttpRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String adSetting) {
                    new StringBuilder().append("receive ad settings is: ").append(adSetting);
                    // 将广告设置信息保存至缓存
                    AdSettingSp settingSp = new AdSettingSp(applicationContext);
                    // The response is stored exactly as received. A failed or erroring request
                    // leaves the earlier cached value in place.
                    settingSp.putString(AdSettingSp.AD_SETTING_SP_KEY, adSetting);
                }

                @Override
                public void onFail(int code, String reason) {
                    new StringBuilder().append("responseBean onFail: ").append(code)
                        .append(",reason = ").append(reason);
                }

                @Override
                public void onHttpError(int errCode, @Nullable Throwable throwable) {
                    new StringBuilder().append("responseBean onHttpError: ").append(errCode);
                }
            });
        });
    }
}

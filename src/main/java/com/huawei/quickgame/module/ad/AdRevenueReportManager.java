/*
 * Checks an ad revenue event and sends it to the server as an AdRevenueReportReq, without passing
 * any result back to the caller. Events missing an ad id, ad type or app id are dropped before any
 * request is made. So are events whose app id equals the package name of the currently started
 * game.
 */
package com.huawei.quickgame.module.ad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AdRevenueReporter;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.ges.AdRevenueReportReq;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;

import java.util.UUID;

/**
 * 广告收益上报管理器.
 *
 */
public class AdRevenueReportManager implements AdRevenueReporter {
    private static final String TAG = "AdRevenueReportManager";

    @Override
    public void reportAdRevenueChannel(Context context, String adId, String adType, String appId,
                                       String advertiseRevenue, String pkgName) {
        new StringBuilder().append("reportAdRevenueChannel adId = ").append(adId)
            .append(",adType = ").append(adType)
            .append(",appId = ").append(appId)
            .append(",gepInfo = ").append(advertiseRevenue)
            .append(",thirdId = ").append(pkgName);
        // All three identifiers are required. advertiseRevenue and pkgName may be empty and are
        // passed through as they are.
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(adType) || TextUtils.isEmpty(appId)) {
            return;
        }
        AppInfo gameAppInfo = AppInfoManager.getInstance().getStartAppInfo();
        // 与当前启动游戏的包名相同时不上报
        if (gameAppInfo != null && appId.equals(gameAppInfo.getPackageName())) {
            return;
        }
        // A new random id is generated for every report, so each request carries its own id.
        String requestId = UUID.randomUUID().toString();
        AdRevenueReportReq request = new AdRevenueReportReq(context);
        // Success and HTTP errors are ignored, and a failure only builds a message, so nothing is
        // retried.
        request.request(new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String method) {
                // ad revenue report succeed
            }

            @Override
            public void onFail(int code, String errMsg) {
                new StringBuilder().append("ad revenue report onFail code = ").append(code)
                    .append(",reason = ").append(errMsg);
            }

            @Override
            public void onHttpError(int errCode, @Nullable Throwable throwable) {
            }
        }, adId, adType, appId, requestId, advertiseRevenue);
    }
}

/*
 * Reports a finished reward ad for the currently started game through the environment's
 * OperReporter. Reporting stops with an error log when the reporter, the app info or its app id is
 * missing.
 */
package com.huawei.quickgame.module.ad.control;

import android.text.TextUtils;

import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.OperReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.huawei.quickgame.quickmodule.api.module.ad.IRewardAdManager;

/**
 * 激励广告相关
 *
 */
public class RewardAdManagerImp implements IRewardAdManager {
    private static final String TAG = "RewardAdManagerImp";

    // 激励广告完成时上报的 oper 类型
    private static final String FINISH_REWARD_AD_OPER = "24";

    public RewardAdManagerImp() {
    }

    @Override
    public void reportOnRewarded() {
        OperReporter operReport = AppEnvironment.getInstance().getOperReporter();
        if (operReport == null) {
            FastLogUtils.eF(TAG, "reportOnRewarded - operReport is null");
            return;
        }
        AppInfo appInfo = AppInfoManager.getInstance().getStartAppInfo();
        if (appInfo == null) {
            FastLogUtils.eF(TAG, "reportOnRewarded - appInfo is null");
            return;
        }
        // An empty app id is rejected as well as a null one, since it is the only game identifier
        // sent with the report.
        if (TextUtils.isEmpty(appInfo.getAppId())) {
            FastLogUtils.eF(TAG, "reportOnRewarded - appId is null");
            return;
        }

        // Reached only when all three checks pass. The report is sent with the application from
        // AppEnvironment, the fixed oper type and the game's app id.
        FastLogUtils.iF(TAG, "reportOnRewarded - oper: " + FINISH_REWARD_AD_OPER);
        operReport.onProgress(AppEnvironment.getInstance().getApplication(), FINISH_REWARD_AD_OPER,
            appInfo.getAppId(), 54);
    }
}

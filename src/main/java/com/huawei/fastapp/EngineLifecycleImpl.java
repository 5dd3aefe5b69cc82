/*
 * Implements AppNavigator with mostly empty or one-call methods. checkPermission hands back
 * handling to AppBackPressInterceptor, clearCache refreshes history widgets, and openLink
 * initializes account info. openPage is the busiest entry: it queues handleAppLoadSuccess on a
 * shared executor. That method runs upgrade, update and config checks, preloads the first prefetch
 * feature, requests domain info, schedules a delayed insight request and finishes with recents and
 * risk-control work. openPageForResult reacts only to request code 1.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.api.module.recents.RecentDBLogic;
import com.huawei.fastapp.app.upgrade.CheckFastAppCenterUpgrade;
import com.huawei.fastapp.utils.DomainQueryMgr;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Iterator;

public class EngineLifecycleImpl implements AppNavigator {
    public static final String TAG = "EngineLifecycleImpl";

    @Override
    public boolean checkPermission(Activity activity, String needUrl, ResponseListener listener) {
        return AppBackPressInterceptor.handleBackPress(this, activity, needUrl, listener);
    }

    @Override
    public void onError(int statusCode, String reason) {
        new StringBuilder().append("onAppRenderFail code = ").append(statusCode).append(",reason = ").append(reason);
    }

    @Override
    public void openCard(Context context, String url) {}

    @Override
    public void openFastApp(Context context, String url) {}

    @Override
    public void openPage(Context context, String fastAppPackageName) {
        // The work is handed to the executor from ExecutorHolder rather than run inside openPage,
        // and the url parameter here carries a package name.
        ExecutorHolder.getExecutor().execute(() -> handleAppLoadSuccess(context, fastAppPackageName));
    }

    public final void handleAppLoadSuccess(Context context, String fastAppPackageName) {
        // A null context stops the whole chain after logging, so none of the checks or the delayed
        // task are started.
        if (context == null) {
            FastLogUtils.iF(TAG, "onAppLoadSuccess context is null");
            return;
        }
        CheckFastAppCenterUpgrade.checkUpdateOncePerInterval(context);
        AppUpdateScheduler.checkUpdate(context, false);
        OperationConfigUtils.checkConfigUpdate(context, false);
        loadFirstFastAppTask();
        DomainQueryMgr.requestDomainInfoAsync(fastAppPackageName, true);
        Handler handler = new Handler(Looper.getMainLooper());
        // The 10000 ms delay is posted to a main-looper Handler, so refreshUpgradeCheck runs on
        // the main thread about ten seconds later. The context stays referenced until then.
        handler.postDelayed(() -> refreshUpgradeCheck(context), 10000);
        finishLoadTasks(context);
    }

    public static void refreshUpgradeCheck(Context context) {
        UserInsightManager.requestIfNeeded(context, true);
    }

    public final void finishLoadTasks(Context context) {
        RecentsHelper.updateRecentsRules(context);
        RetryCounter.getInstance().reset();
        // Risk records are queried only when the current process is reported as foreground;
        // otherwise only the recents rules and the retry counter are updated.
        if (PackageNameUtil.isProcessForeground(context, PackageNameUtil.getCurrentProcessName(context))) {
            RecentRiskControlHelper.queryRiskRecords(context,
                RecentDBLogic.getInstance(context).queryNeedRiskControlRecord(10));
        }
    }

    public final void loadFirstFastAppTask() {
        // An empty feature collection means nothing is preloaded.
        Iterator<String> preFetchFeatureIterator = FeatureRegistry.getInstance().getPreFetchLoadRpkFeatures().iterator();
        // 仅加载第一个预加载任务
        if (preFetchFeatureIterator.hasNext()) {
            FeatureLauncher.preload(preFetchFeatureIterator.next());
        }
    }

    @Override
    public void openPageForResult(Context context, String url, int requestCode) {
        // Any other request code is a no-op.
        if (requestCode == 1) {
            // service country change
            AccountLoginManager.getInstance().changeServiceCountry(context, url);
        }
    }

    @Override
    public void openPageWithFlag(Context context, String url, boolean isUserVisibleHint) {}

    @Override
    public void clearCache(Context context) {
        WidgetUtil.updateAllHistoryWidgets(context);
    }

    @Override
    public void openSettings(Context context, String url) {}

    @Override
    public void openLink(Context context, String url) {
        // The application context is passed rather than the given one, and the url is not used.
        AccountLoginManager.getInstance().initAccountInfoForRpk(context.getApplicationContext());
    }
}

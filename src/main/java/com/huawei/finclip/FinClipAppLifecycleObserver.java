/*
 * Receives applet lifecycle callbacks keyed by appId and turns them into startup-time log lines
 * and usage-duration reports. onOpen reads the per-app StartUpData to log render and total task
 * costs. onActive stamps a start time into the cached PerfDimens, and onInActive and onDestroy
 * measure elapsed time from that stamp, reset it to 0 and hand the record to PerfReporter with an
 * end reason. onDestroy also drops the app's entries from StartUpDataManager and PerfDimensCache,
 * so later callbacks for that appId find no data and return without reporting.
 */
package com.huawei.finclip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.syvonix.lib.applet.sdk.api.IAppletLifecycleObserver;
import com.huawei.fastapp.PerfDimens;
import com.huawei.fastapp.PerfDimensCache;
import com.huawei.fastapp.StartUpDataManager;
import com.huawei.fastapp.FinClipHelper;
import com.huawei.fastapp.PerfReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.StartUpData;

/**
 * 打开/关闭 小程序监听回调,监听小程序生命周期
 */
public class FinClipAppLifecycleObserver implements IAppletLifecycleObserver {

    public static final String TAG = "FinClipAppLifecycleObserver";

    /**
     * Context handed to saveAppletInfo and PerfReporter.report; held for the observer's whole
     * lifetime.
     */
    public Context context;

    public FinClipAppLifecycleObserver(Context context) {
        this.context = context;
    }

    /**
     * 指定小程序打开失败
     *
     * @param appId
     * @param error
     */
    @Override
    public void onOpenFailure(@NonNull String appId, @NonNull String error) {
        // 小程序打开失败
    }

    /**
     * 指定小程序打开成功
     *
     * @param appId
     */
    @Override
    public void onOpen(@NonNull String appId) {
        // 小程序打开成功
        FastLogUtils.iF(TAG, "open&load rpk render success!");
        // Missing startup data, including after onDestroy has removed it for this appId, ends the
        // method with only a log line.
        StartUpData startUpData = StartUpDataManager.getInstance().getStartUpData(appId);
        if (startUpData == null) {
            FastLogUtils.iF(TAG, "onOpen startUp data invalid.");
            return;
        }
        // Both costs use the same finish instant: for example, task start 1000, render start 1300
        // and finish 1800 give a render cost of 500, a start offset of 300 and a total of 800.
        long finish = System.currentTimeMillis();
        long finish_start = finish - startUpData.getRenderStartTime().longValue(); // render
        long taskExecCost = finish - startUpData.getTaskStartTime().longValue(); // all task

        StringBuilder rpkLoadReport = new StringBuilder();
        rpkLoadReport.append("packageName:");
        rpkLoadReport.append(appId);
        rpkLoadReport.append("rpk load report:");
        rpkLoadReport.append(startUpData.getLoadReport());
        rpkLoadReport.append(",");
        rpkLoadReport.append("{\"action\":\"Render\",\"cost\"：");
        rpkLoadReport.append(finish_start);
        rpkLoadReport.append(",\"start\":");
        // This is the offset of render start within the task, not a duration measured up to
        // finish.
        rpkLoadReport.append(startUpData.getRenderStartTime().longValue() - startUpData.getTaskStartTime().longValue());
        rpkLoadReport.append("},{\"action\":\"AllTaskCost\",\"cost\"：");
        rpkLoadReport.append(taskExecCost);
        rpkLoadReport.append("}");
        FastLogUtils.iF(TAG, rpkLoadReport.toString());

    }


    /**
     * 指定小程序关闭成功
     *
     * @param appId
     */
    @Override
    public void onClose(@NonNull String appId) {

    }

    /**
     * 指定小程序销毁成功
     *
     * @param appId
     */
    @Override
    public void onDestroy(@NonNull String appId) {
        //小程序销毁时候，需要清除startup数据
        StartUpDataManager.getInstance().removeStartUpData(appId);
        PerfDimens perfDimens = PerfDimensCache.getInstance().get(appId);
        if (perfDimens != null) {
            // A start time of 0 means the last active span was already reported, because
            // onInActive resets it, so destroying after backgrounding does not report that span
            // again.
            if (perfDimens.getStartTime() != 0) {
                FastLogUtils.iF(TAG, "onDestroy:" + perfDimens);
                long appDuration = System.currentTimeMillis() - perfDimens.getStartTime();
                perfDimens.setStartTime(0);
                perfDimens.setEndReason("destroy");
                PerfReporter.INSTANCE.report(context, perfDimens, appDuration);
            }
            // The cache entry is removed whether or not a report was sent.
            PerfDimensCache.getInstance().remove(appId);
        }
    }

    /**
     * 指定小程序进入后台成功
     *
     * @param appId
     */
    @Override
    public void onInActive(@NonNull String appId) {
        PerfDimens perfDimens = PerfDimensCache.getInstance().get(appId);
        if (null != perfDimens) {
            long currentTimestamp = System.currentTimeMillis();
            // Duration is measured from the stamp set in onActive: active at 5000 and background
            // at 9000 reports 4000 with reason "background".
            long appDuration = currentTimestamp - perfDimens.getStartTime();
            perfDimens.setStartTime(0);
            perfDimens.setEndReason("background");
            PerfReporter.INSTANCE.report(context, perfDimens, appDuration);
        }

    }

    /**
     * 指定小程序进入前台成功
     *
     * @param appId
     */
    @Override
    public void onActive(@NonNull String appId) {
        FinClipHelper.getInstance().saveAppletInfo(context, appId);
        PerfDimens perfDimens = PerfDimensCache.getInstance().get(appId);
        if (perfDimens != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("onActive:");
            sb.append(perfDimens);

            // Each return to the foreground restarts the timing window, and put stores the same
            // object back under appId.
            perfDimens.setStartTime(System.currentTimeMillis());
            PerfDimensCache.getInstance().put(appId, perfDimens);

        }

    }


    @Override
    public void onInitCompletion(@NonNull String appId) {
        // 小程序初始化完成
    }


}

/*
 * Process-wide gate for startup success-rate reports. report() forwards each bean to the
 * maintenance analytics singleton until it sees one of the end events, and drops later reports
 * after that. Calling setEnded(false) lets reports through again.
 */
package com.huawei.ascf.framework.control.hianalytics.startrate;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.bean.StartupActionBean;
import java.util.Arrays;

import java.util.List;

/**
 * 快应用加载行为
 */
public class AppStartRate {
    private static final String TAG = "AppStartRate";

    /**
     * Events that close a startup. A bean carrying one of these is still sent, but every report
     * after it is skipped.
     */
    private static final List<String> endEvents = Arrays.asList("cancelOpen", "loadFailure", "LaunchFinish");

    private volatile boolean ended = false;

    private volatile boolean enabled = false;

    /**
     * 启动上报是否结束
     *
     * @param ended ended
     */
    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    /**
     * 是否启用 AppStartRate
     *
     * @return 是否启用 AppStartRate
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static AppStartRate getInstance() {
        // Double-checked locking. The volatile instance field makes the fully built object visible
        // to other threads.
        if (instance == null) {
            synchronized (AppStartRate.class) {
                if (instance == null) {
                    instance = new AppStartRate();
                }
            }
        }
        return instance;
    }

    private static volatile AppStartRate instance;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 打点上报
     *
     * @param data 打点数据
     */
    public void report(StartupActionBean data) {
        if (ended) {
            AscfTrace.d(TAG, "current status is end report. do not report again.");
            return;
        }
        // The status is updated before forwarding, so the end event itself is reported. For
        // example, "loadFailure" is sent and sets ended, and the next call returns early.
        updateStatus(data.getEvent());
        AscfMaintainDataHianalytics.getInstance().reportStartupSuccessRate(data);
    }

    private void updateStatus(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (endEvents.contains(code)) {
            ended = true;
        }
    }

}

/*
 * Sends package-install log lines and load failures to analytics under the PKG_INSTALL event, each
 * tagged with a shared start ID, the local time and the caller's tag. The static helpers all go
 * through one lazily created instance whose start ID is a random UUID. resetInstance drops that
 * instance, so the next call creates a new ID and later entries are grouped under a fresh run.
 */
package com.huawei.ascf.framework.pkg;

import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.ascf.framework.control.hianalytics.bean.StartupActionBean;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartRate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 快应用安装日志上报类
 */
public class PkgLogger {
    private final String startId;
    /**
     * Read and replaced only inside the synchronized getInstance and resetInstance; the static log
     * helpers create it on first use.
     */
    private static PkgLogger instance;

    /**
     * PkgLogger 构造函数
     *
     * @param startId 唯一ID
     */
    public PkgLogger(String startId) {
        this.startId = startId;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    public static synchronized PkgLogger getInstance() {
        if (instance == null) {
            instance = new PkgLogger(UUID.randomUUID().toString());
        }
        return instance;
    }

    public static void logError(String tag, String log) {
        getInstance().logErrorEvent(tag, log);
    }

    public void logErrorEvent(String tag, String log) {
        AscfAnalytics.logErrorWithDetail("PKG_INSTALL", log, buildLogMessage(tag));
    }

    public static void reportLoadFailure(String tag, String msg, int quickAppCode) {
        getInstance().recordLoadFailure(tag, msg, quickAppCode);
    }

    public static void logException(String tag, String eventLog, Exception e) {
        getInstance().logErrorEvent(tag, eventLog + " " + e.getMessage());
    }

    /**
     * Reports twice: a loadFailure startup event carrying quickAppCode for the start-rate
     * statistics, then the same error-detail entry that logErrorEvent sends, with msg as its text.
     */
    public void recordLoadFailure(String tag, String msg, int quickAppCode) {
        StartupActionBean bean = new StartupActionBean.Builder().setEvent("loadFailure")
                .setErrorCode(quickAppCode)
                .build();
        // 调用框架AppStartRate接口进行埋点上报
        AppStartRate.getInstance().report(bean);
        AscfAnalytics.logErrorWithDetail("PKG_INSTALL", msg, buildLogMessage(tag));
    }

    public static void logInfo(String tag, String log) {
        getInstance().logInfoEvent(tag, log);
    }

    public void logInfoEvent(String tag, String log) {
        AscfAnalytics.reportInfoWithDetail("PKG_INSTALL", log, buildLogMessage(tag));
    }

    /**
     * Produces "startId=<id> currentTime=<time> TAG=<tag>" as the detail attached to every entry.
     */
    private String buildLogMessage(String tag) {
        return "startId=" + startId + " currentTime=" + getCurrentTime() + " TAG=" + tag;
    }

    private static String getCurrentTime() {
        final String datePattern = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe and
        // concurrent loggers then share no instance; it uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        return dateFormat.format(new Date());
    }
}

/*
 * Rate-limits diagnosis runs through one shared reporter. startDiagnose starts the diagnose
 * service, passing this object as its log callback, at most once per ten minutes. log writes each
 * line it receives to the info log under the report tag.
 */
package com.huawei.fastapp;

/**
 * diagnose reporter class
 *
 */
public class DiagnoseReporter implements ShellCallbacks.LogCallback { // 问题上报

    public static final String REPORT_TAG = "DiagnoseReport";

    // 以秒为单位
    public static final int REPORT_INTERVAL_SECONDS = 600;

    /**
     * Created lazily by getInstance while holding LOCK, so concurrent first calls get the same
     * instance.
     */
    public static DiagnoseReporter instance = null;

    public static final Object LOCK = new Object();

    public long lastReportTime = 0;

    /**
     * DiagnoseReporter
     *
     * getInstance
     *
     * @return a DiagnoseReporter object
     */
    public static DiagnoseReporter getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DiagnoseReporter();
            }
            return instance;
        }
    }

    @Override
    public void log(String text) {
        Logger6.info(REPORT_TAG, text);
    }

    /**
     * 启动诊断
     *
     * @param ref 诊断参数
     */
    public void startDiagnose(String ref) {
        // 如果距离上次上报的时间小于10分钟，则打断本次上报
        long currentReportTime = System.currentTimeMillis();
        if (lastReportTime == 0) {
            DiagnoseService.getInstance().start(this, ref);
            lastReportTime = currentReportTime;
        } else {
            // Milliseconds are cut to whole seconds: 599,999 ms gives 599 and the run is refused,
            // while 600,000 ms gives 600 and it runs.
            long intervalTime = (currentReportTime - lastReportTime) / 1000;
            if (intervalTime >= REPORT_INTERVAL_SECONDS) {
                DiagnoseService.getInstance().start(this, ref);
                lastReportTime = currentReportTime;
            } else {
                Logger6.debug(REPORT_TAG, " startDiagnose interrupte , intervalTime not on 10min.");
            }
        }
    }
}

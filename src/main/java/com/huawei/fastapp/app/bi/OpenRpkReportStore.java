/*
 * Sends a signed operation report for a package and keeps failures from being lost. uploadStore
 * reports operation "21" through ReportOperationUtils. On failure, storeInBackground moves the
 * work to the delayed executor, where retryStore waits one second and tries once more. If that
 * second attempt also fails, storeReport hands the package, source and error to
 * MaintainDataReporter.reportStoreFail. Success callbacks do nothing.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * OpenRpkReportStore
 */
public class OpenRpkReportStore {

    public static OpenRpkReportStore INSTANCE = new OpenRpkReportStore();

    /**
     * Wait in milliseconds before the single retry in retryStore.
     */
    public static final int DELAY_MS = 1000;

    public static final String DEFAULT_OPER = "";

    public static final String DEFAULT_SOURCE = "";

    /**
     * get instance
     *
     * @return instance
     */
    public static OpenRpkReportStore getInstance() {
        return INSTANCE;
    }

    /**
     * Final step for a report that failed twice: the failure goes to MaintainDataReporter instead
     * of being retried again.
     */
    public final void storeReport(Context context, String rpkPkgName, String source, String errorMessage) {
        MaintainDataReporter.getInstance().reportStoreFail(context, rpkPkgName, source, errorMessage);
    }

    /**
     * Blocks the calling thread for DELAY_MS, so it is only called from storeInBackground's
     * executor task. It retries with the same oper, package and source.
     */
    public final void retryStore(final Context context, final String oper, final String packageName, final String source) {
        try {
            Thread.sleep(DELAY_MS);
            FastLogUtils.iF("OpenRpkReportStore", "open rpk report store failed, retry after one second！");
            final String rpkPkgName = packageName;
            final String opendSource = source;
            ReportOperationUtils.reportWithSign(context, oper, packageName, source,
                    new ReportOperationUtils.ResultCallback2() {
                        @Override
                        public void onFail(String errorMessage) {
                            FastLogUtils.iF("OpenRpkReportStore", "retry rpk report store failed！");
                            // A failure here is not retried; it is passed straight to storeReport.
                            storeReport(context, rpkPkgName, opendSource, errorMessage);
                        }

                        @Override
                        public void onSuccess(String pkgName) {
                        }
                    });
        } catch (InterruptedException e) {
            // If interrupted during the wait, the retry and the failure record are both skipped
            // and only a log remains.
            FastLogUtils.d("OpenRpkReportStore", "retry report store failed：" + e.getMessage());
        }
    }

    public void uploadStore(final Context context, final String packageName, final String source) {
        FastLogUtils.d("OpenRpkReportStore", " openRpkStoreupload source = " + source);
        // A null context sends nothing and schedules no retry.
        if (context == null) {
            return;
        }
        ReportOperationUtils.reportWithSign(context, "21", packageName,
                source, new ReportOperationUtils.ResultCallback2() {
                    @Override
                    public void onFail(String errorMessage) {
                        FastLogUtils.iF("OpenRpkReportStore", "open rpk report store failed！");
                        // The operation code is passed on unchanged, so the retry repeats the same
                        // operation.
                        storeInBackground(context, "21", packageName, source);
                    }

                    @Override
                    public void onSuccess(String pkgName) {
                    }
                });
    }

    /**
     * Moves the retry off the caller's thread so that retryStore's sleep blocks only an executor
     * thread.
     */
    public final void storeInBackground(final Context context, final String oper, final String packageName, final String source) {
        ExecutorHolder.getDelayedTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                retryStore(context, oper, packageName, source);
            }
        });
    }
}

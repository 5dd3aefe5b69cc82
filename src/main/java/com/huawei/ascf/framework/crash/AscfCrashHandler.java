/*
 * Crash callback that logs a received throwable, reports its full stack trace and toString text to
 * the maintenance-data reporter singleton, and then reports a startup action with event
 * "loadFailure" and error code 4001 to the app start-rate reporter, so the crash is also counted
 * as a failed load.
 */
package com.huawei.ascf.framework.crash;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.StackTraceUtils;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.bean.StartupActionBean;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartRate;

/**
 * framework crash handler implementation
 */
public class AscfCrashHandler implements AscfCrashCallback {
    private void handleCrash(Throwable e) {
        String errorMessage = StackTraceUtils.getStackTraceString(e);
        AscfTrace.e("AscfCrashHandler", "process exception");

        AscfMaintainDataHianalytics.getInstance().reportCrash(errorMessage, e.toString());

        StartupActionBean.Builder startupActionBeanBuilder = new StartupActionBean.Builder()
                .setEvent("loadFailure")
                .setErrorCode(4001);
        AppStartRate.getInstance().report(startupActionBeanBuilder.build());
    }

    @Override
    public void onCrash(Throwable crash) {
        // Logs receipt only; all reporting happens in handleCrash.
        AscfTrace.i("AscfCrashHandler", "receive crash\uff1a");
        handleCrash(crash);
    }
}

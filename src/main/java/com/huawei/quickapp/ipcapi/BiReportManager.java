/*
 * Holds the injected IBiReport hook and caches the report level it supplies, using 2 when no
 * usable level is known.
 */
package com.huawei.quickapp.ipcapi;

import android.app.Application;

import com.huawei.quickapp.ipcapi.hooks.IBiReport;

public class BiReportManager {
    private static final BiReportManager INSTANCE = new BiReportManager();

    private IBiReport mIBiReport;

    /**
     * -1 means no level has been fetched yet.
     */
    private int mReportLevel = -1;

    private BiReportManager() {
    }

    public static BiReportManager getInstance() {
        return INSTANCE;
    }

    public IBiReport getBIReport() {
        return mIBiReport;
    }

    public int getReportLevel(Application application) {
        // Example: with no hook, or a hook that returns -1, the result is 2 and the hook is asked
        // again next time; if the hook returns 0, that 0 is cached.
        if (mReportLevel < 0 && mIBiReport != null) {
            mReportLevel = mIBiReport.getReportLevel(application);
        }

        //Default report level is 2
        return mReportLevel < 0 ? 2 : mReportLevel;
    }

    public void setBiReportHook(IBiReport iBiReport) {
        this.mIBiReport = iBiReport;
    }
}

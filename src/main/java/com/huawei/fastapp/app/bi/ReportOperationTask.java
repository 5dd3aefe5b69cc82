/*
 * Holds the context, type, data and API level of one operation report. Running it starts an OAID
 * request whose listener reads these fields back.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.fastapp.OaidHelper;
import com.huawei.fastapp.DispatchTask;

/**
 * ReportOperationTask
 */
public class ReportOperationTask implements DispatchTask {
    public final Context context;
    public final String type;
    public final String data;
    public final int apiLevel;

    public ReportOperationTask(Context context, String type, String data, int apiLevel) {
        this.context = context;
        this.type = type;
        this.data = data;
        this.apiLevel = apiLevel;
    }

    @Override
    public void run() {
        // The report is sent from the listener's callbacks after the OAID result arrives, not from
        // here.
        OaidHelper.requestOaid(context, new ReportOperationListener(this));
    }
}

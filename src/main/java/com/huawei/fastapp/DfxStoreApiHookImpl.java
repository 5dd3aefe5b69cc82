/*
 * Reports a finished store request to BiReporter as one RequestRecord holding the method, URL,
 * HTTP and response codes, description, start time, and the current time as its end time.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

public class DfxStoreApiHookImpl implements IDfxStoreApiHook {
    @Override
    public void dfxStoreReportBI(Context context, String requestMethod, String url, long startTime, ResponseBean responseBean) {
        BiReporter.report(context, new RequestLog.RequestRecord(requestMethod, url, responseBean.getHttpStatusCode(), responseBean.getResponseCode(), responseBean.getRtnDesc_(), startTime, System.currentTimeMillis()));
    }
}

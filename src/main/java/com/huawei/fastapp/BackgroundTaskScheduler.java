package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.ag.bean.UseServiceInfo;
import com.huawei.fastapp.app.ag.request.ReportAppInfoToAgRequest;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * The store's usage report to the app gallery (ReportAppInfoToAgRequest): the stored usage records
 * that are not reported yet go out in one background run, until the request marks the inventory
 * finished ("reportAGAllFinish"); each sent record keeps its outcome (1 reported, 2 failed).
 */
public final class BackgroundTaskScheduler {
    private static final String TAG = "BackgroundTaskScheduler";

    private static final String KEY_REPORT_FINISHED = "reportAGAllFinish";

    private BackgroundTaskScheduler() {
    }

    public static void init(Context context) {
        schedule(context);
    }

    /**
     * Sends the records not reported yet, unless the inventory was reported already.
     */
    public static void schedule(Context context) {
        if (context == null || MMKV.defaultMMKV().decodeBool(KEY_REPORT_FINISHED, false)) {
            return;
        }
        new ReportAppInfoToAgRequest(context.getApplicationContext()).requestReport(true, "", LOG_RESULT);
    }

    /**
     * A quick app was used: inventory mode sends the stored records (as schedule), otherwise one
     * record of the package, stamped now, goes out at once.
     */
    public static void updateUseRecord(Context context, boolean isInventory, String packageName) {
        if (isInventory) {
            schedule(context);
            return;
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        new ReportAppInfoToAgRequest(context.getApplicationContext()).requestReport(false, packageName, LOG_RESULT);
    }

    private static final BaseHttpRequest.ResultCallback2<JSONObject> LOG_RESULT =
            new BaseHttpRequest.ResultCallback2<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    FastLogUtils.iF(TAG, "usage report sent");
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    FastLogUtils.eF(TAG, "usage report failed: " + errCode);
                }

                @Override
                public void onHttpError(int errCode, Throwable e) {
                    FastLogUtils.eF(TAG, "usage report http error: " + errCode);
                }
            };

    public static void updateReportStatus(Context context, List<UseServiceInfo> useServiceInfoList, int status) {
        if (context == null || useServiceInfoList == null || useServiceInfoList.isEmpty()) {
            return;
        }
        FastAppDBManager.getInstance(context).updateReportAG(useServiceInfoList, status);
    }
}

/*
 * Reports operations for distribution analytics and forwards method timing to a DFX store hook.
 * onProgress moves the report onto a shared executor, which initialises the session and then
 * checks for a session id. If no id exists yet, one is requested asynchronously and stored before
 * ReportOperationUtils.reportDistOper runs; otherwise the report goes out at once. onComplete
 * turns the timing event into a ResponseBean for the hook from the app config. It drops the event
 * with a log line if the event, config or hook is null.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.serverreqkit.api.GrsRegisterEx;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

public class OperationReporter implements OperReporter {
    public static final String TAG = "OperReportImpl";

    public OperationReporter() {
        // The processor is registered only when key 54 has none, so a processor already registered
        // is kept.
        if (null == GrsRegisterEx.getProcesser(54)) {
            GrsRegisterEx.setProcesser(54, new GrsProcessor());
        }
    }

    @Override
    public void onProgress(@NonNull final Context context, final String oper, final String uri,
            final int serviceType) {
        // The report runs on the executor, so onProgress returns before anything has been
        // reported.
        ExecutorHolder.getExecutor().execute(()->doReport(context, oper, uri, serviceType));
    }

    @Override
    public void onComplete(Context context, String method, String url, long startTime,
            MethodTimeEvent responseBean) {
        // Stops with a log line before any ResponseBean is built.
        if (responseBean == null) {
            FastLogUtils.eF(TAG, "reportMethodTimeBI responseBean null");
            return;
        }
        ResponseBean responseBeanNew = new ResponseBean();
        // The HTTP code becomes the HTTP status, the return code the response code, and the
        // message the return description.
        responseBeanNew.setHttpStatusCode(responseBean.getHttpCode());
        responseBeanNew.setResponseCode(responseBean.getRtnCode());
        responseBeanNew.setRtnDesc_(responseBean.getErrMsg());
        FastAppConfig initConfig = AppContext.getInstance().getConfig();
        if (initConfig == null) {
            FastLogUtils.eF(TAG, "reportMethodTimeBI initConfig null");
            return;
        }
        IDfxStoreApiHook dfxStoreHook = initConfig.getDfxStoreHook();
        if (dfxStoreHook == null) {
            FastLogUtils.eF(TAG, "reportMethodTimeBI hook null");
            return;
        }
        dfxStoreHook.dfxStoreReportBI(context, method, url, startTime, responseBeanNew);
    }

    public static void onReportError(Exception error) {
    }

    public static void reportWithSession(Context context, String oper, String uri, int serviceType,
            String sessionId) {
        // The id is stored before reporting, so this report and later ones find a non-empty
        // session id and skip the request.
        UserSession.getInstance().setSessionId(sessionId);
        ReportOperationUtils.reportDistOper(context, oper, uri, serviceType);
    }

    public final void doReport(Context context, String oper, String uri, int serviceType) {
        SessionUtils.init(AppContext.getInstance().getApplication());
        reportWhenSessionReady(context, oper, uri, serviceType);
    }

    public final void reportWhenSessionReady(@NonNull final Context context, final String oper,
                                        final String uri, final int serviceType) {
        String sessionId = UserSession.getInstance().getSessionId();
        // A null id and an empty id both lead to a fresh session request.
        if (TextUtils.isEmpty(sessionId)) {
            Task<String> task = TaskProvider.getInstance()
                    .requestSessionId(AppContext.getInstance().getApplication(), false, false, TAG, false);
            // If the request fails, onReportError receives the exception and this operation is not
            // reported.
            task.addOnFailureListener(OperationReporter::onReportError);
            task.addOnSuccessListener(
                    (OnSuccessListener) sid ->
                            reportWithSession(context, oper, uri, serviceType, (String) sid));
        } else {
            ReportOperationUtils.reportDistOper(context, oper, uri, serviceType);
        }
    }

}

/*
 * Schedules a delayed notification job through JobScheduler after permission checks, and reports
 * the job id or an error to the JavaScript callback. Most permission hooks call
 * scheduleNotification when they signal approval; isValid calls it without any check, and isAgreed
 * only logs. scheduleNotification parses the JSON params and checks the message and
 * buildInfo.latencyTime. It then builds a JobInfo for NotificationJobService with the message in
 * its extras and records the job ids for each package. Exception reporting reads qaInstance and
 * moduleName, so setInstance and setModuleName should run before scheduling.
 */
package com.huawei.fastapp;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.notification.NotificationJobService;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;

/**
 * Proxy for notification Permission
 */
public class NotificationPermissionJob extends PermissionRequest2 {

    public static final String TAG = "b16";

    /**
     * These are the JSON keys read from params: message holds contentTitle and contentText, and
     * buildInfo holds latencyTime in seconds and an optional isPersisted.
     */
    public static final String MESSAGE_KEY = "message";

    public static final String TITLE_KEY = "contentTitle";

    public static final String TEXT_KEY = "contentText";

    public static final String BUILD_INFO_KEY = "buildInfo";

    public static final String LATENCY_KEY = "latencyTime";

    public static final String PERSISTED_KEY = "isPersisted";

    /**
     * Raw JSON string from the constructor, parsed again on each scheduling attempt.
     */
    public String params;

    /**
     * Resolved once at construction from QASDKManager; when it is null, exceptions are not
     * reported.
     */
    public BiNormAdapter biAdapter = QASDKManager.getInstance().getmBiNormAdapter();

    public String moduleName;

    /**
     * acquire the QASDKInstance
     */
    public QASDKInstance qaInstance;

    /**
     * Constructor
     *
     * @param ctx    Context, current context
     * @param packageName  current package name
     * @param params attributes setting
     * @param callback Callback
     * @param systemCallback systemCallback
     */
    public NotificationPermissionJob(Context ctx, String packageName, String params, JSCallback callback, PermissionUtils2.PermissionCallback systemCallback) {
        super(ctx, packageName, 2, callback, systemCallback);
        this.params = params;

    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            scheduleNotification(params);
        }
    }

    @Override
    public boolean isValid() {

        scheduleNotification(params);
        return true;
    }

    @Override
    public void notifyResult(boolean accepted) {

        if (accepted) {
            FastLogUtils.iF(TAG, "The user accepted the notification.");
            scheduleNotification(params);
        } else {
            FastLogUtils.iF(TAG, "permissionResult:user rejected notification.");
        }
    }

    @Override
    public boolean isAgreed(boolean agreed) {

        if (!agreed) {
            FastLogUtils.iF(TAG, "rpK:user rejected notification.");
        }

        return agreed;
    }

    @Override
    public boolean isNotificationsDisabled(boolean notificationsEnabled) {

        if (!notificationsEnabled) {
            FastLogUtils.iF(TAG, "shell:user rejected notification.");
        } else {
            scheduleNotification(params);
        }

        // Returns true when notifications are disabled, and schedules only when they are enabled.
        return !notificationsEnabled;
    }

    public String getModuleName() {
        return moduleName;
    }

    public final void scheduleNotification(String params) {
        try {
            // contextRef comes from the superclass; if it or its referent is gone, failure code
            // 200 is sent before any parsing.
            if (null == contextRef || null == contextRef.get()) {
                FastLogUtils.eF(TAG, "message params is null");
                callback.invoke(Result.builder().fail("inner context error.", 200));
                return;
            }

            JSONObject obj = JSON.parseObject(params);
            JSONObject message = obj.getJSONObject(MESSAGE_KEY);

            if (null == message) {
                FastLogUtils.eF(TAG, "message params is null");
                callback.invoke(Result.builder().fail("message params is null.", 202));
                return;
            }

            String contentTitle = message.getString(TITLE_KEY);
            String contentText = message.getString(TEXT_KEY);
            // A title or a text alone is enough; the request fails with 202 only when both are
            // empty.
            if (TextUtils.isEmpty(contentTitle) && TextUtils.isEmpty(contentText)) {
                FastLogUtils.eF(TAG, "both title and text is null.");
                callback.invoke(Result.builder().fail("both title and text is null.", 202));
                return;
            }
            // The calling package is stored inside the message JSON that goes into the job extras.
            message.put("packageName", packageName);
            int jobId;
            AppContext2 context = AppContext2.INSTANCE;
            // The job id comes from the global jobserviceid value and starts at 1 when unset; a
            // non-numeric value makes parseInt throw, which ends in the generic failure with code
            // 200.
            String jobIdValue = context.getValue("jobserviceid");
            if (TextUtils.isEmpty(jobIdValue)) {
                jobId = 1;
            } else {
                jobId = Integer.parseInt(jobIdValue);
            }
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(contextRef.get(),
                    NotificationJobService.class));
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString(MESSAGE_KEY, message.toString());
            builder.setExtras(bundle);

            // buildInfo is checked before anything is scheduled, so when it is missing no job is
            // created.
            JSONObject jsonObject = obj.getJSONObject(BUILD_INFO_KEY);
            if (null == jsonObject) {
                FastLogUtils.eF(TAG, "buildInfo params is null");
                callback.invoke(Result.builder().fail("buildInfo params is null", 202));
                return;
            }

            Long latency = jsonObject.getLong(LATENCY_KEY);
            if (null == latency) {
                FastLogUtils.eF(TAG, "latencyTime params is null");
                callback.invoke(Result.builder().fail("latencyTime params is null.", 202));
                return;
            }

            // the parameter unit is seconds,
            // but setMinimumLatency needs milliseconds, so multiply by 1000.
            final long LATENCY_UNIT_CONVETION = 1000L;
            // For example, a latencyTime of 30 becomes a minimum latency of 30000 ms.
            builder.setMinimumLatency(latency * LATENCY_UNIT_CONVETION);

            // isPersisted is applied only when the key is present; otherwise the builder default
            // stands.
            if (jsonObject.containsKey(PERSISTED_KEY)) {
                Boolean persisted = jsonObject.getBooleanValue(PERSISTED_KEY);
                builder.setPersisted(persisted);
            }

            //The implementation of JobScheduler interface is determined by the system service.jobsheduler.
            Object jobSchedulerService = contextRef.get().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobScheduler jobScheduler = ActivityUtils.castTo(jobSchedulerService, JobScheduler.class, true);


            // A null result from the cast fails with code 200 and nothing is scheduled.
            if (null == jobScheduler) {
                FastLogUtils.eF(TAG, "jobScheduler is null");
                callback.invoke(Result.builder().fail("some ecxeption is occuring", 200));
                return;
            }
            jobScheduler.schedule(builder.build());
            // Scheduled ids for this package are kept as a comma-separated list, so an existing
            // "1" becomes "1,2" for job id 2. The id plus one is then stored under jobserviceid in
            // AppContextHolder2.
            String jobServiceStr = context.getString(packageName, "jobserviceid");
            if(TextUtils.isEmpty(jobServiceStr)){
                jobServiceStr = String.valueOf(jobId);
            }else{
                jobServiceStr = jobServiceStr + "," + jobId;
            }
            HashMap resultMap = new HashMap();
            resultMap.put("jobId", jobId);
            context.putString(packageName, "jobserviceid", jobServiceStr);
            AppContextHolder2.INSTANCE.put("jobserviceid",String.valueOf(++jobId));
            callback.invoke(Result.builder().success(resultMap));

        } catch (JSONException e) {
            // Parse errors answer 202 and any other exception answers 200. Both are reported to
            // the BI adapter as postDelayedShow failures, with the package and page path taken
            // from qaInstance.
            FastLogUtils.eF(TAG, "notification param parse exception.");
            callback.invoke(Result.builder().fail("invalid param", 202));
            if (biAdapter != null) {
                biAdapter.reportException(qaInstance.getContext(), BiReportUtils.resolvePackageName(qaInstance),
                        BiReportUtils.getPagePath2(qaInstance), getModuleName(), "postDelayedShow",
                        e.getMessage());
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, e.getMessage());
            callback.invoke(Result.builder().fail("some ecxeption is occuring", 200));
            if (biAdapter != null) {
                biAdapter.reportException(qaInstance.getContext(), BiReportUtils.resolvePackageName(qaInstance),
                        BiReportUtils.getPagePath2(qaInstance), getModuleName(), "postDelayedShow", e.getMessage());
            }
        }
    }

    public void setModuleName(String module) {
        this.moduleName = module;
    }

    public void setInstance(QASDKInstance instance) {
        qaInstance = instance;
    }
}

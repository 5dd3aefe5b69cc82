/*
 * Exposes the "system.notification" JS module: show posts an immediate notification,
 * postDelayedShow schedules one, and cancelDelayedShow cancels a scheduled job. Immediate and
 * delayed requests each go through their own lazily created NotificationPermissionManager, fed by
 * enqueue followed by processNext. Permission results arrive in onRequestPermissionsResult and are
 * handed to both managers. Delayed jobs are tracked per package as a comma-separated id list in
 * AppContext2 under "jobserviceid", which cancelDelayedShow edits and NotificationJobService trims
 * when a job runs. onActivityDestroy resets and drops both managers, so the next call builds fresh
 * ones.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FastAppNotificationSender;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.NotificationPermissionJob;
import com.huawei.fastapp.NotificationPermissionManager;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Module(name = "system.notification", registerType = BatchMode.BATCH)
public class NotificationModule extends QAModule {
    private static final String TAG = "NotificationModule";
    /**
     * Sink for exceptions reported from cancelDelayedShow; it may be null, so each use is
     * null-checked.
     */
    private BiNormAdapter adapter;
    /**
     * Queue for show requests; created on the first show and set back to null in
     * onActivityDestroy.
     */
    private NotificationPermissionManager mShowNotifyGuideHelper;

    /**
     * Queue for postDelayedShow requests, separate from the show queue but with the same
     * lifecycle.
     */
    private NotificationPermissionManager mPostDelayedNotifyGuideHelper;

    public NotificationModule() {
        adapter = QASDKManager.getInstance().getmBiNormAdapter();
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    private String getRpkPackageName() {
        // Prefers the package name from QuickAppInfo2 and falls back to resolving it from the
        // running instance when that name is null or empty.
        String packageName = QuickAppInfo2.getInstance().getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return JumpConstants.resolvePackageName(mQASDKInstance);
    }

    /**
     * 通知显示
     *
     * @param param 传入参数
     * @param jsCallback 回调
     */
    @JSMethod(promise = false, target = "system.notification", targetType = TargetType.MODULE)
    public void show(Object param, JSCallback jsCallback) {
        // 调用者的参数类型为JSONObject
        if (!JSONObject.class.isInstance(param)) {
            FastLogUtils.eF(TAG, "notification param parse failed.");
            return;
        }
        // The later cast and getPackageInfo need a FastSDKInstance; any other instance type, like
        // the checks before and after it, ends the call with only a log line and no callback.
        if (!FastSDKInstance.class.isInstance(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "mQASDKInstance is not FastSDKInstance");
            return;
        }

        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        if (fastSDKInstance.getPackageInfo() == null) {
            FastLogUtils.eF(TAG, "packageInfo is null");
            return;
        }

        Context context = fastSDKInstance.getContext();

        if (context == null) {
            FastLogUtils.eF(TAG, "context is error ");
            return;
        }

        // Unlike the checks above, a disallowed app is reported to JS, with code 200.
        if (!NotificationConfig.getInstance().isCurrentAppAllowed()) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("Internal error", 200));
            }
            return;
        }
        String packageName = getRpkPackageName();
        if (mShowNotifyGuideHelper == null) {
            mShowNotifyGuideHelper = new NotificationPermissionManager();
        }
        // The sender gets this module's permission handler, so a permission request it triggers
        // comes back through onRequestPermissionsResult.
        FastAppNotificationSender notificationSender =
            new FastAppNotificationSender(context, packageName, (JSONObject) param, jsCallback,
                this::onRequestPermissionsResult);
        notificationSender.setPackageInfo(fastSDKInstance.getPackageInfo());
        notificationSender.setModuleName(getModuleName());
        notificationSender.setQuickAppInstance(this.mQASDKInstance);

        // Enqueue comes before processNext so the new sender is already queued when processing
        // starts.
        mShowNotifyGuideHelper.enqueue(notificationSender);
        mShowNotifyGuideHelper.processNext();

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // Both managers are reset and nulled, and PermissionUtils2's pending request is cleared,
        // so nothing queued outlives the activity.
        if (mShowNotifyGuideHelper != null) {
            mShowNotifyGuideHelper.reset();
            mShowNotifyGuideHelper = null;
        }

        if (mPostDelayedNotifyGuideHelper != null) {
            mPostDelayedNotifyGuideHelper.reset();
            mPostDelayedNotifyGuideHelper = null;
        }

        PermissionUtils2.clearPendingRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils2.onRequestFinished();

        // Only the first entry of grantResults decides; an empty array counts as denied.
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Every result goes to both managers together with requestCode.
        if (null != mPostDelayedNotifyGuideHelper) {
            mPostDelayedNotifyGuideHelper.onPermissionResult(result, requestCode);
        }
        if (null != mShowNotifyGuideHelper) {
            mShowNotifyGuideHelper.onPermissionResult(result, requestCode);
        }
        // The raw arrays are passed on last, after both managers have seen the boolean result.
        PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);

    }

    /**
     * postDelayedShow
     *
     * @param param 传入参数
     * @param jsCallback 回调
     */
    @JSMethod(uiThread = false, promise = false, target = "system.notification", targetType = TargetType.MODULE)
    public synchronized void postDelayedShow(String param, JSCallback jsCallback) {
        // Checks run in this order: null param (202), card mode (200), app not allowed (200),
        // missing instance or context (200); only after all of them pass is a job queued.
        if (param == null) {
            jsCallback.invoke(Result.builder().fail("param is null", 202));
            return;
        }
        // The RESTRICTION execution mode is reported to JS as card mode and rejected.
        if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
            jsCallback.invoke(Result.builder().fail("it is card mode, not support", 200));
            return;
        }

        if (!NotificationConfig.getInstance().isCurrentAppAllowed()) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("Internal error", 200));
            }
            return;
        }

        Context contextTemp = (mQASDKInstance == null) ? null : mQASDKInstance.getContext();
        if (contextTemp == null) {
            FastLogUtils.eF(TAG, "context is null ");
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("Internal error", 200));
            }
            return;
        }

        // Because the method is synchronized, two concurrent calls cannot both create a manager
        // here.
        if (mPostDelayedNotifyGuideHelper == null) {
            mPostDelayedNotifyGuideHelper = new NotificationPermissionManager();
        }
        // param is passed on as the unparsed JSON string.
        NotificationPermissionJob notificationJob = new NotificationPermissionJob(
            contextTemp, getRpkPackageName(), param, jsCallback, this::onRequestPermissionsResult);
        notificationJob.setModuleName(getModuleName());
        notificationJob.setInstance(this.mQASDKInstance);

        mPostDelayedNotifyGuideHelper.enqueue(notificationJob);
        mPostDelayedNotifyGuideHelper.processNext();

    }

    /**
     * 取消延迟显示
     *
     * @param param 传入参数
     * @param jsCallback 回调
     */
    @JSMethod(uiThread = false, promise = false, target = "system.notification", targetType = TargetType.MODULE)
    public synchronized void cancelDelayedShow(String param, JSCallback jsCallback) {
        if (param == null) {
            jsCallback.invoke(Result.builder().fail("param is null", 202));
            return;
        }
        if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
            jsCallback.invoke(Result.builder().fail("it is card mode, not support", 200));
            return;
        }

        // Any exception in the steps below, such as a JSON parse error, a null package info or a
        // non-numeric id, ends in the catch block.
        try {
            JSONObject json = JSON.parseObject(param);
            String jobId = json.getString("jobId");
            String packageName;
            if (FastSDKInstance.class.isInstance(mQASDKInstance)) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                packageName = fastSDKInstance.getPackageInfo().getPackageName();
            } else {
                jsCallback.invoke(Result.builder().fail("context error", 200));
                return;
            }

            // This is the same list NotificationJobService trims when a job runs, so an id already
            // consumed there fails below as not existing.
            String jobIdStr = AppContext2.INSTANCE.getString(packageName, "jobserviceid");
            if (TextUtils.isEmpty(jobIdStr)) {
                jsCallback.invoke(Result.builder().fail("the job is not existed or consumed", 202));
                return;
            }
            List<String> jobIds = new ArrayList<>();
            Collections.addAll(jobIds, jobIdStr.split(","));
            // The match is an exact string match, so "7" does not match " 7"; a missing jobId also
            // fails with 202.
            if (!jobIds.contains(jobId)) {
                jsCallback.invoke(Result.builder().fail("the job is not existed or consumed", 202));
                return;
            }
            JobScheduler jobScheduler =
                (JobScheduler) mQASDKInstance.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The job is cancelled with the scheduler first; the stored list is rewritten only
            // after that call returns.
            jobScheduler.cancel(Integer.parseInt(jobId));
            // Example: stored "12,34,56" and jobId "34" leave "12,56"; removing the last id stores
            // an empty string, which the isEmpty check above treats as no jobs.
            jobIds.remove(jobId);
            StringBuilder newjobsStr = new StringBuilder();
            for (int i = 0; i < jobIds.size(); i++) {
                if (i != jobIds.size() - 1) {
                    newjobsStr.append(jobIds.get(i));
                    newjobsStr.append(",");
                } else {
                    newjobsStr.append(jobIds.get(i));
                }
            }
            AppContext2.INSTANCE.putString(packageName, "jobserviceid", newjobsStr.toString());
            jsCallback.invoke(Result.builder().success("success"));

        } catch (Exception e) {
            // The exception message is returned as is with code 202, then reported with the page
            // path and method name when adapter is set.
            jsCallback.invoke(Result.builder().fail(e.getMessage(), 202));
            if (adapter != null) {
                adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(
                    mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                    getModuleName(), "cancelDelayedShow", e.getMessage());
            }
        }
    }
}

/*
 * Job that refreshes delta-startup strategies no more than once per 24 hours. onStartJob rejects
 * devices still in setup, an empty or non-China service country and EMUI below 11. If the stored
 * "checktime_interception" stamp is missing or older than a day, it saves the new stamp, keeps the
 * JobParameters and posts message 1 to a handler on its own HandlerThread. The handler runs
 * requestTask, whose background step sends DeltaStartupStrategiesRequest: success stores the array
 * through DlStrategyUtil.parseAndSetStrategy, while failure or HTTP error calls refreshStrategies
 * with the flag passed to execute. onPostExecute ends the job with the saved jobParameters as soon
 * as doInBackground returns.
 */
package com.huawei.fastapp.app.interception.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.DlStrategyUtil;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.interception.http.DeltaStartupStrategiesRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 拦截更新JobScheduler服务
 */
public class InterceptionJobSchedulerService extends JobService {
    public static final String TAG = "InterceptionJobSchedulerService";

    public ServiceHandler handler;

    /**
     * Set in onStartJob and read in onPostExecute, so it must be assigned before the message is
     * posted.
     */
    public JobParameters jobParameters;

    /**
     * One task instance per service object; AsyncTask allows execute only once per instance and
     * throws IllegalStateException on a second call.
     */
    public AsyncTask<Boolean, Void, Boolean> requestTask = new AsyncTask<Boolean, Void, Boolean>() {
        @Override
        public Boolean doInBackground(Boolean... booleans) {
            DeltaStartupStrategiesRequest.create(getApplicationContext()).requestStrategies(
                    new BaseHttpRequest.EmptyResultCallback<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray success) {
                            super.onSuccess(success);
                            DlStrategyUtil.parseAndSetStrategy(getApplicationContext(), success);
                        }

                        @Override
                        public void onFail(int errorCode, String errMsg) {
                            super.onFail(errorCode, errMsg);
                            FastLogUtils.eF(TAG, "request DeltaStartupStrategies fail: code: " + errorCode
                                    + " reason: " + errMsg);
                            // booleans[0] is the value given to execute, which the handler passes
                            // as false.
                            DlStrategyUtil.refreshStrategies(getApplicationContext(), booleans[0]);
                        }

                        @Override
                        public void onHttpError(int httpCode, @Nullable Throwable throwable) {
                            super.onHttpError(httpCode, throwable);
                            FastLogUtils.eF(TAG, "request DeltaStartupStrategies error: code: " + httpCode);
                            DlStrategyUtil.refreshStrategies(getApplicationContext(), booleans[0]);
                        }
                    }
            );
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // Passing false asks the scheduler not to reschedule this run.
            jobFinished(jobParameters, false);
            super.onPostExecute(success);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("JobService_thread");
        thread.start();
        handler = new ServiceHandler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started-service launches are not restarted after the process is killed; the work is
        // driven only through onStartJob.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        FastLogUtils.iF(TAG, "onStartJob");
        // Any of these conditions ends the job at once, and returning false tells the scheduler no
        // work is pending.
        if (ProtocolUtils.isDeviceNotProvisioned(getApplicationContext())
                || TextUtils.isEmpty(AgreementUtils.getServiceCountry(getApplicationContext()))
                || !FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF(TAG, "is in OOBE or is service country not China");
            return false;
        }
        if (!EmuiVersionUtil.getInstance().isEmui11OrAbove()) {
            FastLogUtils.eF(TAG, "is not support EMUI below 11");
            return false;
        }
        long lastSendTime = SettingsStore.getInstance(getApplicationContext()).getLong("checktime_interception", -1L);
        long current = System.currentTimeMillis();
        final long dayTime = 24 * 60 * 60 * 1000L;
        // Runs when no stamp exists or more than 86,400,000 ms have passed, e.g. 24 h and 1 ms
        // since the last run; exactly 24 h does not qualify.
        if (-1 == lastSendTime || current - lastSendTime > dayTime) {
            // The stamp is written before the request, so even a failed request blocks another
            // attempt for a day.
            SettingsStore.getInstance(getApplicationContext()).putLong("checktime_interception", current);
            jobParameters = params;
            handler.sendMessage(Message.obtain(handler, 1, params));
            // true tells the scheduler that work continues until jobFinished is called.
            return true;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Only drops a pending message; a task already running is not cancelled, and false
        // requests no reschedule.
        handler.removeMessages(1);
        return false;
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due be handled before the thread's looper stops.
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    public class ServiceHandler extends Handler {
        public ServiceHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // false is the flag later handed to refreshStrategies on failure.
            requestTask.execute(false);
        }
    }
}

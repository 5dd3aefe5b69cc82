/*
 * Runs the widget analytics work as a scheduled job. The job's persistable extras are copied into
 * an intent and handed to FastAppHianalyHelper on the calling thread, so the work is done when
 * onStartJob returns.
 */
package com.huawei.fastapp.app.widget;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.huawei.hms.ui.SafeIntent;

public class FastAppHianalyJobService extends JobService {
    public static final String TAG = "FastAppHianalyJobSevice";

    @Override
    public void onCreate() {
        super.onCreate();
        new StringBuilder().append("onCreate():").append(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle bundle = params.getExtras();
        Intent intent = new Intent();
        intent.putExtras(new Bundle(bundle));
        SafeIntent safeIntent = new SafeIntent(intent);
        // 后台进行数据和埋点上报处理
        FastAppHianalyHelper fastAppHianalyHelper = new FastAppHianalyHelper(this);
        fastAppHianalyHelper.handleIntent(safeIntent);
        // False tells the scheduler that no work remains, since the helper has already run
        // synchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        new StringBuilder().append("onStopJob").append(params);
        // False means the job is not rescheduled if the system stops it.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

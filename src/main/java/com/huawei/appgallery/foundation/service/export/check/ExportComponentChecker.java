/*
 * Base for checks that run as sequential tasks. run stores the listener and calls doCheck. The
 * subclass then calls checkSuccess to let the next task run, or checkFailed to stop the chain, and
 * each logs the result with getName.
 */
package com.huawei.appgallery.foundation.service.export.check;

import android.content.Context;

import com.huawei.appgallery.foundation.sequentialtask.SequentialTask;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTaskListener;
import com.huawei.fastapp.FastAppLogger;

public abstract class ExportComponentChecker implements SequentialTask {

    protected SequentialTaskListener taskListener;

    protected Context context;

    protected static final String TAG = "ExportComponentChecker";

    /**
     * Must end, now or later, in checkSuccess or checkFailed, or no later task runs.
     */
    public abstract void doCheck();

    protected void checkSuccess() {
        FastAppLogger.info(TAG, "check success:" + getName());
        if (taskListener != null) {
            taskListener.onContinue();
        }
    }

    protected void checkFailed() {
        FastAppLogger.info(TAG, "check failed:" + getName());
        if (taskListener != null) {
            taskListener.onBreak();
        }
    }

    @Override
    public void run(SequentialTaskListener listener) {
        this.taskListener = listener;
        doCheck();
    }
}

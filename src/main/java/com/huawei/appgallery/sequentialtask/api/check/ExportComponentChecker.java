/*
 * Template for checkers: check stores the listener and then runs the subclass's doCheck. doCheck
 * must end by calling checkSuccess to continue the chain or checkFailed to break it. Both log the
 * task name.
 */
package com.huawei.appgallery.sequentialtask.api.check;

import android.content.Context;

import com.huawei.appgallery.sequentialtask.SequentialTaskListener;
import com.huawei.appgallery.sequentialtask.SequentialTaskLog;
import com.huawei.appgallery.sequentialtask.api.SequentialTask;

public abstract class ExportComponentChecker implements SequentialTask {
    protected static final String TAG = "ExportComponentChecker";
    protected Context context;
    protected SequentialTaskListener taskListener;

    @Override
    public void check(SequentialTaskListener listener) {
        // The listener is stored before doCheck so that a doCheck which finishes at once can
        // already report through it.
        this.taskListener = listener;
        doCheck();
    }

    public abstract void doCheck();

    public void checkFailed() {
        SequentialTaskLog.LOG.i(TAG, "check failed:" + getName());
        SequentialTaskListener sequentialTaskListener = this.taskListener;
        // With no listener, the result is only logged and nothing else happens; the same holds in
        // checkSuccess.
        if (sequentialTaskListener != null) {
            sequentialTaskListener.onBreak();
        }
    }

    public void checkSuccess() {
        SequentialTaskLog.LOG.i(TAG, "check success:" + getName());
        SequentialTaskListener sequentialTaskListener = this.taskListener;
        if (sequentialTaskListener != null) {
            sequentialTaskListener.onContinue();
        }
    }
}

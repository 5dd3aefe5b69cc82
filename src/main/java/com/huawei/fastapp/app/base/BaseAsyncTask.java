/*
 * Wraps AsyncTask so a task keeps its Context only through a weak reference and delivers its
 * result to an optional callback. Subclasses supply doInBackground. getContext resolves the weak
 * reference through AppUtils2.getReferent, and onPostExecute hands the result to whatever callback
 * is set when the task completes.
 */
package com.huawei.fastapp.app.base;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.ResultCallback;

import java.lang.ref.WeakReference;

/**
 * 支持Context和事件回调的AsyncTask封装
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final String TAG = "BaseAsyncTask";

    /**
     * Weak so that a running task does not keep an Activity alive after it closes.
     */
    public WeakReference<Context> contextRef;

    public ResultCallback<Result> callback;

    /**
     * Leaves both the context reference and the callback null; the callback can still be attached
     * later with setCallback.
     */
    public BaseAsyncTask() {
    }

    public BaseAsyncTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public BaseAsyncTask(Context context, ResultCallback<Result> callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    public Context getContext() {
        return AppUtils2.getReferent(contextRef);
    }

    public void setCallback(ResultCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * AsyncTask runs this on the main thread and skips it for cancelled tasks. The callback is
     * read here, so one set with setCallback before completion is still used.
     */
    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            new StringBuilder().append("onPostExecute success ").append(getClass().getSimpleName());
            callback.onResult(result);
        } else {
            new StringBuilder().append("onPostExecute call back is null ").append(getClass().getSimpleName());
        }
    }
}

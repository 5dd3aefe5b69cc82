/*
 * Fetches one skin resource for a view attribute and reports it to a callback, either on the
 * calling thread through deliver() or as a Runnable through run(), registering with the shared
 * TaskDispatcher. load() yields null when the request is enabled or the context has been
 * collected; otherwise it asks SkinResourceUtils by the request's reference name, id, type name
 * and value. finish3 chooses deliver() on completion and cancel() otherwise, and does nothing for
 * enabled requests.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 加载皮肤资源并通过回调返回结果
 */
public class ResFetcherCall<T> implements Runnable {
    /**
     * Held weakly so a pending call does not keep the context alive; load() checks it before every
     * lookup.
     */
    public WeakReference<Context> contextRef;
    public ViewAttributeHandler request;
    public ResFetcherCallback<ViewAttributeHandler, T> callback;
    public TaskDispatcher taskManager;
    /**
     * Bound to the main looper, so run() delivers its non-enabled results on the main thread.
     */
    public Handler mainHandler;

    public ResFetcherCall(Context context, ViewAttributeHandler request, ResFetcherCallback<ViewAttributeHandler, T> callback) {
        this.contextRef = new WeakReference<>(context);
        this.request = request;
        this.callback = callback;
        this.taskManager = TaskDispatcher.getInstance();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static <T> ResFetcherCall create(Context context, ViewAttributeHandler request, ResFetcherCallback<ViewAttributeHandler, T> callback) {
        return new ResFetcherCall<>(context, request, callback);
    }

    /**
     * onCancel is skipped when there is no callback, but the call is still passed to the
     * dispatcher's enqueue.
     */
    public final void cancel() {
        if (callback != null) {
            callback.onCancel(request);
        }
        taskManager.enqueue(this);
    }

    /**
     * Runs the lookup on the calling thread, registered as a running sync call around it; a
     * failure in finishSyncCall is logged, not rethrown.
     */
    public final void deliver() {
        taskManager.addRunningSyncCall(this);
        final T value = load();
        // A non-enabled request with a found value reaches onSuccess; an enabled request (load
        // returns null) or a null lookup reaches onFailure with null.
        if (value != null && !request.isEnabled()) {
            callback.onSuccess(value);
        } else {
            callback.onFailure(request, value);
        }
        try {
            taskManager.finishSyncCall(this);
        } catch (Throwable e) {
            SkinLog.error("attr: " + request.getAttrName() + "attrValueRefName: " + request
                .getAttrValueRefName() + "finish() failed!" + e.getCause());
        }
    }

    public final T load() {
        if (request.isEnabled()) {
            return null;
        }
        // A collected context only logs and leaves the value null, which callers report as
        // failure.
        boolean contextCheck = contextRef.get() != null;
        if (!contextCheck) {
            SkinLog.info("ResFetcherCall.execute() current context had been GC! Check UI " + "exist?");
        }
        T value = null;
        if (contextCheck) {
            value = queryResource();
        }
        return value;
    }

    public ViewAttributeHandler getRequest() {
        return request;
    }

    /**
     * The cast to T is unchecked, so a wrong resource type is not caught here but where the caller
     * uses it as a concrete type.
     */
    public final T queryResource() {
        return (T) SkinResourceUtils.getResourceByName(contextRef.get(), request.getAttrValueRefName(),
            request.getAttrValueRefId(), request.getAttrValueTypeName(), request.getAttrValue());
    }

    public void finish3(boolean isCompleted) {
        if (request.isEnabled()) {
            return;
        }
        if (isCompleted) {
            deliver();
        } else {
            cancel();
        }
    }

    /**
     * Enabled requests fail at once on the current thread; others post the outcome to the main
     * thread, and finishAsyncCall runs right after posting, usually before that callback executes.
     */
    @Override
    public void run() {
        final T value = load();
        if (request.isEnabled()) {
            callback.onFailure(request, value);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (value == null) {
                        callback.onFailure(request, value);
                    } else {
                        callback.onSuccess(value);
                    }
                }
            });
        }
        try {
            taskManager.finishAsyncCall(this);
        } catch (Throwable e) {
            SkinLog.error("attr: " + request.getAttrName() + "attrValueRefName: " + request
                .getAttrValueRefName() + "finish() failed!" + e.getCause());
        }
    }
}

package com.huawei.quickapp.framework.common;

import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.quickapp.framework.utils.QALogUtils;

/**
 * A framework background thread: started on creation, its handler hands each message to the given
 * callback. secure wraps tasks so that an error in one task is logged and does not end the thread.
 */
public class QAThread extends HandlerThread {
    private Handler mHandler;

    public QAThread(String name, Handler.Callback callback) {
        super(name);
        start();
        mHandler = new Handler(getLooper(), secure(callback));
    }

    public Handler getHandler() {
        return mHandler;
    }

    public static Runnable secure(final Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    QALogUtils.e("QAThread", "task error: " + e.getMessage());
                }
            }
        };
    }

    public static Handler.Callback secure(final Handler.Callback callback) {
        if (callback == null) {
            return null;
        }
        return msg -> {
            try {
                return callback.handleMessage(msg);
            } catch (Throwable e) {
                QALogUtils.e("QAThread", "message error: " + e.getMessage());
                return false;
            }
        };
    }
}

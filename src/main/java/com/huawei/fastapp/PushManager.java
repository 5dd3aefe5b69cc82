/*
 * Sends push info from a quick app to its shell app through a bound AIDL service and reports the
 * outcome as a result code. sendPush stores the callback, push info and message id in the shared
 * singleton, then binds. On connection the service first cancels the message with that id, then
 * receives the push info along with pushCallback, whose reply goes to the caller before the
 * service is unbound. A failed bind triggers a wakeup of the shell app and one more bind attempt.
 * Code 2 means a null context; code 4 means a bind or connection failure.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.fastapp.shellquickapp.bean.PushInfoBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

/**
 * quickApp push mgr
 */

public class PushManager {
    public static final String TAG = "ShellQuickAppPushMgr";
    public static final String AIDL_ACTION = "com.huawei.shellquickapp.action.AIDL_SERVICE";
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile  PushManager instance;
    public static final Object lock = new Object();
    public ResultCodeCallback callback;
    public PushInfoBean pushInfo;

    /**
     * Held weakly because the manager sits in a static field and should not keep the caller's
     * Context alive; unbindService does nothing once the reference is cleared.
     */
    public WeakReference<Context> contextRef;
    public ShellQuickAppAidl service = null;
    public String msgId = "";

    /**
     * The connection callbacks read callback, pushInfo and msgId when they fire, so they act on
     * the values from the most recent sendPush call.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            FastLogUtils.iF(TAG, "onServiceConnected");
            service = ShellQuickAppAidl.ShellQuickAppAidlStub.asInterface(iBinder);
            if (service != null) {
                try {
                    FastLogUtils.iF(TAG, "sendPushNotification start");
                    service.cancelMessage(msgId);
                    // The reply arrives through pushCallback, which also unbinds, so no unbind
                    // happens here on success.
                    service.pushInfo(pushInfo, pushCallback);
                } catch (RemoteException e) {
                    FastLogUtils.eF(TAG, "onServiceConnected create error: RemoteException");
                    callback.onResult(4, "service connect fail");
                    unbindService();
                }
            } else {
                FastLogUtils.eF(TAG, "onServiceConnected: connect fail");
                callback.onResult(4, "service connect fail");
                unbindService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public PushCallback pushCallback = new PushCallback.Stub() {
        @Override
        public void onResult(int code, String message) {
            FastLogUtils.iF(TAG, "IPushCallback onResult, code: "
                 + code + ", message: " + message);
            // Every push reply, success or not, ends the binding.
            callback.onResult(code, message);
            unbindService();
        }
    };

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * sendPush
     *
     * @param context context
     * @param packageName packageName
     * @param pushInfo pushInfo
     * @param callback callback
     * @param msgId msgId
     */
    public void sendPush(final Context context, String packageName,
        PushInfoBean pushInfo, final ResultCodeCallback callback, String msgId) {
        FastLogUtils.iF(TAG, "sendPushNotification");

        // A null context is reported before any field changes, so the previous call's state is
        // kept.
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            callback.onResult(2, "context is null");
            return;
        }
        this.callback = callback;
        this.pushInfo = pushInfo;
        this.msgId = msgId;
        contextRef = new WeakReference<>(context);
        Intent intent = new Intent();
        intent.setAction(AIDL_ACTION);
        try {
            String targetPackage = AppUtils.getShellApkPackageName(packageName);
            intent.setPackage(targetPackage);
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                FastLogUtils.eF(TAG, "bind service failed");
                // The wakeup callback retries the bind once with the same intent. Code 4 is
                // reported only when the wakeup fails or the retry also fails.
                QuickAppWakeupManager.getInstance().wakeup(context, targetPackage, new ResultCallback3() {
                    @Override
                    public void onResult(boolean wakeUpResult) {
                        if (wakeUpResult && context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                            return;
                        }
                        FastLogUtils.eF(TAG, "bind service failed after wakeup, result: " + wakeUpResult);
                        callback.onResult(4, "bind service fail");
                    }
                });
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A SecurityException or IllegalArgumentException from resolving the package or from
            // binding is reported as code 4.
            FastLogUtils.eF(TAG, "no permission bind service");
            callback.onResult(4, "bind service fail");
        }
    }

    public final void unbindService() {
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        try {
            // Exceptions are ignored, such as the IllegalArgumentException Android raises when the
            // connection is not bound.
            context.unbindService(serviceConnection);
        } catch (Exception ignore) {
        }
    }
}
